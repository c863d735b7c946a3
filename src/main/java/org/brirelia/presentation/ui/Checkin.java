/*
 * Represents one check-in in four roles: a row of the checkins table, an object Gson fills from
 * JSON, an Android Parcelable, and an IActivity of type CHECKIN. getContentValues and initialize
 * both map fields through the column names in DB, covering the same eleven data columns, and
 * initialize also reads _id. Depart and arrive times are kept in seconds but their getters return
 * milliseconds, so create divides event dates by 1000 and getCheckinTransport divides getter
 * results by 1000 again. writeToParcel and readFromParcel must keep one field order, and only the
 * parcel carries timestamp and checkin_date.
 */
package org.brirelia.presentation.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.profile.fragment.api.EActivity;
import org.brirelia.presentation.ui.activities.profile.fragment.api.IActivity;
import org.brirelia.presentation.ui.db.AbstractEntity;
import org.brirelia.presentation.ui.utils.L;

@Deprecated
public class Checkin extends AbstractEntity<Long> implements IActivity, Parcelable {

    /**
     * Column names of the checkins table shared by getContentValues and initialize; renaming one
     * changes both the column written and the column looked up.
     */
    public static class DB {
        public static final String TABLE_NAME = "checkins";

        public static final String ID = "_id";
        public static final String CHECKIN_ID = "checkin_id";
        public static final String TRAIN_NUMBER = "train_number";
        public static final String DEPART_STATION = "depart_station";
        public static final String ARRIVE_STATION = "arrive_station";
        public static final String TRAIN_FROM = "train_from";
        public static final String TRAIN_TO = "train_to";
        public static final String DEPART_TIME = "depart_time";
        public static final String ARRIVE_TIME = "arrive_time";
        public static final String FRIENDS_COUNT = "friends_count";
        public static final String TOTAL_PEOPLE = "total_people";
        public static final String TARGET = "target";
    }

    /**
     * Fields marked serialize = false are filled when Gson reads JSON but left out when it writes,
     * provided the Gson instance honours Expose; the SerializedName keys differ from the DB column
     * names, for example full_number fills mTrainNumber.
     */
    @Expose(serialize = false)
    @SerializedName("")
    private long mId;

    @Expose(serialize = false)
    @SerializedName("checkin_id")
    private long mCheckinId;


    @Expose(serialize = false)
    @SerializedName("full_number")
    private String mTrainNumber;

    @Expose(serialize = false)
    @SerializedName("depart_station")
    private String mDepartStation;

    @Expose(serialize = false)
    @SerializedName("arrive_station")
    private String mArriveStation;

    @Expose(serialize = false)
    @SerializedName("from")
    private String mTrainFrom;

    @Expose(serialize = false)
    @SerializedName("to")
    private String mTrainTo;


    /**
     * Held in seconds, the same unit as the DB column and the parcel value; getDepartTime scales
     * it to milliseconds.
     */
    @Expose(serialize = false)
    @SerializedName("depart_time")
    private long mDepartTime;


    @Expose(serialize = false)
    @SerializedName("arrive_time")
    private long mArriveTime;

    @Expose(serialize = false)
    @SerializedName("friends_count")
    private int mFriendsCount;

    @Expose(serialize = false)
    @SerializedName("total_people")
    private int mTotalPeople;

    @Expose(serialize = false)
    @SerializedName("target")
    private String mTarget;

    /**
     * The only field Gson writes out, and the value getActionTime reports; getContentValues and
     * initialize never touch it, so an instance loaded from the table keeps 0 here.
     */
    @Expose(serialize = true)
    @SerializedName("checkin_date")
    private long checkin_date;

    /**
     * Not mapped to any DB column; set through setTimestamp or restored from the parcel.
     */
    private long timestamp;


    public Checkin() {
    }

