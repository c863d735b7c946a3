/*
 * Holds a meeting as an ORMLite table row that Gson can also serialize. It is filled from a
 * MeetingVO by the copy constructor. The column names and the JSON keys both come from the DB
 * constants, so each field has the same name in the database and in JSON. Statuses are stored as
 * integer keys taken from the VO's status objects. The database generates the row id on insert.
 */
package org.brirelia.presentation.ui.activities.meeting.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.brirelia.presentation.ui.activities.meeting.MeetingVO;

@DatabaseTable(tableName = Meeting.DB.TABLE_NAME)
public class Meeting {

    /**
     * Each constant names both a column and a JSON key. Renaming one changes both, so existing
     * rows and JSON using the old name stop matching.
     */
    public static class DB {
        public static final String TABLE_NAME = "meeting";
        public static final String ID = "_id";
        public static final String MY_ID = "my_id";
        public static final String USER_ID = "user_id";
        public static final String MESSAGE = "message";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String USER_AVATAR = "user_avatar";
        /**
         * Maps to "request_id", the same key SendInviteTask reads from the server reply.
         */
        public static final String REQUES_ID = "request_id";
        public static final String IS_OWNER = "is_owner";
        public static final String MY_STATUS = "my_status";
        public static final String USER_STATUS = "user_status";
        public static final String NODE_ID = "node_id";
        /**
         * The column is not called plain "where", which is a reserved SQL word and would need
         * quoting in raw queries.
         */
        public static final String WHERE = "where_meeting";
        public static final String COMPANY = "company";
        public static final String POSITION = "position";
        public static final String PHONE = "phone";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
    }

    /**
     * ORMLite needs a no-argument constructor to create objects for rows it reads, before it sets
     * their fields.
     */
    public Meeting() {
    }

    /**
     * Copies the VO's display and status data. The id is left at 0 so the database assigns it.
     * Coordinates and GPS flags are not fields of this class, so they are not stored.
     */
    public Meeting(MeetingVO vo) {
        this.myId = vo.getMyId();
        this.userId = vo.getUserId();
        this.message = vo.getMessage();
        this.firstName = vo.getFirstName();
        this.lastName = vo.getLastName();
        this.userAvatarUrl = vo.getUserAvatarUrl();
        this.requesId = vo.getRequestId();
        this.isOwner = vo.isOwner();
        // getStatus() and getUserStatus() must not return null here, or getKey() throws a
        // NullPointerException.
        this.myStatus = vo.getStatus().getKey();
        this.userStatus = vo.getUserStatus().getKey();
        this.nodeId = vo.getNodeId();
        this.where = vo.getWhere();
        this.companyName = vo.getCompanyName();
        this.position = vo.getPosition();
        this.phone = vo.getPhone();
        // Dates come from getStartDay and getEndDay, not the getStartDate and getEndDate values
        // the send request posts.
        this.startDay = vo.getStartDay();
        this.endDay = vo.getEndDay();
    }

    @Expose(serialize = true)
    @SerializedName(DB.ID)
    @DatabaseField(columnName = DB.ID, generatedId = true)
    private long id;

    @Expose(serialize = true)
    @SerializedName(DB.MY_ID)
    @DatabaseField(columnName = DB.MY_ID)
    private int myId;

    @Expose(serialize = true)
    @SerializedName(DB.USER_ID)
    @DatabaseField(columnName = DB.USER_ID)
    private int userId;

    @Expose(serialize = true)
    @SerializedName(DB.MESSAGE)
    @DatabaseField(columnName = DB.MESSAGE)
    private String message;

    @Expose(serialize = true)
    @SerializedName(DB.FIRST_NAME)
    @DatabaseField(columnName = DB.FIRST_NAME)
    private String firstName;

    @Expose(serialize = true)
    @SerializedName(DB.LAST_NAME)
    @DatabaseField(columnName = DB.LAST_NAME)
    private String lastName;

    @Expose(serialize = true)
    @SerializedName(DB.USER_AVATAR)
    @DatabaseField(columnName = DB.USER_AVATAR)
    private String userAvatarUrl;

    @Expose(serialize = true)
    @SerializedName(DB.REQUES_ID)
    @DatabaseField(columnName = DB.REQUES_ID)
    private int requesId;

    @Expose(serialize = true)
    @SerializedName(DB.IS_OWNER)
    @DatabaseField(columnName = DB.IS_OWNER)
    private boolean isOwner;

    @Expose(serialize = true)
    @SerializedName(DB.MY_STATUS)
    @DatabaseField(columnName = DB.MY_STATUS)
    private int myStatus;

    @Expose(serialize = true)
    @SerializedName(DB.USER_STATUS)
    @DatabaseField(columnName = DB.USER_STATUS)
    private int userStatus;

    @Expose(serialize = true)
    @SerializedName(DB.NODE_ID)
    @DatabaseField(columnName = DB.NODE_ID)
    private int nodeId;

    @Expose(serialize = true)
    @SerializedName(DB.WHERE)
    @DatabaseField(columnName = DB.WHERE)
    private String where;

    @Expose(serialize = true)
    @SerializedName(DB.COMPANY)
    @DatabaseField(columnName = DB.COMPANY)
    private String companyName;

    @Expose(serialize = true)
    @SerializedName(DB.POSITION)
    @DatabaseField(columnName = DB.POSITION)
    private String position;

    @Expose(serialize = true)
    @SerializedName(DB.PHONE)
    @DatabaseField(columnName = DB.PHONE)
    private String phone;

    @Expose(serialize = true)
    @SerializedName(DB.START_DATE)
    @DatabaseField(columnName = DB.START_DATE)
    private String startDay;

    @Expose(serialize = true)
    @SerializedName(DB.END_DATE)
    @DatabaseField(columnName = DB.END_DATE)
    private String endDay;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public int getRequesId() {
        return requesId;
    }

    public void setRequesId(int requesId) {
        this.requesId = requesId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    /**
     * ORMLite and Gson read and write the field directly by default, so this setter's name does
     * not affect mapping.
     */
    public void setIsOwner(boolean owner) {
        isOwner = owner;
    }

    public int getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(int myStatus) {
        this.myStatus = myStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }
}
