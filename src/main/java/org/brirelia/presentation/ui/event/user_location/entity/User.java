package org.brirelia.presentation.ui.event.user_location.entity;

import com.google.gson.annotations.SerializedName;

/** A visitor's current position on the event map (GET .../events/{id}/people_geo/). */
public class User {

    /**
     * The user id is a string here.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("company")
    private String company;

    @SerializedName("position")
    private String position;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * Degrees. Stays 0 when the field is missing from the JSON, and there are no setters, so the
     * value comes only from parsing.
     */
    @SerializedName("pos_lat_crnt")
    private double posLatCrnt;

    @SerializedName("pos_lng_crnt")
    private double posLngCrnt;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public double getPosLatCrnt() {
        return posLatCrnt;
    }

    public double getPosLngCrnt() {
        return posLngCrnt;
    }
}
