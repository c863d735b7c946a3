/*
 * Holds one train trip that Gson reads from JSON, with its endpoints, times, free wagon tickets
 * and passengers. It reports itself as a TRAIN and supplies the sort key that ITransportSortType
 * callers use to order trips by arrival, departure or trip length. The travel-time text is derived
 * from the two times on first request and cached. Both list setters copy their input and ignore
 * null, while the getters hand out the held list itself.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.transport.TransportUtils;
import org.brirelia.presentation.ui.transport.api.WagonLight;
import org.brirelia.presentation.ui.transport.fragments.ITransportSortType;
import org.brirelia.presentation.ui.transport.fragments.ITransportType;

public class Transport implements ITransportType, ITransportSortType, Serializable {
    @SerializedName("checkin_id")
    @Expose(serialize = false)
    private int checkinId;
    @SerializedName("total_peoples")
    @Expose(serialize = false)
    private int totalPeoples;
    @SerializedName("arrive_time")
    @Expose(serialize = false)
    private long arriveTime;
    @SerializedName("full_number")
    @Expose(serialize = false)
    private String fullNumber;
    @SerializedName("friends_count")
    @Expose(serialize = false)
    private int friendsCount;
    @SerializedName("city_from")
    @Expose(serialize = false)
    private String cityFrom;
    @SerializedName("city_to")
    @Expose(serialize = false)
    private String cityTo;
    @SerializedName("free_tickets")
    @Expose(serialize = false)
    private ArrayList<WagonLight> listTickets;
    @SerializedName("depart_time")
    @Expose(serialize = false)
    private long departTime;
    @SerializedName("trip_id")
    @Expose(serialize = false)
    private String tripId;

    @SerializedName("people")
    @Expose(serialize = false)
    private ArrayList<People> listPeople;

    @SerializedName("is_my")
    @Expose(serialize = false)
    private boolean isMy;

    public ArrayList<People> getListPeople() {
        // Returns the held list, so changes made by the caller alter this object; it is null until
        // set or until addPeople runs.
        return listPeople;
    }

    public void setListPeople(List<People> listPeople) {
        // A null argument is ignored and leaves any earlier list in place; otherwise a copy is
        // stored, so later changes to the caller's list don't reach this object.
        if (listPeople != null) {
            this.listPeople = new ArrayList<>(listPeople);
        }
    }

    public void addPeople(People p){
        // Creates the list on first add, so this works on a freshly parsed trip that came without
        // people.
        if(listPeople == null){
            listPeople = new ArrayList<>();
        }
        listPeople.add(p);
    }

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean isMy) {
        this.isMy = isMy;
    }

    public int getCheckinId() {
        return checkinId;
    }

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }

    public int getTotalPeoples() {
        return totalPeoples;
    }

    public void setTotalPeoples(int totalPeoples) {
        this.totalPeoples = totalPeoples;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getFullNumber() {
        return fullNumber;
    }

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public String getCityFrom() {
        return cityFrom;
    }

    public void setCityFrom(String cityFrom) {
        this.cityFrom = cityFrom;
    }

    public String getCityTo() {
        return cityTo;
    }

    public void setCityTo(String cityTo) {
        this.cityTo = cityTo;
    }

    public ArrayList<WagonLight> getListTickets() {
        return listTickets;
    }

    public void setListTickets(List<WagonLight> listTickets) {
        // Same null-ignoring copy as setListPeople.
        if (listTickets != null) {
            this.listTickets = new ArrayList<>(listTickets);
        }
    }

    public long getDepartTime() {
        return departTime;
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTimeToroad() {
        // Computed once from the current times and cached; changing departTime or arriveTime
        // afterwards does not refresh it, so set the times first or pass null to setTimeToroad to
        // force a recompute.
        if (timeToroad == null) {
            timeToroad = TransportUtils.getTimeToRoad(departTime, arriveTime);
        }
        return timeToroad;
    }

    public void setTimeToroad(String timeToroad) {
        this.timeToroad = timeToroad;
    }

    /**
     * Cache for getTimeToroad; with no Expose or SerializedName, Gson in Expose-only mode neither
     * reads nor writes it, though Java serialization keeps it.
     */
    private String timeToroad;

    @Override
    public TransportType getTransportType() {
        return TransportType.TRAIN;
    }

    @Override
    public long getSortValue(TransportSortType sortType) {
        if (sortType == TransportSortType.ARRIVE) {
            return getArriveTime();
        } else if (sortType == TransportSortType.DEPART) {
            return getDepartTime();
        } else if (sortType == TransportSortType.TIMEINROAD) {
            // Trip length as the raw difference in the same unit as the two times, e.g. depart
            // 1000 and arrive 4600 give 3600.
            return getArriveTime() - getDepartTime();
        } else {
            // Any other value, null included, is rejected here.
            throw new IllegalArgumentException();
        }
    }


}
