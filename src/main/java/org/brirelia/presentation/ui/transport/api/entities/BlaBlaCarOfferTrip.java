/*
 * Holds one car-sharing trip from the transport search as read from JSON, together with its
 * travellers and the current user's check-in state. addPeople and removePeople change the
 * traveller list locally and keep totalPeople equal to its size. isMy and checkInId have setters
 * too, and People entries match by user id alone.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.profile.model.Profile;

/** A car-sharing (BlaBlaCar) trip found by the transport search; users can check in to it. */
public class BlaBlaCarOfferTrip implements Serializable {

    @Expose
    @SerializedName("trip_id")
    private String tripId;

    @Expose
    @SerializedName("site_link")
    private String siteLink;

    @Expose
    @SerializedName("departure_city")
    private String departureCity;

    @Expose
    @SerializedName("arrival_city")
    private String arrivalCity;

    /** "dd/MM/yyyy HH:mm:ss" */
    @Expose
    @SerializedName("departure_date")
    private String departureDate;

    @Expose
    @SerializedName("price")
    private String price;

    /**
     * Free seats as sent by the server; local adds and removes of people leave it unchanged.
     */
    @Expose
    @SerializedName("seats_left")
    private int seats_left;

    /**
     * Holds the server's count until a local add or remove replaces it with the list size. For
     * example, total_peoples 5 with 2 listed people becomes 3 after one addPeople.
     */
    @Expose
    @SerializedName("total_peoples")
    private int totalPeople;

    @Expose
    @SerializedName("people")
    private List<People> people;

    @Expose
    @SerializedName("is_my")
    private boolean isMy;

    /**
     * An int, so it is 0 when the JSON has no checkin_id.
     */
    @Expose
    @SerializedName("checkin_id")
    private int checkInId;

    public String getTripId() {
        return tripId;
    }

    public String getSiteLink() {
        return siteLink;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getPrice() {
        return price;
    }

    public int getSeats_left() {
        return seats_left;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    /**
     * Gson leaves the field null when the JSON has no "people" key, so the list is created here
     * and callers always get a list they can change.
     */
    public List<People> getPeople() {
        if (people == null) {
            people = new ArrayList<>();
        }
        return people;
    }

    public void addPeople(People p) {
        // getPeople runs first, so the field is non-null on the next line.
        getPeople().add(p);
        totalPeople = people.size();
    }

    public void removePeople(People p) {
        // List.remove uses People.equals, so an entry built from a Profile removes the server's
        // entry with the same user id. Only the first match is removed, and a null id removes
        // nothing.
        getPeople().remove(p);
        totalPeople = people.size();
    }

    public boolean isMy() {
        return isMy;
    }

    public void setIsMy(boolean isMy) {
        this.isMy = isMy;
    }

    public int getCheckInId() {
        return checkInId;
    }

    public void setCheckInId(int checkInId) {
        this.checkInId = checkInId;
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
         * Copies the profile's identity fields, and status is left null.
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
            // Two entries are equal when they share a non-null user id, and an entry with a null
            // id equals no object.
            return o instanceof People && userId != null && userId.equals(((People) o).userId);
        }

        @Override
        public int hashCode() {
            return userId != null ? userId.hashCode() : 0;
        }
    }
}
