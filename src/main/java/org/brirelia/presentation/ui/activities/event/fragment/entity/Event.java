/*
 * Holds one event in three forms at once: Gson fills it from API answers, ORMLite stores it in the
 * events table with eventId as primary key, and Parcelable lets it pass between screens. Map,
 * Options and Table are linked rows that load with the event. userIds, checkInPeopleList and
 * people come only from JSON and are not stored, and users is filled in code. writeToParcel and
 * the Parcel constructor must keep the same field order. As IComparable it sorts by start date,
 * and as IActivity it reports its check-in date and event id.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.EventDbContract;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.profile.fragment.api.EActivity;
import org.brirelia.presentation.ui.activities.profile.fragment.api.IActivity;
import org.brirelia.presentation.ui.hotels.api.entities.User;
import org.brirelia.presentation.ui.utils.IComparable;

/**
 * Event as the app shows and stores it: parsed from the API answers by Gson, kept in {@link EventDbContract#TABLE_EVENTS}.
 */
@DatabaseTable(tableName = EventDbContract.TABLE_EVENTS)
public class Event implements Parcelable, IComparable, IActivity {

    /**
     * Nullable and stored in its own column, but not the key; getId falls back to eventId when it
     * is null.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id")
    private Long id;

    /**
     * id = true makes this the ORMLite primary key, so queryForId, update and createOrUpdate
     * address rows by it. Two events with the same value share one row.
     */
    @Expose
    @SerializedName(EventDbContract.EVENT_ID)
    @DatabaseField(id = true, columnName = EventDbContract.EVENT_ID)
    private long eventId;

    @Expose
    @SerializedName(EventDbContract.COMPANY_ID)
    @DatabaseField(columnName = EventDbContract.COMPANY_ID)
    private long companyId;

    @Expose
    @SerializedName(EventDbContract.NAME)
    @DatabaseField(columnName = EventDbContract.NAME)
    private String name;

    @Expose
    @SerializedName(EventDbContract.CITY)
    @DatabaseField(columnName = EventDbContract.CITY)
    private String city;

    @Expose
    @SerializedName(EventDbContract.CITY_ID)
    @DatabaseField(columnName = EventDbContract.CITY_ID)
    private int cityId;

    /**
     * Also the sort value for IComparable.
     */
    @Expose
    @SerializedName(EventDbContract.WHEN)
    @DatabaseField(columnName = EventDbContract.WHEN)
    private long startDate;

    @Expose
    @SerializedName(EventDbContract.WHEN_END)
    @DatabaseField(columnName = EventDbContract.WHEN_END)
    private long endDate;

    @Expose
    @SerializedName(EventDbContract.TIME_ZONE)
    @DatabaseField(columnName = EventDbContract.TIME_ZONE)
    private String timeZone;

    @Expose
    @SerializedName(EventDbContract.DESCRIPTION)
    @DatabaseField(columnName = EventDbContract.DESCRIPTION)
    private String description;

    @Expose
    @SerializedName(EventDbContract.DESCRIPTION_SHORT)
    @DatabaseField(columnName = EventDbContract.DESCRIPTION_SHORT)
    private String shortDescription;

    @Expose
    @SerializedName(EventDbContract.ADDRESS)
    @DatabaseField(columnName = EventDbContract.ADDRESS)
    private String address;

    @Expose
    @SerializedName(EventDbContract.WHERE)
    @DatabaseField(columnName = EventDbContract.WHERE)
    private String where;

    /**
     * A foreign field: the column holds the Map's id, and foreignAutoRefresh loads the Map when
     * the event is read. Without foreignAutoCreate, the Map row must be saved on its own for the
     * link to resolve. The empty Map set here is replaced whenever Gson finds the key or a parcel
     * is read, null included.
     */
    @Expose
    @SerializedName(EventDbContract.MAP)
    @DatabaseField(columnName = EventDbContract.MAP, foreign = true, foreignAutoRefresh = true)
    private Map map = new Map();

    @Expose
    @SerializedName(EventDbContract.POSTER_SMALL)
    @DatabaseField(columnName = EventDbContract.POSTER_SMALL)
    private String posterSmall;

