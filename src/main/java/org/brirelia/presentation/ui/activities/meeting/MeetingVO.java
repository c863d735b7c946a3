/*
 * MeetingVO holds one meeting request as a single row of the meeting table and carries it between
 * the app and SQLite. getContentValues flattens the fields into column values named by the DB
 * constants, and initialize(Cursor) reads a row back into the fields, so the two must stay in step
 * column by column. setRequestId also sets the inherited id, and the request id is written into
 * the _id column, so a meeting's request id is its row key. convertTimeFromString turns an "HH:mm"
 * meeting time into epoch milliseconds for that time on the current day.
 */
package org.brirelia.presentation.ui.activities.meeting;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.brirelia.presentation.ui.db.AbstractEntity;

public class MeetingVO extends AbstractEntity<Long> {
	
	public static int NEAR_THE_RECEPTION_DESK = 1;
	public static int AT_THE_ENTRANCE_INSIDE_ON_THE_STREET = 2;
	public static int AT_THE_ENTRANCE_INSIDE = 3;
	public static int COFFEE_BREAK = 4;
	public static int TABLE = 5;
	public static int OTHER = 6;
	
	private int myId;
	
	private int userId;
	
	private long startDate;
	
	private long endDate;
	
	private String message;
	
	private String firstName;
	
	private String lastName;
	
	private String userAvatarUrl;
	
	private int requestId;
	
	private int eventId;
	
	/**
	 * Must be non-null before getContentValues is called, since its key is read there without a
	 * null check.
	 */
	private MeetingEnum myStatus;
	
	/**
	 * May be null; getContentValues then stores 0 in the user_status column.
	 */
	private MeetingEnum userStatus;
	
	/**
	 * Not written by getContentValues or read by initialize, so it is lost when the meeting goes
	 * through the database.
	 */
	private boolean isMySchedule;
	
	private int nodeId;
	
	private String where;
	
	private String companyName;
	
	private String position;
	
	private boolean isOwner;
	
	private String phone;
	
	private int tableNum;
	
	/**
	 * startDay and endDay are not written by getContentValues or read by initialize, so they live
	 * only in memory.
	 */
	private String startDay;
	
	private String endDay;
	
	private String meetingTime;
	
	/**
	 * Set only by its setter and never derived from meetingTime; getMeetingTimeInMilis computes
	 * its value separately from the string.
	 */
	private long meetingTimeMils;
	
	private String eventName;
	
	private int whereType;
	
	private double lat;
	
	private double lng;

    private boolean ownerGpsLocation;

    private boolean invitedGpsLocation;

	public boolean isInvitedGpsLocation() {
		return invitedGpsLocation;
	}

