/*
 * Data holder for one passenger: identity, event, train trip and job details, serialized by Gson
 * under the snake_case names in its annotations. Equality and hashing use only first name and
 * avatar, so passengers with different user ids but the same name and avatar count as equal in
 * sets and maps. parseJsonArray builds a list from a JSON array and keeps only entries that carry
 * a first name.
 */
package org.brirelia.presentation.ui.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Passenger{

    @Expose(serialize = true)@SerializedName("user_id")	    private String mUserId;
    @Expose(serialize = true)@SerializedName("name")	    private String firstName;
    @Expose(serialize = true)@SerializedName("target")	    private String target;
    @Expose(serialize = true)@SerializedName("avatar")	    private String avatar;
    @Expose(serialize = true)@SerializedName("status")      private String status;
    @Expose(serialize = true)@SerializedName("help")        private String helper;
    @Expose(serialize = true)@SerializedName("event_id")    private int mEventId;
    @Expose(serialize = true)@SerializedName("event_time")  private long mEventTime;
    @Expose(serialize = true)@SerializedName("event_name")  private String mEventName;
    @Expose(serialize = true)@SerializedName("full_number") private String mTrainNumber;
    @Expose(serialize = true)@SerializedName("train_depart_station") private String mTrainDepartStation;
    @Expose(serialize = true)@SerializedName("train_arrive_station") private String mTrainArriveStation;
    @Expose(serialize = true)@SerializedName("company") private String company;
    @Expose(serialize = true)@SerializedName("position") private String position;
    /**
     * Depart and arrive times are plain longs with no unit conversion here; the four-argument
     * constructor leaves them at 0.
     */
    @Expose(serialize = true)@SerializedName("depart_time") private long mDepartTime;
    @Expose(serialize = true)@SerializedName("arrive_time") private long mArriveTime;

    @Expose(serialize = true)@SerializedName("need_inflate")        private boolean isNeedInflate;

    public Passenger() {
    }

    /**
     * Sets the train number and both stations to empty strings rather than null, so their getters
     * return "" for passengers built this way; the no-argument constructor leaves them null unless
     * something sets them.
     */
    public Passenger(String userId, String name, String avatar, String target) {
        mUserId = userId;
        firstName = name;
        this.avatar = avatar;
        this.target = target;
        mTrainDepartStation = "";
        mTrainArriveStation = "";
        mTrainNumber = "";
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTarget() {
        return target;
    }
    public void setEventId(int eventId) {
        mEventId = eventId;
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return mEventName;
    }

    /**
     * Sums the hash codes of first name and avatar, counting null as 0, so it agrees with equals;
     * with both fields null the result is 0.
     */
    public int hashCode(){
        return (this.firstName==null?0:this.firstName.hashCode())+(this.avatar==null?0:this.avatar.hashCode());
    }

    /**
     * Compares first name and avatar only, with null equal to null; user id, status, event and
     * trip fields are ignored. A non-Passenger argument, including null, fails instanceof and
     * gives false.
     */
    public boolean equals(Object object){
        if(object instanceof Passenger){
            Passenger o=(Passenger) object;
            if((o.firstName==null?this.firstName==null:o.firstName.equals(this.firstName))
                    &&(o.avatar==null?this.avatar==null:o.avatar.equals(this.avatar))){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty list, never null, for a null or JSON-null array. Each element must be a
     * JSON object, or getAsJsonObject throws. It reads the keys user_id, first_name, avatar_url
     * and target, which are not the name and avatar keys in this class's annotations; a missing or
     * JSON-null key becomes null.
     */
    public static List<Passenger> parseJsonArray(JsonArray passengers){
        List<Passenger> passengerList = new ArrayList<>();
        if (passengers==null||passengers.isJsonNull()) {
            return passengerList;
        }
        for (JsonElement jsonElement : passengers) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String userId = jsonObject.has("user_id")
                    && !jsonObject.get("user_id").isJsonNull() ? jsonObject.get("user_id").getAsString() : null;
            String name = jsonObject.has("first_name")
                    && !jsonObject.get("first_name").isJsonNull() ? jsonObject.get("first_name").getAsString() : null;
            String avatar = jsonObject.has("avatar_url")
                    && !jsonObject.get("avatar_url").isJsonNull() ? jsonObject.get("avatar_url").getAsString() : null;
            String target = jsonObject.has("target")
                    && !jsonObject.get("target").isJsonNull() ? jsonObject.get("target").getAsString() : null;
            // Entries without a first name are skipped; for [{"first_name":"A"},{"user_id":"7"}]
            // the result holds one passenger, with null user id, avatar and target.
            if(name!=null){
                passengerList.add(new Passenger(userId,name,avatar,target));
            }
        }
        return passengerList;
    }

    public void setTrainNumber(String trainNumber) {
        mTrainNumber = trainNumber;
    }

    public String getTrainNumber() {
        return mTrainNumber;
    }

    public void setTrainDepartStation(String trainDepartStation) {
        mTrainDepartStation = trainDepartStation;
    }

    public String getTrainDepartStation() {
        return mTrainDepartStation;
    }

    public void setTrainArriveStation(String trainArriveStation) {
        mTrainArriveStation = trainArriveStation;
    }

    public String getTrainArriveStation() {
        return mTrainArriveStation;
    }

    public void setDepartTime(long departTime){
        this.mDepartTime=departTime;
    }

    public long getDepartTime(){
        return mDepartTime;
    }

    public void setArriveTime(long arriveTime){
        this.mArriveTime=arriveTime;
    }

    public long getArriveTime(){
        return mArriveTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHelper() {
        return helper;
    }

    public void setHelper(String helper) {
        this.helper = helper;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isNeedInflate() {
        return isNeedInflate;
    }

    public void setNeedInflate(boolean isNeedInflate) {
        this.isNeedInflate = isNeedInflate;
    }

    /**
     * Prints every field under its Java name, not its JSON key.
     */
    @Override
    public String toString() {
        return "Passenger [mUserId=" + mUserId
                + ", firstName=" + firstName + ", target=" + target
                + ", avatar=" + avatar + ", status=" + status
                + ", helper=" + helper + ", mEventId=" + mEventId
                + ", mEventTime=" + mEventTime + ", mEventName=" + mEventName
                + ", mTrainNumber=" + mTrainNumber + ", mTrainDepartStation="
                + mTrainDepartStation + ", mTrainArriveStation="
                + mTrainArriveStation + ", company=" + company
                + ", position=" + position + ", mDepartTime=" + mDepartTime
                + ", mArriveTime=" + mArriveTime + ", isNeedInflate="
                + isNeedInflate + "]";
    }
}