    @Expose
    @SerializedName(EventDbContract.POSTER_MIDDLE)
    @DatabaseField(columnName = EventDbContract.POSTER_MIDDLE)
    private String posterMiddle;

    @Expose
    @SerializedName(EventDbContract.POSTER_BIG)
    @DatabaseField(columnName = EventDbContract.POSTER_BIG)
    private String posterBig;

    @Expose
    @SerializedName(EventDbContract.EVENTPAGE)
    @DatabaseField(columnName = EventDbContract.EVENTPAGE)
    private String pageUrl;

    @Expose
    @SerializedName(EventDbContract.FRIENDS_COUNT)
    @DatabaseField(columnName = EventDbContract.FRIENDS_COUNT)
    private int friendsCount;

    @Expose
    @SerializedName(EventDbContract.USER_ID)
    @DatabaseField(columnName = EventDbContract.USER_ID)
    private int ownerId;

    @Expose
    @SerializedName(EventDbContract.TOTAL_PEOPLE)
    @DatabaseField(columnName = EventDbContract.TOTAL_PEOPLE)
    private int totalPeople;

    @Expose
    @SerializedName(EventDbContract.HASHTAG)
    @DatabaseField(columnName = EventDbContract.HASHTAG)
    private String hashTag;

    @Expose
    @SerializedName(EventDbContract.CURRENCY)
    @DatabaseField(columnName = EventDbContract.CURRENCY)
    private String currency;

    @Expose
    @SerializedName(EventDbContract.IS_RECOMMEND)
    @DatabaseField(columnName = EventDbContract.IS_RECOMMEND)
    public boolean recommended;

    @Expose
    @SerializedName(EventDbContract.IS_MY)
    @DatabaseField(columnName = EventDbContract.IS_MY)
    public boolean my;

    @Expose
    @SerializedName(EventDbContract.IS_FRIEND)
    @DatabaseField(columnName = EventDbContract.IS_FRIEND)
    public boolean friend;

    /**
     * DataType.SERIALIZABLE stores the whole int array as one serialized blob, so its elements
     * cannot be queried.
     */
    @Expose
    @SerializedName(EventDbContract.SCHEDULE)
    @DatabaseField(columnName = EventDbContract.SCHEDULE, dataType = DataType.SERIALIZABLE)
    public int[] schedule;

    /**
     * Reported as the action time for IActivity.
     */
    @Expose
    @SerializedName(EventDbContract.CHECKIN_DATE)
    @DatabaseField(columnName = EventDbContract.CHECKIN_DATE)
    public long checkin_date;

    @Expose
    @SerializedName(EventDbContract.FROM_CITY_COUNT)
    @DatabaseField(columnName = EventDbContract.FROM_CITY_COUNT)
    private int fromCityCount;

    @Expose
    @SerializedName(EventDbContract.CATEGORY)
    @DatabaseField(columnName = EventDbContract.CATEGORY)
    private String category;

    /**
     * Has no DatabaseField, so it is not stored, and an event read from the database has null
     * userIds. Gson and the parcel carry it.
     */
    @Expose
    @SerializedName(EventDbContract.USER_IDS)
    private List<Long> userIds;

    @Expose
    @SerializedName(EventDbContract.IS_TICKET)
    @DatabaseField(columnName = EventDbContract.IS_TICKET)
    public boolean ticket;

    @Expose
    @SerializedName(EventDbContract.IS_OWNER)
    @DatabaseField(columnName = EventDbContract.IS_OWNER)
    private boolean owner;

    @Expose
    @SerializedName(EventDbContract.IS_FREE)
    @DatabaseField(columnName = EventDbContract.IS_FREE)
    private boolean free;

    @Expose
    @SerializedName(EventDbContract.SUPPORTS_FACE_SCAN)
    @DatabaseField(columnName = EventDbContract.SUPPORTS_FACE_SCAN)
    private boolean supportsFaceScan;

    @Expose
    @SerializedName(EventDbContract.HALL_ID)
    @DatabaseField(columnName = EventDbContract.HALL_ID)
    public long hallId;

    @Expose
    @SerializedName(EventDbContract.SHOW_VISITORS)
    @DatabaseField(columnName = EventDbContract.SHOW_VISITORS)
    public boolean showVisitors;

