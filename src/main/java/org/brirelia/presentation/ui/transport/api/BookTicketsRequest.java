package org.brirelia.presentation.ui.transport.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/** Body of a train booking: the search session, the seats and a passenger for each seat. */
public class BookTicketsRequest {

    /**
     * None of these fields has Expose, so a Gson that requires Expose would drop them all. A
     * default Gson leaves a null list out of the JSON.
     */
    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("seats")
    private List<Integer> listSeats;

    @SerializedName("passengers")
    private List<PeopleTickets> listPeopleTickets;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setListSeats(List<Integer> listSeats) {
        this.listSeats = listSeats;
    }

    public void setListPeopleTickets(List<PeopleTickets> listPeopleTickets) {
        this.listPeopleTickets = listPeopleTickets;
    }
}
