/*
 * Holds one event entry of a trip plan as Gson reads it from JSON, plus local state the JSON never
 * carries: an availability flag and two optional taxi entries with a flag for showing them. Every
 * mapped field is marked @Expose(serialize = false), so a Gson that honours @Expose fills these
 * fields when parsing but leaves them out when writing. The type code used for trip-plan sorting
 * defaults to EVENT_TRIP_TYPE unless the JSON supplies its own "type".
 */
package org.brirelia.presentation.ui.tripplan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripPlanEvent implements TripPlanSortType, ITripTaxi {

    @SerializedName("event_id")
    @Expose(serialize = false)
    private int event_id;

    @SerializedName("name")
    @Expose(serialize = false)
    private String name;

    @SerializedName("when")
    @Expose(serialize = false)
    private int when;

    @SerializedName("city")
    @Expose(serialize = false)
    private String city;

    @SerializedName("where")
    @Expose(serialize = false)
    private String where;

    @SerializedName("address")
    @Expose(serialize = false)
    private String address;

    @SerializedName("poster_small")
    @Expose(serialize = false)
    private String poster_small;

    @SerializedName("type")
    @Expose(serialize = false)
    private int type = EVENT_TRIP_TYPE;

    /**
     * Event code 1, beside 3 for transport and 5 for taxi in the sibling models.
     */
    public static final int EVENT_TRIP_TYPE = 1;

    @SerializedName("checkin_id")
    @Expose(serialize = false)
    private int checkinId;

    private boolean isAvailable = true;

    private TripPlanTaxi taxiTo;
    private TripPlanTaxi taxiFrom;
    /**
     * Toggled through setTripTaxiVisibility; it does not touch the isVisible flag inside either
     * taxi entry.
     */
    private boolean isTaxiVisible = false;

    /**
     * An explicit no-argument constructor lets Gson run the field initializers, so type and
     * isAvailable keep their defaults when the JSON lacks them.
     */
    public TripPlanEvent() {

    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWhen() {
        return when;
    }

    public void setWhen(int when) {
        this.when = when;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoster_small() {
        return poster_small;
    }

    public void setPoster_small(String poster_small) {
        this.poster_small = poster_small;
    }

    @Override
    public int getTripPlanType() {
        return type;
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * The field is named checkinId but is filled from the JSON key checkin_id.
     */
    @Override
    public int getCheckin_id() {
        return checkinId;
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
        this.isTaxiVisible = isVisible;
    }

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }

}