    @Expose
    @SerializedName(EventDbContract.ENABLE_PASSWORD)
    @DatabaseField(columnName = EventDbContract.ENABLE_PASSWORD)
    public boolean enablePassword;

    @Expose
    @SerializedName(EventDbContract.PASSWORD)
    @DatabaseField(columnName = EventDbContract.PASSWORD)
    public String password;

    @Expose
    @SerializedName(EventDbContract.CHECKIN_STATUS)
    @DatabaseField(columnName = EventDbContract.CHECKIN_STATUS)
    public String checkinStatus;

    @Expose
    @SerializedName(EventDbContract.COUNT_SPEAKERS)
    @DatabaseField(columnName = EventDbContract.COUNT_SPEAKERS)
    public int count_speakers;

    /**
     * foreignAutoCreate makes ORMLite create the Options row when the event is created and the
     * Options has no id yet. foreignAutoRefresh loads it back with the event.
     */
    @Expose
    @SerializedName(EventDbContract.OPTIONS)
    @DatabaseField(columnName = EventDbContract.OPTIONS, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Options options;

    /**
     * Linked like options but without auto-create, so the Table row must already be stored for the
     * link to point at it.
     */
    @Expose
    @SerializedName(EventDbContract.TABLES)
    @DatabaseField(columnName = EventDbContract.TABLES, foreign = true, foreignAutoRefresh = true)
    private Table tables;

    /**
     * Carried by JSON and the parcel only, not stored; the parcel rebuilds it through
     * CheckInPeopleResponse.CREATOR.
     */
    @Expose
    @SerializedName(EventDbContract.CHECKIN_PEOPLE)
    public List<CheckInPeopleResponse> checkInPeopleList;

    /**
     * JSON only: neither stored nor written to the parcel, so it is null on events read from the
     * database or unparceled.
     */
    @Expose
    @SerializedName(EventDbContract.USERS_PREVIEW)
    public List<EventUsersPreview> people;

    /** Users who go to the event, filled from a hotel's events answer (not stored). */
    private transient List<User> users;

    /**
     * ORMLite needs a no-arg constructor to build rows, and Gson uses it as well, so field
     * initialisers such as map run.
     */
    public Event() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved in one method must change in the other, or every later field is read from the wrong
     * bytes. people and users are not carried and come back null.
     */
    protected Event(Parcel in) {
        // readValue pairs with writeValue, which writes a type tag, so a null id comes back as
        // null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        eventId = in.readLong();
        companyId = in.readLong();
        name = in.readString();
        city = in.readString();
        cityId = in.readInt();
        startDate = in.readLong();
        endDate = in.readLong();
        timeZone = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        address = in.readString();
        where = in.readString();
        // Map, Options and Table are Parcelable, since writeParcelable takes them; a null written
        // here reads back as null.
        map = in.readParcelable(Map.class.getClassLoader());
        posterSmall = in.readString();
        posterMiddle = in.readString();
        posterBig = in.readString();
        pageUrl = in.readString();
        friendsCount = in.readInt();
        ownerId = in.readInt();
        totalPeople = in.readInt();
        hashTag = in.readString();
        currency = in.readString();
        // Booleans travel as bytes: 1 for true, 0 for false.
        recommended = in.readByte() != 0;
        my = in.readByte() != 0;
        friend = in.readByte() != 0;
        // writeIntArray marks a null array with length -1, and createIntArray returns null for it.
        schedule = in.createIntArray();
        checkin_date = in.readLong();
        fromCityCount = in.readInt();
        category = in.readString();
        // A presence byte keeps null and empty apart. A null list writes only 0 and stays null; an
        // empty list writes 1 and a size of 0, and comes back as an empty list.
        if (in.readByte() != 0) {
            userIds = new ArrayList<>();
            in.readList(userIds, Long.class.getClassLoader());
        }
        ticket = in.readByte() != 0;
        owner = in.readByte() != 0;
        free = in.readByte() != 0;
        supportsFaceScan = in.readByte() != 0;
        hallId = in.readLong();
        showVisitors = in.readByte() != 0;
        enablePassword = in.readByte() != 0;
        password = in.readString();
        checkinStatus = in.readString();
        count_speakers = in.readInt();
        options = in.readParcelable(Options.class.getClassLoader());
        tables = in.readParcelable(Table.class.getClassLoader());
        checkInPeopleList = in.createTypedArrayList(CheckInPeopleResponse.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor.
        dest.writeValue(id);
        dest.writeLong(eventId);
        dest.writeLong(companyId);
        dest.writeString(name);
        dest.writeString(city);
        dest.writeInt(cityId);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeString(timeZone);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(address);
        dest.writeString(where);
        dest.writeParcelable(map, flags);
        dest.writeString(posterSmall);
        dest.writeString(posterMiddle);
        dest.writeString(posterBig);
        dest.writeString(pageUrl);
        dest.writeInt(friendsCount);
        dest.writeInt(ownerId);
        dest.writeInt(totalPeople);
        dest.writeString(hashTag);
        dest.writeString(currency);
        dest.writeByte((byte) (recommended ? 1 : 0));
        dest.writeByte((byte) (my ? 1 : 0));
        dest.writeByte((byte) (friend ? 1 : 0));
        dest.writeIntArray(schedule);
        dest.writeLong(checkin_date);
        dest.writeInt(fromCityCount);
        dest.writeString(category);
        dest.writeByte((byte) (userIds != null ? 1 : 0));
        if (userIds != null) dest.writeList(userIds);
        dest.writeByte((byte) (ticket ? 1 : 0));
        dest.writeByte((byte) (owner ? 1 : 0));
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeByte((byte) (supportsFaceScan ? 1 : 0));
        dest.writeLong(hallId);
        dest.writeByte((byte) (showVisitors ? 1 : 0));
        dest.writeByte((byte) (enablePassword ? 1 : 0));
        dest.writeString(password);
        dest.writeString(checkinStatus);
        dest.writeInt(count_speakers);
        dest.writeParcelable(options, flags);
        dest.writeParcelable(tables, flags);
        dest.writeTypedList(checkInPeopleList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild events, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Events sort by startDate.
     */
    @Override
    public long getSortValue() {
        return startDate;
    }

    /**
     * The check-in time is the activity's time.
     */
    @Override
    public long getActionTime() {
        return checkin_date;
    }

    /**
     * The activity id is eventId, not the nullable id.
     */
    @Override
    public long getActivityId() {
        return eventId;
    }

    @Override
    public EActivity getActivityType() {
        return EActivity.EVENT;
    }

    /** The event's id: the answer's "id", or its "event_id" (the same number) when an event came without it. */
    public Long getId() {
        return id != null ? id : Long.valueOf(eventId);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * Changes the primary key, so a later save or update addresses the row with the new value
     * rather than the one that was read.
     */
    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public Map getMap() {
        return map;
    }

    /**
     * The new Map's row must already exist for the stored link to resolve, since it is not
     * auto-created.
     */
    public void setMap(Map map) {
        this.map = map;
    }

    public String getPosterSmall() {
        return posterSmall;
    }

    public void setPosterSmall(String posterSmall) {
        this.posterSmall = posterSmall;
    }

    public String getPosterMiddle() {
        return posterMiddle;
    }

    public void setPosterMiddle(String posterMiddle) {
        this.posterMiddle = posterMiddle;
    }

    public String getPosterBig() {
        return posterBig;
    }

    public void setPosterBig(String posterBig) {
        this.posterBig = posterBig;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isMy() {
        return my;
    }

    public void setMy(boolean my) {
        this.my = my;
    }

    public int getFromCityCount() {
        return fromCityCount;
    }

    public void setFromCityCount(int fromCityCount) {
        this.fromCityCount = fromCityCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Null on events read from the database, as the field has no column.
     */
    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    /**
     * Null until setUsers is called. The field is transient and has no column, so it is neither
     * stored, parcelled nor read by Gson.
     */
    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public boolean isTicket() {
        return ticket;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isSupportsFaceScan() {
        return supportsFaceScan;
    }

    public boolean isShowVisitors() {
        return showVisitors;
    }

    public boolean isEnablePassword() {
        return enablePassword;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * An Options without an id is created along with the event on its next ORMLite create.
     */
    public void setOptions(Options options) {
        this.options = options;
    }

    public Table getTables() {
        return tables;
    }

    public void setTables(Table tables) {
        this.tables = tables;
    }
}
