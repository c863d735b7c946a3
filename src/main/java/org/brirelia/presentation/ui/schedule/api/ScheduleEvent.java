/*
 * Represents one schedule session in three forms: a row in the event_session table through ORMLite
 * annotations, JSON through Gson names, and a Parcelable for passing between Android components.
 * DB holds column names, and API holds JSON keys that mostly repeat them. The parser and the
 * database loaders use the DB names both as JSON keys and as query columns. listSpeakers is
 * neither a column nor parcelled. It is null after a database read, after unparcelling and after
 * the no-argument constructor, until set.
 */
package org.brirelia.presentation.ui.schedule.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.entity.Speaker;

@DatabaseTable(tableName = ScheduleEvent.DB.TABLE_NAME)
public class ScheduleEvent implements Parcelable {

    /**
     * Favorite is stored as an int; only 1 counts as a favorite.
     */
    public static final int NOT_FAVORITE = 0;
    public static final int FAVORITE = 1;

    /**
     * id = true makes this the primary key, so a row with the same id replaces or matches the
     * stored session.
     */
    @DatabaseField(columnName = ScheduleEvent.DB.ID, id = true)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.ID)
    private long id;
    @DatabaseField(columnName = ScheduleEvent.DB.START_DATE)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.START_DATE)
    private long startDate;
    @DatabaseField(columnName = ScheduleEvent.DB.END_DATE)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.END_DATE)
    private long endDate;
    @DatabaseField(columnName = ScheduleEvent.DB.THREAD)
    @SerializedName(ScheduleEvent.API.THREAD)
    private String thread;
    /**
     * This key is written as a literal because API has no THREAD_ID.
     */
    @DatabaseField(columnName = ScheduleEvent.DB.THREAD_ID)
    @SerializedName("thread_id")
    private int threadId;
    @DatabaseField(columnName = ScheduleEvent.DB.TITLE)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.TITLE)
    private String title;
    @DatabaseField(columnName = ScheduleEvent.DB.DESCRIPTION)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.DESCRIPTION)
    private String description;
    @DatabaseField(columnName = ScheduleEvent.DB.TYPE)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.TYPE)
    private String type;
    @DatabaseField(columnName = ScheduleEvent.DB.ADDRESS)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.ADDRESS)
    private String address;
    @DatabaseField(columnName = ScheduleEvent.DB.FAVORITE)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.FAVORITE)
    private int favorite;

    @DatabaseField(columnName = ScheduleEvent.DB.VIDEO_URL)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.VIDEO_URL)
    private String videoUrl;
    @DatabaseField(columnName = ScheduleEvent.DB.PRESENTATION_URL)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.PRESENTATION_URL)
    private String presentationUrl;

    @DatabaseField(columnName = ScheduleEvent.DB.SPEAKER_ID)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.SPEAKER_ID)
    private long speakerId;

    /**
     * Has no DatabaseField and is not written to the parcel. Speakers must be set again after
     * loading from either.
     */
    private List<Speaker> listSpeakers;

    public long getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(long speakerId) {
        this.speakerId = speakerId;
    }

    /**
     * sort and background use literal JSON names because API defines neither.
     */
    @DatabaseField(columnName = ScheduleEvent.DB.SORT)
    @Expose(serialize = true)
    @SerializedName("sort")
    private int sort;

    @DatabaseField(columnName = ScheduleEvent.DB.BACKGROUND)
    @Expose(serialize = true)
    @SerializedName("background")
    private String background;

    @DatabaseField(columnName = ScheduleEvent.DB.EVENT_ID)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.EVENT_ID)
    private long eventId;

    @DatabaseField(columnName = ScheduleEvent.DB.DAY_ID)
    @Expose(serialize = true)
    @SerializedName(ScheduleEvent.API.DAY_ID)
    private long dayId;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Converts seconds to milliseconds; a startDate of 1500000000 is stored as 1500000000000. Ids,
     * thread and favorite keep their defaults (0 or null).
     */
    public static ScheduleEvent create(String title, String description, String type,
                                       long startDate, long endDate) {

        ScheduleEvent event = new ScheduleEvent();
        event.setTitle(title);
        event.setDescription(description);
        event.setStartDate(startDate * 1000);
        event.setEndDate(endDate * 1000);
        event.setType(type);
        return event;
    }

    /**
     * Reads the 17 values in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods together.
     */
    protected ScheduleEvent(Parcel in) {
        id = in.readLong();
        startDate = in.readLong();
        endDate = in.readLong();
        thread = in.readString();
        threadId = in.readInt();
        title = in.readString();
        description = in.readString();
        type = in.readString();
        address = in.readString();
        eventId = in.readLong();
        dayId = in.readLong();
        favorite = in.readInt();
        videoUrl = in.readString();
        presentationUrl = in.readString();
        speakerId = in.readLong();
        sort = in.readInt();
        background = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ScheduleEvent> CREATOR = new Creator<ScheduleEvent>() {
        @Override
        public ScheduleEvent createFromParcel(Parcel in) {
            return new ScheduleEvent(in);
        }

        @Override
        public ScheduleEvent[] newArray(int size) {
            return new ScheduleEvent[size];
        }
    };

    /**
     * Only this constructor initializes listSpeakers, to an empty list.
     */
    public ScheduleEvent(long eventId, long dayId) {
        this.eventId = eventId;
        this.dayId = dayId;
        listSpeakers = new ArrayList<>();
    }

    /**
     * ORMLite needs a no-argument constructor to build rows from query results; listSpeakers stays
     * null here.
     */
    public ScheduleEvent() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeString(thread);
        dest.writeInt(threadId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(address);
        dest.writeLong(eventId);
        dest.writeLong(dayId);
        dest.writeInt(favorite);
        dest.writeString(videoUrl);
        dest.writeString(presentationUrl);
        dest.writeLong(speakerId);
        dest.writeInt(sort);
        dest.writeString(background);
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Any value other than 1 reads as false; 0, 2 and -1 are all not favorite.
     */
    public boolean isFavorite() {
        return this.favorite == ScheduleEvent.FAVORITE ? true : false;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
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

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Speaker> getListSpeakers() {
        return listSpeakers;
    }

    public void setListSpeakers(List<Speaker> listSpeakers) {
        this.listSpeakers = listSpeakers;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getDayId() {
        return dayId;
    }

    public void setDayId(long dayId) {
        this.dayId = dayId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPresentationUrl() {
        return presentationUrl;
    }

    public void setPresentationUrl(String presentationUrl) {
        this.presentationUrl = presentationUrl;
    }

    public static class DB {

        public static final String TABLE_NAME = "event_session";

        public static final String ID = "id";
        public static final String START_DATE = "startDate";
        public static final String END_DATE = "endDate";
        public static final String THREAD = "thread";
        public static final String THREAD_ID = "thread_id";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String TYPE = "type";
        public static final String ADDRESS = "address";
        public static final String FAVORITE = "favorite";
        public static final String VIDEO_URL = "video_url";
        public static final String PRESENTATION_URL = "presentation_url";
        public static final String SPEAKER_ID = "speaker_id";
        public static final String SORT = "sort";
        public static final String BACKGROUND = "background";
        public static final String EVENT_ID = "event_id";
        public static final String DAY_ID = "day_id";
    }

    /**
     * JSON keys for Gson; thread_id, sort and background are missing here and are written inline
     * on their fields.
     */
    public static class API {

        public static final String ID = "id";
        public static final String START_DATE = "startDate";
        public static final String END_DATE = "endDate";
        public static final String THREAD = "thread";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String TYPE = "type";
        public static final String ADDRESS = "address";
        public static final String FAVORITE = "favorite";
        public static final String VIDEO_URL = "video_url";
        public static final String PRESENTATION_URL = "presentation_url";
        public static final String SPEAKER_ID = "speaker_id";
        public static final String EVENT_ID = "event_id";
        public static final String DAY_ID = "day_id";
    }
}
