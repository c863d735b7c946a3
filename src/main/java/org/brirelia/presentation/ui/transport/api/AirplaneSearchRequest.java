package org.brirelia.presentation.ui.transport.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.brirelia.presentation.ui.transport.api.entities.Flight;

/** Answer of the flight search: the flights and the search session they belong to. */
public class AirplaneSearchRequest {

    /**
     * Read from the answer but never written back when Gson is set to take only exposed fields.
     * Without that setting, Expose has no effect.
     */
    @Expose(serialize = false)
    @SerializedName("session_id")
    private String sessionId;

    @Expose(serialize = false)
    @SerializedName("flights")
    private List<Flight> flights;

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Null when the answer has no flights key.
     */
    public List<Flight> getFlights() {
        return flights;
    }
}
