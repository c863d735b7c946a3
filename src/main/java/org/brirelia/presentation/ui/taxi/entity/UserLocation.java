/*
 * Holds a user's current and previous position, each as latitude, longitude and timestamp strings,
 * plus an owning user id. Gson maps the position fields to the pos_*_crnt and pos_*_last JSON
 * keys, and the class is Serializable so whole instances can be passed or stored as one object.
 */
package org.brirelia.presentation.ui.taxi.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLocation implements Serializable {

    /**
     * This fixed value keeps instances that were serialized earlier readable after the class is
     * recompiled, as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 3365382650970804308L;

    /**
     * Coordinates and timestamps are kept as raw strings, so any numeric or date use needs parsing
     * by the caller, and null means the value was absent.
     */
    @SerializedName("pos_lat_crnt")
    private String currentLatPos;
    @SerializedName("pos_lng_crnt")
    private String currentLngPos;
    @SerializedName("pos_date_crnt")
    private String currentTimestamp;

    @SerializedName("pos_lat_last")
    private String previousLatPos;
    @SerializedName("pos_lng_last")
    private String previousLngPos;
    @SerializedName("pos_date_last")
    private String previousTimestamp;

    /**
     * Has no SerializedName, so Gson applies its field naming to this name instead of an explicit
     * key.
     */
    private String userId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCurrentLatPos() {
        return currentLatPos;
    }

    public void setCurrentLatPos(String currentLatPos) {
        this.currentLatPos = currentLatPos;
    }

    public String getCurrentLngPos() {
        return currentLngPos;
    }

    public void setCurrentLngPos(String currentLngPos) {
        this.currentLngPos = currentLngPos;
    }

    public String getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(String currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    public String getPreviousLatPos() {
        return previousLatPos;
    }

    public void setPreviousLatPos(String previousLatPos) {
        this.previousLatPos = previousLatPos;
    }

    public String getPreviousLngPos() {
        return previousLngPos;
    }

    public void setPreviousLngPos(String previousLngPos) {
        this.previousLngPos = previousLngPos;
    }

    public String getPreviousTimestamp() {
        return previousTimestamp;
    }

    public void setPreviousTimestamp(String previousTimestamp) {
        this.previousTimestamp = previousTimestamp;
    }


}
