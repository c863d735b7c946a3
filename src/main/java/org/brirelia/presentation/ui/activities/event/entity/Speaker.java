/*
 * Combines a speaker from the server with the local context it was stored under: event, session,
 * start date and whether it belongs to the schedule. Gson fills only the seven exposed fields
 * (server id, name, position, company, avatar, thread and user id); the context fields are set
 * through their setters before saving. The row key is a generated dbId rather than the server id,
 * so the same speaker can be stored once for each session and event.
 */
package org.brirelia.presentation.ui.activities.event.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A speaker of a schedule session, stored per event, session and start date. */
@DatabaseTable(tableName = SpeakerContract.DB_NAME)
public class Speaker {

    /**
     * Assigned by the database on insert and has no getter, so callers cannot read a row's key
     * through this class.
     */
    @DatabaseField(columnName = SpeakerContract.ID, generatedId = true)
    private long dbId;

    @DatabaseField(columnName = SpeakerContract.SESSION_ID)
    private long sessionId;

    /**
     * The server's speaker id from the JSON key id; this column has no unique constraint, so it
     * can repeat across rows for different sessions.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = SpeakerContract.SPEAKER_ID)
    private long speakerId;

    @DatabaseField(columnName = SpeakerContract.EVENT_ID)
    private long eventId;

    @DatabaseField(columnName = SpeakerContract.START_DATE)
    private long startDate;

    @Expose
    @SerializedName(SpeakerContract.SPEAKER_NAME)
    @DatabaseField(columnName = SpeakerContract.SPEAKER_NAME)
    private String name;

    @Expose
    @SerializedName(SpeakerContract.POSITION)
    @DatabaseField(columnName = SpeakerContract.POSITION)
    private String position;

    @Expose
    @SerializedName(SpeakerContract.COMPANY)
    @DatabaseField(columnName = SpeakerContract.COMPANY)
    private String company;

    @Expose
    @SerializedName(SpeakerContract.AVATAR)
    @DatabaseField(columnName = SpeakerContract.AVATAR)
    private String avatar;

    /**
     * Local flag with no JSON mapping; it stays false unless setScheduleSpeaker sets it.
     */
    @DatabaseField(columnName = SpeakerContract.IS_SCHEDULE)
    private boolean scheduleSpeaker;

    @Expose
    @SerializedName(SpeakerContract.THREAD)
    @DatabaseField(columnName = SpeakerContract.THREAD)
    private String thread;

    /**
     * Starts as SpeakerContract.NO_USER, and Gson keeps that value when the JSON has no user id
     * key.
     */
    @Expose
    @SerializedName(SpeakerContract.USER_ID)
    @DatabaseField(columnName = SpeakerContract.USER_ID)
    private int userId = SpeakerContract.NO_USER;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSpeakerId() {
        return speakerId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isScheduleSpeaker() {
        return scheduleSpeaker;
    }

    public void setScheduleSpeaker(boolean scheduleSpeaker) {
        this.scheduleSpeaker = scheduleSpeaker;
    }

    public String getThread() {
        return thread;
    }

    public int getUserId() {
        return userId;
    }
}
