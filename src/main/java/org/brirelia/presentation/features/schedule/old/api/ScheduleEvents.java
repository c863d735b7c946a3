/*
 * Holds a schedule session row in a second table, event_sessions, filled from JSON by Gson and
 * stored through ORMLite, using the same API keys as ScheduleEvent. Unlike ScheduleEvent, the row
 * key is a locally generated id and the JSON "id" lands in scheduleId. Because scheduleId is not
 * unique, the same server entry can be stored in more than one row. It is not Parcelable and has
 * no sort, background or thread id fields.
 */
package org.brirelia.presentation.features.schedule.old.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.entity.Speaker;

@SuppressWarnings("unused")
@DatabaseTable(tableName = ScheduleEvents.DB.TABLE_NAME)
public class ScheduleEvents {

  /**
   * isFavorite tests for the literal 1, which equals FAVORITE; any other stored value reads as not
   * favorited.
   */
  public static final int FAVORITE = 1;
  public static final int NOT_FAVORITE = 0;

  /**
   * Row key assigned by the database on insert. It has no JSON mapping, so it stays 0 on objects
   * built from JSON until ORMLite saves them.
   */
  @DatabaseField(columnName = DB.ID, generatedId = true)
  private long id;

  /**
   * Receives the JSON "id" key. With id = false it is an ordinary column, so duplicates are
   * allowed.
   */
  @Expose(serialize = true)
  @SerializedName(API.ID)
  @DatabaseField(columnName = DB.SCHEDULE_ID, id = false)
  private long scheduleId;

  @SerializedName(API.START_DATE)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.START_DATE)
  private long startDate;

  @SerializedName(API.END_DATE)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.END_DATE)
  private long endDate;

  @SerializedName(API.THREAD)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.THREAD)
  private String thread;

  @SerializedName(API.TITLE)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.TITLE)
  private String title;

  @SerializedName(API.DESCRIPTION)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.DESCRIPTION)
  private String description;

  @SerializedName(API.TYPE)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.TYPE)
  private String type;

  @SerializedName(API.ADDRESS)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.ADDRESS)
  private String address;

  @SerializedName(API.FAVORITE)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.FAVORITE)
  private int favorite;

  @SerializedName(API.VIDEO_URL)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.VIDEO_URL)
  private String videoUrl;

  @SerializedName(API.PRESENTATION_URL)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.PRESENTATION_URL)
  private String presentationUrl;

  @SerializedName(API.SPEAKER_ID)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.SPEAKER_ID)
  private long speakerId;

  /**
   * Not a database column, so it is empty only when built through the (eventId, dayId) constructor
   * and null otherwise.
   */
  private List<Speaker> listSpeakers;

  @SerializedName(API.EVENT_ID)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.EVENT_ID)
  private long eventId;

  @SerializedName(API.DAY_ID)
  @Expose(serialize = true)
  @DatabaseField(columnName = DB.DAY_ID)
  private long dayId;

  public long getScheduleId() {
    return scheduleId;
  }

  public void setScheduleId(long scheduleId) {
    this.scheduleId = scheduleId;
  }

  public long getSpeakerId() {
    return speakerId;
  }

  public void setSpeakerId(long speakerId) {
    this.speakerId = speakerId;
  }

  /**
   * Same construction as ScheduleEvent.create; the unset fields, including both ids, stay at their
   * defaults.
   */
  public static ScheduleEvents create(
      String title,
      String description,
      String type,
      long startDate,
      long endDate) {
    ScheduleEvents event = new ScheduleEvents();
    event.setTitle(title);
    event.setDescription(description);
    // Times are multiplied by 1000, for example 60 becomes 60000. Very large inputs overflow the
    // long.
    event.setStartDate(startDate * 1000);
    event.setEndDate(endDate * 1000);
    event.setType(type);
    return event;
  }

  public ScheduleEvents(long eventId, long dayId) {
    this.eventId = eventId;
    this.dayId = dayId;
    listSpeakers = new ArrayList<>();
  }

  /**
   * Required by ORMLite to instantiate rows loaded from event_sessions.
   */
  public ScheduleEvents() {
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public boolean isFavorite() {
    return favorite == 1;
  }

  /**
   * No range check; any int is stored and only 1 counts as favorite.
   */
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

  /**
   * JSON keys shared with ScheduleEvent.API; here ID feeds scheduleId rather than the row key.
   */
  public static class API {
    public static final String END_DATE = "endDate";
    public static final String START_DATE = "startDate";
    public static final String THREAD = "thread";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String ADDRESS = "address";
    public static final String FAVORITE = "favorite";
    public static final String EVENT_ID = "event_id";
    public static final String DAY_ID = "day_id";
    public static final String VIDEO_URL = "video_url";
    public static final String PRESENTATION_URL = "presentation_url";
    public static final String SPEAKER_ID = "speaker_id";
  }

  /**
   * Column names for event_sessions. ID names the generated key and SCHEDULE_ID the server id.
   */
  public static class DB {
    public static final String TABLE_NAME = "event_sessions";

    public static final String ID = "id";
    public static final String SCHEDULE_ID = "schedule_id";
    public static final String THREAD = "thread";
    public static final String END_DATE = "endDate";
    public static final String START_DATE = "startDate";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String ADDRESS = "address";
    public static final String FAVORITE = "favorite";
    public static final String EVENT_ID = "event_id";
    public static final String DAY_ID = "day_id";
    public static final String VIDEO_URL = "video_url";
    public static final String PRESENTATION_URL = "presentation_url";
    public static final String SPEAKER_ID = "speaker_id";
  }
}
