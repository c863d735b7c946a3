/*
 * Holds one fellow traveller as read from JSON, with the person's check-in nested under "checkin"
 * and parsed as a Checkin. Unlike the People classes nested in the trip types, it reads the avatar
 * from "avatar", has setters for every field and defines no equals, so list lookups compare by
 * identity.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A user who travels by the same transport (checked in to it). */
public class People implements Serializable {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    /**
     * The key here is "avatar", while the trip types' nested People read "avatar_url".
     */
    @Expose
    @SerializedName("avatar")
    private String avatarUrl;

    @Expose
    @SerializedName("position")
    private String position;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("checkin")
    private Checkin checkin;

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

    public String getName() {
        // Null parts become empty and the result is trimmed, so "Ann" with no last name gives
        // "Ann" with no trailing space.
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Checkin getCheckin() {
        return checkin;
    }

    public void setCheckin(Checkin checkin) {
        this.checkin = checkin;
    }
}
