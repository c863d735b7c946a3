/*
 * Holds the body of a check-in: the transport's full number and trip id, the passenger's boarding
 * and leaving stations and times, the train's end stations, and a target. Values go in through
 * setters. A default Gson writes each field under its @SerializedName key and leaves out strings
 * that are null, while the two times and target are primitives and are always written.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Body of a train check-in. */
public class CheckinRequest {

    /**
     * GetPeoplesForTrainJSONRequest sends the same value under this key when it lists a train's
     * people.
     */
    @Expose
    @SerializedName("full_number")
    private String fullNumber;

    /**
     * Sent as "trip_id". It is null when not set and is then left out of the body.
     */
    @Expose
    @SerializedName("trip_id")
    private String tripId;

    @Expose
    @SerializedName("depart_station_passenger")
    private String departStationPassenger;

    @Expose
    @SerializedName("arrive_station_passenger")
    private String arriveStationPassenger;

    /**
     * The train's own first and last stations, as opposed to the passenger's stations above.
     */
    @Expose
    @SerializedName("depart_station_train")
    private String departStationTrain;

    @Expose
    @SerializedName("arrive_station_train")
    private String arriveStationTrain;

    /**
     * A primitive long, so an unset time is sent as 0 rather than left out.
     */
    @Expose
    @SerializedName("depart_time_passenger")
    private long departTimePassenger;

    @Expose
    @SerializedName("arrive_time_passenger")
    private long arriveTimePassenger;

    @Expose
    @SerializedName("target")
    private int target;

    public String getFullNumber() {
        return fullNumber;
    }

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getDepartStationPassenger() {
        return departStationPassenger;
    }

    public void setDepartStationPassenger(String departStationPassenger) {
        this.departStationPassenger = departStationPassenger;
    }

    public String getArriveStationPassenger() {
        return arriveStationPassenger;
    }

    public void setArriveStationPassenger(String arriveStationPassenger) {
        this.arriveStationPassenger = arriveStationPassenger;
    }

    public String getDepartStationTrain() {
        return departStationTrain;
    }

    public void setDepartStationTrain(String departStationTrain) {
        this.departStationTrain = departStationTrain;
    }

    public String getArriveStationTrain() {
        return arriveStationTrain;
    }

    public void setArriveStationTrain(String arriveStationTrain) {
        this.arriveStationTrain = arriveStationTrain;
    }

    public long getDepartTimePassenger() {
        return departTimePassenger;
    }

    public void setDepartTimePassenger(long departTimePassenger) {
        this.departTimePassenger = departTimePassenger;
    }

    public long getArriveTimePassenger() {
        return arriveTimePassenger;
    }

    public void setArriveTimePassenger(long arriveTimePassenger) {
        this.arriveTimePassenger = arriveTimePassenger;
    }

    public int getTarget() {
        return target;
    }
}
