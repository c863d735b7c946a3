/*
 * Holds one hotel stay of a trip plan as read from JSON, plus client-side state for whether it is
 * available and for the taxi rides to and from it. The Gson-mapped fields carry @Expose(serialize
 * = false). A Gson that honours @Expose, as GsonUtils builds by default, fills them when reading
 * and leaves them out when writing. Such a Gson skips the unannotated fields both ways.
 * getTripPlanType, isAvailable, getCheckin_id and the taxi members implement TripPlanSortType and
 * ITripTaxi.
 */
package org.brirelia.presentation.ui.tripplan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The hotel stay of a trip plan. */
public class TripPlanHotel implements TripPlanSortType, ITripTaxi, Serializable {

    /**
     * Type code of a hotel stay. It seeds the type field, so a hotel keeps 2 when its JSON has no
     * "type".
     */
    public static final int HOTEL_TRIP_TYPE = 2;

    @SerializedName("checkin_id")
    @Expose(serialize = false)
    private int checkin_id;

    @SerializedName("hotel_id")
    @Expose(serialize = false)
    private int hotel_id;

    @SerializedName("name")
    @Expose(serialize = false)
    private String name;

    @SerializedName("city")
    @Expose(serialize = false)
    private String city;

    @SerializedName("rating")
    @Expose(serialize = false)
    private String rating;

    @SerializedName("in_date")
    @Expose(serialize = false)
    private int in_date;

    @SerializedName("out_date")
    @Expose(serialize = false)
    private int out_date;

    /**
     * Starts as HOTEL_TRIP_TYPE, and a "type" value in the JSON replaces it. getTripPlanType
     * returns whatever ends up here.
     */
    @SerializedName("type")
    @Expose(serialize = false)
    private int type = HOTEL_TRIP_TYPE;

    /**
     * Not mapped by Gson. It stays true until setIsAvailable changes it.
     */
    private boolean isAvailable = true;

    private TripPlanTaxi taxiTo;
    private TripPlanTaxi taxiFrom;
    private boolean isTaxiVisible = false;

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
    public int getCheckin_id() {
        return checkin_id;
    }

    public void setCheckin_id(int checkin_id) {
        this.checkin_id = checkin_id;
    }

    public int getHotel_id() {
        return hotel_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getIn_date() {
        return in_date;
    }

    public int getOut_date() {
        return out_date;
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
        this.isTaxiVisible = isVisible;
    }
}
