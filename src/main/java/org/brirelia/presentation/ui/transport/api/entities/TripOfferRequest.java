/*
 * Records one request for seats on a trip offer, read from JSON and cached by ORMLite in
 * table_trip_offer_request with request_id as its assigned key. The requesting user arrives as a
 * nested People object that is not stored, while userId and tripOfferId are columns only and never
 * come from JSON.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_trip_offer_request")
public class TripOfferRequest {
    /**
     * Named request states; the status field below is a plain int, and nothing here converts
     * between the two.
     */
    public enum STATUS {
        NOT_CONCIDERED,
        CONFIRMED,
        REJECTED
    }

    @SerializedName("request_id")
    @Expose(serialize = true)
    @DatabaseField(columnName = "request_id", id = true)
    private int request_id;
    @SerializedName("seats")
    @Expose(serialize = true)
    @DatabaseField(columnName = "seats")
    private int seats;
    @SerializedName("status")
    @Expose(serialize = true)
    @DatabaseField(columnName = "status")
    private int status;
    @SerializedName("user")
    @Expose(serialize = true)
    private People user;

    /**
     * Database-only columns without Expose, so Gson in Expose-only mode neither reads nor writes
     * them.
     */
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "trip_offer_id")
    private int tripOfferId;

    @Override
    public String toString() {
        return request_id + " : " + seats + " : " + status + " : " + user;
    }

    public int getRequest_id() {
        return request_id;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public People getUser() {
        return user;
    }

    public void setUser(People user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTripOfferId() {
        return tripOfferId;
    }

    public void setTripOfferId(int tripOfferId) {
        this.tripOfferId = tripOfferId;
    }
}
