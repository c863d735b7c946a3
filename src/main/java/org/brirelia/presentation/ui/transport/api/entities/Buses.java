/*
 * Holds one bus trip from the transport search as read from JSON: addresses, departure time, price
 * by currency, free tickets, the people on board and the current user's check-in state. Travellers
 * can be added or removed locally, which keeps totalPeoples equal to the list size, and People
 * entries match by user id alone.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.profile.model.Profile;

/** A bus trip found by the transport search; users can check in to it. */
public class Buses implements Serializable {

    @Expose
    @SerializedName("trip_id")
    private String tripId;

    @Expose
    @SerializedName("departure_address")
    private String departureAddress;

    @Expose
    @SerializedName("arrival_address")
    private String arrivalAddress;

    /** Departure time in milliseconds. */
    @Expose
    @SerializedName("depart_time")
    private long departTime;

    /**
     * Null when the JSON has no "exchanges" object, so check it before reading the price.
     */
    @Expose
    @SerializedName("exchanges")
    private Exchanges exchanges;

    /**
     * Local adds and removes of people leave it unchanged.
     */
    @Expose
    @SerializedName("free_tickets")
    private int freeTickets;

    /**
     * Holds the server's count until the first local add or remove, after which it is the list
     * size. For example, 4 with 1 listed person becomes 0 after that person is removed.
     */
    @Expose
    @SerializedName("total_peoples")
    private int totalPeoples;

    @Expose
    @SerializedName("people")
    private List<People> people;

    @Expose
    @SerializedName("is_my")
    private boolean isMy;

    /**
     * An int, so it is 0 when the JSON lacks checkin_id.
     */
    @Expose
    @SerializedName("checkin_id")
    private int checkinId;

    public String getTripId() {
        return tripId;
    }

    public String getDepartureAddress() {
        return departureAddress;
    }

    public String getArrivalAddress() {
        return arrivalAddress;
    }

    public long getDepartTime() {
        return departTime;
    }

    public Exchanges getExchanges() {
        return exchanges;
    }

    public int getFreeTickets() {
        return freeTickets;
    }

    public int getTotalPeoples() {
        return totalPeoples;
    }

    /**
     * Creates an empty list when the JSON had no "people" key, so callers never get null and can
     * add to the result.
     */
    public List<People> getPeople() {
        if (people == null) {
            people = new ArrayList<>();
        }
        return people;
    }

    public void addPeople(People p) {
        getPeople().add(p);
        totalPeoples = people.size();
    }

    public void removePeople(People p) {
        // Removes the first entry whose user id is equal, even if it is a different object built
        // from a Profile. A null id removes nothing.
        getPeople().remove(p);
        totalPeoples = people.size();
    }

    public boolean isMy() {
        return isMy;
    }

    public void setIsMy(boolean isMy) {
        this.isMy = isMy;
    }

    public int getCheckinId() {
        return checkinId;
    }

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }

    /** Ticket price by currency. */
    public static class Exchanges implements Serializable {
        @Expose
        @SerializedName("UAH")
        private Double uah;

        /**
         * The value is boxed, so it is null when the JSON has no "UAH" key, and unboxing it then
         * throws a NullPointerException.
         */
        public Double getUAH() {
            return uah;
        }
    }

    /** A user checked in to this trip. */
    public static class People implements Serializable {
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("last_name")
        private String lastName;
        @Expose
        @SerializedName("avatar_url")
        private String avatarUrl;
        @Expose
        @SerializedName("position")
        private String position;
        @Expose
        @SerializedName("status")
        private String status;

        public People() {
        }

        /**
         * Takes the id, names, avatar and position from the profile, and status stays null.
         */
        public People(Profile profile) {
            userId = profile.getId();
            firstName = profile.getFirstName();
            lastName = profile.getLastName();
            avatarUrl = profile.getAvatarUrl();
            position = profile.getPosition();
        }

        public String getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getPosition() {
            return position;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public boolean equals(Object o) {
            // Equal means the same non-null user id, and an entry with a null id equals nothing.
            return o instanceof People && userId != null && userId.equals(((People) o).userId);
        }

        @Override
        public int hashCode() {
            return userId != null ? userId.hashCode() : 0;
        }
    }
}
