/*
 * A bought ticket kept both as a Gson model and as an ORMLite row, with column and JSON key names
 * taken from EventTicketDbContract. Every field except eventId is read from the response and
 * marked not to be serialised. eventId has no JSON mapping, so it stays 0 after parsing until the
 * caller sets it with setEventId, which lets stored rows be told apart by event.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A ticket the user bought for an event (GET .../event/tickets/bought/{eventId}). */
@DatabaseTable(tableName = EventTicketDbContract.TABLE_EVENT_TICKETS)
public class EventTicket implements Serializable {

    /**
     * The server id doubles as the table's primary key, so two tickets with the same id cannot
     * exist as separate rows.
     */
    @Expose(serialize = false)
    @SerializedName("id")
    @DatabaseField(columnName = EventTicketDbContract.ID, id = true)
    private int id;

    /**
     * Local column only; after parsing it holds 0 until setEventId is called.
     */
    @DatabaseField(columnName = EventTicketDbContract.EVENT_ID)
    private long eventId;

    @Expose(serialize = false)
    @SerializedName(EventTicketDbContract.NAME)
    @DatabaseField(columnName = EventTicketDbContract.NAME)
    private String name;

    @Expose(serialize = false)
    @SerializedName(EventTicketDbContract.EMAIL)
    @DatabaseField(columnName = EventTicketDbContract.EMAIL)
    private String email;

    @Expose(serialize = false)
    @SerializedName(EventTicketDbContract.PHONE)
    @DatabaseField(columnName = EventTicketDbContract.PHONE)
    private String phone;

    @Expose(serialize = false)
    @SerializedName(EventTicketDbContract.QR)
    @DatabaseField(columnName = EventTicketDbContract.QR)
    private String qr;

    @Expose(serialize = false)
    @SerializedName(EventTicketDbContract.TYPE)
    @DatabaseField(columnName = EventTicketDbContract.TYPE)
    private String type;

    /**
     * The price is kept as the server's string; nothing here parses it into a number.
     */
    @Expose(serialize = false)
    @SerializedName(EventTicketDbContract.PRICE)
    @DatabaseField(columnName = EventTicketDbContract.PRICE)
    private String price;

    public int getId() {
        return id;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getQr() {
        return qr;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
