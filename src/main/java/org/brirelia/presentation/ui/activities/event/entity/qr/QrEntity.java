/*
 * One scan record from the server, kept as an ORMLite row keyed by its server id. The nested user
 * object points at a row of the User table through a foreign column with auto refresh, so querying
 * a scan also fills its User from that table. crDate is a boxed Long and is null when the response
 * leaves it out.
 */
package org.brirelia.presentation.ui.activities.event.entity.qr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.brirelia.presentation.ui.activities.event.entity.QrUserContract;

/** A QR scan between users at an event: who was met, where and when (crdate, in seconds). */
@DatabaseTable(tableName = QrUserContract.DB_QR_TABLE_NAME)
public class QrEntity {

    @Expose
    @SerializedName(QrUserContract.ID)
    @DatabaseField(columnName = QrUserContract.ID, id = true)
    private long id;

    @Expose
    @SerializedName(QrUserContract.EVENT_ID)
    @DatabaseField(columnName = QrUserContract.EVENT_ID)
    private long eventId;

    /**
     * A separate column from the nested user's own id; nothing here checks that the two match.
     */
    @Expose
    @SerializedName(QrUserContract.USER_ID)
    @DatabaseField(columnName = QrUserContract.USER_ID)
    private long userId;

    @Expose
    @SerializedName(QrUserContract.EVENT)
    @DatabaseField(columnName = QrUserContract.EVENT)
    private String event;

    @Expose
    @SerializedName(QrUserContract.STATUS)
    @DatabaseField(columnName = QrUserContract.STATUS)
    private int status;

    /**
     * Seconds, so multiply by 1000 before passing it to Java APIs that take milliseconds, for
     * example 1700000000 becomes 1700000000000; check for null before unboxing.
     */
    @Expose
    @SerializedName(QrUserContract.CR_DATE)
    @DatabaseField(columnName = QrUserContract.CR_DATE)
    private Long crDate;

    /**
     * Only the User's id is kept in this column; foreignAutoRefresh loads the rest of the User
     * when a scan is queried.
     */
    @Expose
    @SerializedName("user")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "user")
    private User user;

    public long getId() {
        return id;
    }

    public long getEventId() {
        return eventId;
    }

    public long getUserId() {
        return userId;
    }

    public String getEvent() {
        return event;
    }

    public int getStatus() {
        return status;
    }

    public Long getCrDate() {
        return crDate;
    }

    public User getUser() {
        return user;
    }
}
