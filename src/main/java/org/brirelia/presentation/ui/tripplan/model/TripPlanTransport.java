/*
 * Models a transport leg of a trip plan as Gson parses it: number, carriage, seat, endpoints,
 * stations, departure and arrival times and an is_before value, all read from JSON but left out
 * when a Gson honouring @Expose writes it. Local-only state adds an availability flag and optional
 * taxi entries before and after the leg, with a flag for showing them. As Serializable, an
 * instance carries its attached TripPlanTaxi objects along, which works because that class is
 * Serializable too.
 */
package org.brirelia.presentation.ui.tripplan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripPlanTransport implements TripPlanSortType, ITripTaxi, Serializable {

    /**
     * Transport code 3; the JSON "type" key can replace the default stored in type.
     */
    public static final int TRANSPORT_TRIP_TYPE = 3;

    @SerializedName("checkin_id")
    @Expose(serialize = false)
    private int checkin_id;

    @SerializedName("full_number")
    @Expose(serialize = false)
    private String full_number;

    @SerializedName("carriage")
    @Expose(serialize = false)
    private String carriage;

    @SerializedName("seat")
    @Expose(serialize = false)
    private String seat;

    @SerializedName("from")
    @Expose(serialize = false)
    private String from;

    @SerializedName("to")
    @Expose(serialize = false)
    private String to;

    @SerializedName("type")
    @Expose(serialize = false)
    private int type = TRANSPORT_TRIP_TYPE;

    @SerializedName("depart_time")
    @Expose(serialize = false)
    private int depart_time;

    @SerializedName("arrive_time")
    @Expose(serialize = false)
    private int arrive_time;

    @SerializedName("depart_station")
    @Expose(serialize = false)
    private String depart_station;

    @SerializedName("arrive_station")
    @Expose(serialize = false)
    private String arrive_station;

    /**
     * Stays -1 when the JSON has no is_before key, since the no-argument constructor lets the
     * initializer run.
     */
    @SerializedName("is_before")
    @Expose(serialize = false)
    private int isBefore = -1;

    /**
     * No JSON mapping; starts true and changes only through setIsAvailable.
     */
    private boolean isAvailable = true;

    /**
     * Serialized along with the leg when set; because TripPlanTaxi is Serializable, writing the
     * leg does not throw NotSerializableException here.
     */
    private TripPlanTaxi taxiTo;
    private TripPlanTaxi taxiFrom;
    private boolean isTaxiVisible = false;

    /**
     * Gson builds instances through this constructor, so the defaults for type, isBefore and
     * isAvailable hold.
     */
    public TripPlanTransport() {

    }

    /**
     * Reads the JSON key checkin_id, the id shared with the other trip-plan models for sorting.
     */
    @Override
    public int getCheckin_id() {
        return checkin_id;
    }

    public void setCheckin_id(int checkin_id) {
        this.checkin_id = checkin_id;
    }

    public String getFull_number() {
        return full_number;
    }

    public void setFull_number(String full_number) {
        this.full_number = full_number;
    }

    public String getCarriage() {
        return carriage;
    }

    public void setCarriage(String carriage) {
        this.carriage = carriage;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getDepart_time() {
        return depart_time;
    }

    public void setDepart_time(int depart_time) {
        this.depart_time = depart_time;
    }

    public int getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(int arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getDepart_station() {
        return depart_station;
    }

    public void setDepart_station(String depart_station) {
        this.depart_station = depart_station;
    }

    public String getArrive_station() {
        return arrive_station;
    }

    public void setArrive_station(String arrive_station) {
        this.arrive_station = arrive_station;
    }

    @Override
    public int getTripPlanType() {
        return type;
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvai) {
        isAvailable = isAvai;
    }

    @Override
    public TripPlanTaxi getTaxiTo() {
        return taxiTo;
    }

    @Override
    public TripPlanTaxi getTaxiFrom() {
        return taxiFrom;
    }

    @Override
    public void setTaxiTo(TripPlanTaxi taxiModel) {
        this.taxiTo = taxiModel;
    }

    @Override
    public void setTaxiFrom(TripPlanTaxi taxiModel) {
        this.taxiFrom = taxiModel;
    }

    @Override
    public boolean isTaxiVisible() {
        return isTaxiVisible;
    }

    @Override
    public void setTripTaxiVisibility(boolean isVisible) {
        // Only the leg's own flag changes; each TripPlanTaxi keeps its separate isVisible value.
        this.isTaxiVisible = isVisible;
    }

    public int getIsBefore() {
        return isBefore;
    }

    public void setIsBefore(int isBefore) {
        this.isBefore = isBefore;
    }
}
