/*
 * Describes a taxi booking within a trip plan: car name, booking time in seconds, status and
 * check-in id are read from JSON, while parent type, availability, visibility and an isBefore
 * value are set in code. getInfo turns the time and status into a short display line. Being
 * Serializable lets it travel inside the Serializable trip-plan models that hold it.
 */
package org.brirelia.presentation.ui.tripplan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;

public class TripPlanTaxi implements TripPlanSortType, Serializable {

    public static final int TAXI_TRIP_TYPE = 5;

    @SerializedName("car")
    @Expose(serialize = false)
    private String name;

    @SerializedName("time")
    @Expose(serialize = false)
    private long localTime;

    @SerializedName("status")
    @Expose(serialize = false)
    private int status;//0 - Cancel, 1 - Active, 2 - Finished

    @SerializedName("checkin_id")
    @Expose(serialize = false)
    private int checkinId;

    private String info;

    /**
     * No setter changes it, so getTripPlanType reports TAXI_TRIP_TYPE unless deserialization
     * overwrites the field.
     */
    private int type = TAXI_TRIP_TYPE;
    private int parentType;

    private boolean isAvailable = true;
    private boolean isVisible = false;

    private int isBefore;

    public TripPlanTaxi() {

    }

    @Override
    public int getTripPlanType() {
        return type;
    }

    public String getInfo() {
        // A new formatter is built on each call with the app's locale setting, so month names
        // follow that setting.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM HH:mm", AppPreferences.INSTANCE.getLocale());
        // localTime is in seconds; multiplying by 1000 gives the milliseconds Date expects.
        String dateStr = format.format(new Date(localTime * 1000));

        // Stays empty for a status outside the three known constants, so the line then ends in
        // "Car - ".
        String statusStr = "";
        switch (status) {
            case CallTaxiContract.TAXI_STATUS_CANCELED: {
                statusStr = "Cancel";
                break;
            }
            case CallTaxiContract.TAXI_STATUS_ACTIVE: {
                statusStr = "Active";
                break;
            }
            case CallTaxiContract.TAXI_STATUS_FINISHED: {
                statusStr = "Finish";
                break;
            }
        }
        // For an active booking the result is the formatted time followed by ", Car - Active".
        return dateStr + ", Car - " + statusStr;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public int getCheckin_id() {
        return checkinId;
    }

    public void setIsAvailable(boolean isAvai) {
        isAvailable = isAvai;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isS) {
        isVisible = isS;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getTime() {
        return localTime;
    }

    public int getStatus() {
        return status;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public int getIsBefore() {
        return isBefore;
    }

    public void setIsBefore(int isBefore) {
        this.isBefore = isBefore;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }

    /**
     * The int argument widens to the long field; it is stored as seconds, the unit getInfo
     * assumes.
     */
    public void setTime(int time) {
        this.localTime = time;
    }
}