	public void setInvitedGpsLocation(boolean invitedGpsLocation) {
		this.invitedGpsLocation = invitedGpsLocation;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public int getWhereType() {
		return whereType;
	}

	public void setWhereType(int whereType) {
		this.whereType = whereType;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public long getMeetingTimeMils() {
		return meetingTimeMils;
	}

	public void setMeetingTimeMils(long meetingTimeMils) {
		this.meetingTimeMils = meetingTimeMils;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isOwnerGpsLocation() {
		return ownerGpsLocation;
	}

	public void setOwnerGpsLocation(boolean ownerGpsLocation) {
		this.ownerGpsLocation = ownerGpsLocation;
	}

	public int getTableNum() {
		return tableNum;
	}

	public void setTableNum(int tableNum) {
		this.tableNum = tableNum;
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

	public MeetingEnum getStatus() {
		return myStatus;
	}

	public void setStatus(MeetingEnum myStatus) {
		this.myStatus = myStatus;
	}
	
	/**
	 * Recomputes on every call from the meetingTime string, so the date part is whatever day it is
	 * when called, not the day the meeting was stored.
	 */
	public long getMeetingTimeInMilis() {
		return convertTimeFromString(getMeetingTime());
	}

	public String getMeetingTime() {
		return meetingTime;
	}

	public void setMeetingTime(String meetingTime) {
		this.meetingTime = meetingTime;
	}

	public int getRequestId() {
		return requestId;
	}

	/**
	 * Copies the request id into the inherited entity id so both agree, e.g. setRequestId(42)
	 * makes id 42 and getContentValues later writes 42 to both request_id and _id.
	 */
	public void setRequestId(int requestId) {
		this.id = (long) requestId;
		this.requestId = requestId;
	}
	
	public boolean isMySchedule() {
		return isMySchedule;
	}

	public void setMySchedule(boolean isMySchedule) {
		this.isMySchedule = isMySchedule;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public MeetingEnum getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(MeetingEnum userStatus) {
		this.userStatus = userStatus;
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

	public boolean isOwner() {
		return isOwner;
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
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

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		
		values.put(DB.MY_ID, myId);
		values.put(DB.USER_ID, userId);
		values.put(DB.START_DATE, startDate);
		values.put(DB.END_DATE, endDate);
		values.put(DB.MESSAGE, message);
		values.put(DB.FIRST_NAME, firstName);
		values.put(DB.LAST_NAME, lastName);
		values.put(DB.USER_AVATAR, userAvatarUrl);
		values.put(DB.REQUEST_ID, requestId);
        values.put(DB.EVENT_ID, eventId);
        values.put(DB.EVENT_NAME, eventName);
		// The _id column takes requestId rather than the inherited id, so the row key follows the
		// request id even if id was set some other way.
		values.put(DB.ID, requestId);
		// A null myStatus throws here, so the status has to be set before saving.
		values.put(DB.MY_STATUS, myStatus.getKey());
		// A missing userStatus is stored as 0, and on reading that 0 goes to the user-status
		// lookup in initialize.
		if (userStatus != null) {
			values.put(DB.USER_STATUS, userStatus.getKey());
		} else {
			values.put(DB.USER_STATUS, 0);
		}
		values.put(DB.NODE_ID, nodeId);
		values.put(DB.TABLE_NUM, tableNum);
		values.put(DB.WHERE, where);
		values.put(DB.POSITION, position);
		values.put(DB.COMPANY, companyName);
		values.put(DB.IS_OWNER, getInt(isOwner));
		// phone and meeting_date are put only when non-null; with ContentValues an absent column
		// keeps its old value on update and takes the column default on insert.
		if (phone != null) {
			values.put(DB.PHONE, phone);
		}
		if(meetingTime != null) {
			values.put(DB.MEETING_DATE, meetingTime);
		}

        values.put(DB.OWNER_GEOLOCATION, getInt(ownerGpsLocation));
		// Coordinates are put as doubles; initialize reads them back as text and parses them.
		values.put(DB.LAT, lat);
		values.put(DB.LNG, lng);

        values.put(DB.INVITED_GEOLOCATION, getInt(invitedGpsLocation));

		// Logs every built row at error level, including the names and phone, each time a meeting
		// is saved.
		Log.e(MeetingVO.class.getSimpleName(), firstName + " " + lastName
                        + " values " + values);
		return values;
	}
	
	@Override
	public void initialize(Cursor cursor) {
		final int id_index = cursor.getColumnIndex("_id");
		final int my_id_index = cursor.getColumnIndex(DB.MY_ID);
		final int user_id_index = cursor.getColumnIndex(DB.USER_ID);
		final int start_date_index = cursor.getColumnIndex(DB.START_DATE);
		final int end_date_index = cursor.getColumnIndex(DB.END_DATE);
		final int message_index = cursor.getColumnIndex(DB.MESSAGE);
		final int first_name_index = cursor.getColumnIndex(DB.FIRST_NAME);
		final int last_name_index = cursor.getColumnIndex(DB.LAST_NAME);
		final int user_avatar_index = cursor.getColumnIndex(DB.USER_AVATAR);
		final int request_id_index = cursor.getColumnIndex(DB.REQUEST_ID);
		final int eventIndex = cursor.getColumnIndex(DB.EVENT_ID);
		final int event_name_index = cursor.getColumnIndex(DB.EVENT_NAME);
		final int my_status_index = cursor.getColumnIndex(DB.MY_STATUS);
		final int user_status_index = cursor.getColumnIndex(DB.USER_STATUS);
		final int node_id_index = cursor.getColumnIndex(DB.NODE_ID);
		final int table_num_index = cursor.getColumnIndex(DB.TABLE_NUM);
		final int where_index = cursor.getColumnIndex(DB.WHERE);
		final int company_index = cursor.getColumnIndex(DB.COMPANY);
		final int positionIndex = cursor.getColumnIndex(DB.POSITION);
		final int is_owner = cursor.getColumnIndex(DB.IS_OWNER);
		final int phone_index = cursor.getColumnIndex(DB.PHONE);
		final int meeting_date_index = cursor.getColumnIndex(DB.MEETING_DATE);

        final int ownerGPS = cursor.getColumnIndex(DB.OWNER_GEOLOCATION);
		final int latIndex = cursor.getColumnIndex(DB.LAT);
		final int lngIndex = cursor.getColumnIndex(DB.LNG);

        final int invitedGps = cursor.getColumnIndex(DB.INVITED_GEOLOCATION);

		// The inherited id comes from _id, which getContentValues filled with requestId, so after
		// loading, id and requestId hold the same number.
		this.id = cursor.getLong(id_index);
		this.myId = cursor.getInt(my_id_index);
		this.userId = cursor.getInt(user_id_index);
		this.startDate = cursor.getLong(start_date_index);
		this.endDate = cursor.getLong(end_date_index);
		this.message = cursor.getString(message_index);
		this.firstName = cursor.getString(first_name_index);
		this.lastName = cursor.getString(last_name_index);
		this.userAvatarUrl = cursor.getString(user_avatar_index);
		this.requestId = cursor.getInt(request_id_index);
		this.eventId = cursor.getInt(eventIndex);
		this.eventName = cursor.getString(event_name_index);
		// Status codes are stored as ints and turned back into MeetingEnum through two separate
		// lookups, one for my status and one for the other user's.
		this.myStatus = MeetingEnum.Companion.getMyType(cursor.getInt(my_status_index));
		this.userStatus = MeetingEnum.Companion.getUserType(cursor.getInt(user_status_index));
		this.nodeId = cursor.getInt(node_id_index);
		this.where = cursor.getString(where_index);
		this.companyName = cursor.getString(company_index);	
		this.position = cursor.getString(positionIndex);
		// The stored int for is_owner goes through the inherited getBoolean helper, the reverse of
		// the getInt helper used when saving.
		this.isOwner = getBoolean(cursor.getInt(is_owner));
		this.phone = cursor.getString(phone_index);
		this.meetingTime = cursor.getString(meeting_date_index);

        // The owner flag is read as an int and logged before and after conversion, so both the raw
        // and converted values appear in the log.
        int geo = cursor.getInt(ownerGPS);
        Log.e(MeetingVO.class.getSimpleName(), firstName + " " + lastName + " ownerGps " + geo);

        this.ownerGpsLocation = getBoolean(geo);
        Log.e(MeetingVO.class.getSimpleName(), firstName + " " + lastName + " ownerGpsLocation " + ownerGpsLocation);

		// lat and lng are read as strings and parsed; a null column makes Double.valueOf throw,
		// and the result is unboxed into the double fields.
		this.lat = Double.valueOf(cursor.getString(latIndex));
		this.lng = Double.valueOf(cursor.getString(lngIndex));

        this.tableNum = cursor.getInt(table_num_index);

        // The invited flag follows the same read, log, convert, log steps as the owner flag above.
        int invitedLocationGps = cursor.getInt(invitedGps);
        Log.e(MeetingVO.class.getSimpleName(), firstName + " " + lastName
                + " invitedLocationGps " + invitedLocationGps);

        this.invitedGpsLocation = getBoolean(invitedLocationGps);
        Log.e(MeetingVO.class.getSimpleName(), firstName + " " + lastName
                + " invitedGpsLocation " + invitedGpsLocation);
	}
	
	/**
	 * Column names of the meeting table, shared by getContentValues and initialize; renaming one
	 * here changes both sides but not any table already created with the old name.
	 */
	public static class DB {
		public static final String TABLE_NAME = "meeting";
		
		public static final String ID = "_id";
		public static final String MY_ID = "my_id";
		public static final String USER_ID = "user_id";
		public static final String START_DATE = "start_date";
		public static final String END_DATE = "end_date";
		public static final String MESSAGE = "message";
		public static final String FIRST_NAME = "first_name";
		public static final String LAST_NAME = "last_name";
		public static final String USER_AVATAR = "user_avatar";
		public static final String REQUEST_ID = "request_id";
        public static final String EVENT_ID = "event_id";
        public static final String EVENT_NAME = "event_name";
		public static final String MY_STATUS = "my_status";
		public static final String USER_STATUS = "user_status";
		public static final String NODE_ID = "node_id";
		public static final String IS_OWNER = "is_owner";
		/**
		 * The column is named where_meeting rather than where, which keeps it clear of the SQL
		 * keyword WHERE.
		 */
		public static final String WHERE = "where_meeting";
		public static final String COMPANY = "company";
		public static final String PHONE = "phone";
		public static final String POSITION = "position";
		public static final String TABLE_NUM = "table_num";
		public static final String MEETING_DATE = "meeting_date";
        /**
         * geo holds the owner's location flag and invited_geo the invited user's, each as an int.
         */
        public static final String OWNER_GEOLOCATION = "geo";
        public static final String INVITED_GEOLOCATION = "invited_geo";
		public static final String LAT = "lat";
		public static final String LNG = "lng";
	}
	
	/**
	 * Key names for the remote data, separate from the column names: TIME_START and TIME_END are
	 * camelCase, WHERE is the plain word where, and STATUS is a single key where the table has two
	 * status columns.
	 */
	public static class API {
		public static final String USER_ID = "user_id";
		public static final String EVENT_NAME = "event_name";
		public static final String FIRST_NAME = "first_name";
		public static final String LAST_NAME = "last_name";
		public static final String AVATAR_URL = "avatar_url";
		public static final String REQUEST_MSG = "request_msg";
		public static final String STATUS = "status";
		public static final String TIME_START = "timeStart";
		public static final String TIME_END = "timeEnd";
		public static final String REQUEST_ID = "request_id";
		public static final String NODES = "nodes";
		public static final String WHERE = "where";
		public static final String IS_OWNER = "is_owner";
		public static final String TABLE_NUM = "table_num";
	}
	
	@Override
    public String toString() {
        return "MeetingVO [myId=" + myId + ", event_name=" + eventName + ", userId=" + userId + 
        		", startDate=" + startDate + ", endDate=" + endDate + 
        		", message=" + message + ", firstName=" + firstName + ", lastName="
                + lastName + ", userAvatarUrl=" + userAvatarUrl + ", meetingTime=" + meetingTime +
                ", requestId=" + requestId + ", eventId=" + eventId +
                ", isMySchedule=" + isMySchedule + ", myStatus=" + 
                myStatus + ", userStatus=" + userStatus + ", nodeId=" + 
                nodeId + ", where=" + where + ", companyName=" + companyName + 
                ", position=" + position + "]";
    }
	
	/**
	 * Combines a time of day with today's date, e.g. "14:30" on a day in May gives that day at
	 * 14:30:00.000 in the default time zone. Empty or null input returns 0. If parsing fails, the
	 * stack trace is printed and the calendar still holds the current moment, so the current time
	 * in milliseconds is returned, not 0.
	 */
	public long convertTimeFromString(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        
        // Today's year, month and day are captured before setTime overwrites the calendar with the
        // parsed date.
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Uses the default locale and time zone; a bare "HH:mm" parses to that time on 1 January
        // 1970, whose date is then replaced.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date date = format.parse(time);
            calendar.setTime(date);
            // Only the date fields are replaced, so the parsed hour and minute stay, and seconds
            // and milliseconds stay at 0 from the parse.
            calendar.set(year, month, day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

}