    /**
     * Builds a check-in from an event by reusing the train-named fields: the event name becomes
     * the train number, where and address become the depart and arrive stations, and the small
     * poster becomes target. Both the inherited id and mId get the event id, so getId and the base
     * class agree. Dates are cut from milliseconds to seconds, e.g. 90_500 ms becomes 90 s and
     * getDepartTime later returns 90_000 ms, losing the sub-second part. Checkin id, totals,
     * from/to and checkin_date stay at their defaults.
     */
    public static Checkin create(Event event) {
        L.INSTANCE.d(event.toString());
        Checkin checkin = new Checkin();
        checkin.id = event.getId();
        checkin.mId = event.getId();

        checkin.mDepartTime = event.getStartDate() / 1000L; //in sec
        checkin.mArriveTime = event.getEndDate() / 1000L;
        checkin.mTrainNumber = event.getName();
        checkin.mFriendsCount = event.getFriendsCount();
        checkin.mDepartStation = event.getWhere();
        checkin.mArriveStation = event.getAddress();
        checkin.mTarget = event.getPosterSmall();
        return checkin;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * Returns mId autoboxed; create and initialize keep the inherited id equal to it, but setId
     * changes only mId.
     */
    @Override
    public Long getId() {
        return mId;
    }

    public void setCheckinId(long checkinId) {
        mCheckinId = checkinId;
    }

    public long getCheckinId() {
        return mCheckinId;
    }

    public void setDepartStation(String departStation) {
        mDepartStation = departStation;
    }

    public String getDepartStation() {
        return mDepartStation;
    }

    public void setArriveStation(String arriveStation) {
        mArriveStation = arriveStation;
    }

    public String getArriveStation() {
        return mArriveStation;
    }

    public void setTrainFrom(String trainFrom) {
        mTrainFrom = trainFrom;
    }

    public String getTrainFrom() {
        return mTrainFrom;
    }

    public void setTrainTo(String trainTo) {
        mTrainTo = trainTo;
    }

    public String getTrainTo() {
        return mTrainTo;
    }

    public void setTrainNumber(String trainNumber) {
        mTrainNumber = trainNumber;
    }

    public String getTrainNumber() {
        return mTrainNumber;
    }

    public void setDepartTime(long departTime) {
        mDepartTime = departTime;
    }

    /**
     * Converts the stored seconds to milliseconds; setDepartTime takes seconds, so passing this
     * result back to it multiplies the value by 1000 again.
     */
    public long getDepartTime() {
        return mDepartTime * 1000L;
    }

    public void setArriveTime(long arriveTime) {
        mArriveTime = arriveTime;
    }

    /**
     * Same seconds-to-milliseconds scaling as getDepartTime, with the same rule for feeding it
     * back to setArriveTime.
     */
    public long getArriveTime() {
        return mArriveTime * 1000L;
    }

    public void setFriendsCount(int friendsCount) {
        mFriendsCount = friendsCount;
    }

    public int getFriendsCount() {
        return mFriendsCount;
    }

    public void setTotalPeople(int totalPeople) {
        mTotalPeople = totalPeople;
    }

    public int getTotalPeople() {
        return mTotalPeople;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    /**
     * Builds the row for insert or update from the eleven data columns, with the times in seconds;
     * _id, timestamp and checkin_date are not put.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(DB.TRAIN_TO, mTrainTo);
        cv.put(DB.TRAIN_FROM, mTrainFrom);
        cv.put(DB.TOTAL_PEOPLE, mTotalPeople);
        cv.put(DB.FRIENDS_COUNT, mFriendsCount);
        cv.put(DB.CHECKIN_ID, mCheckinId);
        cv.put(DB.ARRIVE_STATION, mArriveStation);
        cv.put(DB.DEPART_STATION, mDepartStation);
        cv.put(DB.TRAIN_NUMBER, mTrainNumber);
        cv.put(DB.DEPART_TIME, mDepartTime);
        cv.put(DB.ARRIVE_TIME, mArriveTime);
        cv.put(DB.TARGET, mTarget);
        return cv;
    }

    /**
     * Fills every table-backed field from the cursor's current row, so the caller must position
     * the cursor on a row first; columns are found by name, so their order in the query does not
     * matter. The _id value goes to both the inherited id and mId.
     */
    @Override
    public void initialize(Cursor cursor) {
        int IdColIndex = cursor.getColumnIndex(DB.ID);
        int arriveStationColIndex = cursor.getColumnIndex(DB.ARRIVE_STATION);
        int arriveTimeColIndex = cursor.getColumnIndex(DB.ARRIVE_TIME);
        int departStationColIndex = cursor.getColumnIndex(DB.DEPART_STATION);
        int departTimeColIndex = cursor.getColumnIndex(DB.DEPART_TIME);
        int checkinIdColIndex = cursor.getColumnIndex(DB.CHECKIN_ID);
        int friendsCountColIndex = cursor.getColumnIndex(DB.FRIENDS_COUNT);
        int totalPeopleColIndex = cursor.getColumnIndex(DB.TOTAL_PEOPLE);
        int trainFromColIndex = cursor.getColumnIndex(DB.TRAIN_FROM);
        int trainNumberColIndex = cursor.getColumnIndex(DB.TRAIN_NUMBER);
        int trainToColIndex = cursor.getColumnIndex(DB.TRAIN_TO);
        int targetColIndex = cursor.getColumnIndex(DB.TARGET);

        id = cursor.getLong(IdColIndex);
        mId = id;
        mArriveStation = cursor.getString(arriveStationColIndex);
        mArriveTime = cursor.getLong(arriveTimeColIndex);
        mCheckinId = cursor.getLong(checkinIdColIndex);
        mDepartStation = cursor.getString(departStationColIndex);
        mDepartTime = cursor.getLong(departTimeColIndex);
        mFriendsCount = cursor.getInt(friendsCountColIndex);
        mTarget = cursor.getString(targetColIndex);
        mTotalPeople = cursor.getInt(totalPeopleColIndex);
        mTrainFrom = cursor.getString(trainFromColIndex);
        mTrainNumber = cursor.getString(trainNumberColIndex);
        mTrainTo = cursor.getString(trainToColIndex);

    }

    @Override
    public String toString() {
        return "Checkin [mId=" + mId + ", mCheckinId=" + mCheckinId
                + ", mTrainNumber=" + mTrainNumber + ", mDepartStation="
                + mDepartStation + ", mArriveStation=" + mArriveStation
                + ", mTrainFrom=" + mTrainFrom + ", mTrainTo=" + mTrainTo
                + ", mDepartTime=" + mDepartTime + ", mArriveTime="
                + mArriveTime + ", mFriendsCount=" + mFriendsCount
                + ", mTotalPeople=" + mTotalPeople + ", mTarget=" + mTarget
                + ", checkin_date=" + checkin_date + ", timestamp="
                + timestamp + "]";
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public EActivity getActivityType() {
        return EActivity.CHECKIN;
    }


    /**
     * Returns checkin_date exactly as stored, with none of the seconds-to-milliseconds scaling the
     * time getters apply.
     */
    @Override
    public long getActionTime() {

        return checkin_date;
    }

    /**
     * Unboxes getId, so the activity id is mId.
     */
    @Override
    public long getActivityId() {
        return getId();
    }

    /**
     * Used only by CREATOR; readFromParcel restores fields in exactly the order writeToParcel
     * wrote them.
     */
    private Checkin(Parcel parcel) {
        this();
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
        mId = parcel.readLong();
        mCheckinId = parcel.readLong();
        mTrainNumber = parcel.readString();
        mDepartStation = parcel.readString();
        mArriveStation = parcel.readString();
        mTrainFrom = parcel.readString();
        mTrainTo = parcel.readString();
        mDepartTime = parcel.readLong();
        mArriveTime = parcel.readLong();
        mFriendsCount = parcel.readInt();
        mTotalPeople = parcel.readInt();
        mTarget = parcel.readString();
        timestamp = parcel.readLong();
        checkin_date = parcel.readLong();
    }

    /**
     * Writes fourteen values; adding or reordering one here needs the same change in
     * readFromParcel, or every later value lands in the wrong field. The flag argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(mId);
        dest.writeLong(mCheckinId);
        dest.writeString(mTrainNumber);
        dest.writeString(mDepartStation);
        dest.writeString(mArriveStation);
        dest.writeString(mTrainFrom);
        dest.writeString(mTrainTo);
        dest.writeLong(mDepartTime);
        dest.writeLong(mArriveTime);
        dest.writeInt(mFriendsCount);
        dest.writeInt(mTotalPeople);
        dest.writeString(mTarget);
        dest.writeLong(timestamp);
        dest.writeLong(checkin_date);
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract to rebuild instances from a parcel and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<Checkin> CREATOR = new Parcelable.Creator<Checkin>() {

        public Checkin[] newArray(int size) {
            return new Checkin[size];
        }

        public Checkin createFromParcel(Parcel parcel) {
            return new Checkin(parcel);
        }
    };

    /**
     * Converts to the transport API's own Checkin type, copying only the two times, the two
     * stations and the train number. The getters return milliseconds, so dividing by 1000 hands
     * the transport entity seconds again; friends, totals, target and ids are not copied.
     */
    public static org.brirelia.presentation.ui.transport.api.entities.Checkin getCheckinTransport(
            Checkin item) {
        org.brirelia.presentation.ui.transport.api.entities.Checkin ch = new org.brirelia.presentation.ui.transport.api.entities.Checkin();
        ch.setArriveTime(item.getArriveTime() / 1000L);
        ch.setDepartTime(item.getDepartTime() / 1000L);
        ch.setArriveStationTrain(item.getArriveStation());
        ch.setDepartStationTrain(item.getDepartStation());
        ch.setFullNumber(item.getTrainNumber());
        return ch;
    }

}
