/*
 * Reads the seat list of one carriage from JSON, and getListSeats returns null when the answer has
 * no "seats" key.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The seats of one carriage. */
public class Carriages {

    @Expose(serialize = false)
    @SerializedName("seats")
    private List<Seat> listSeats;

    public List<Seat> getListSeats() {
        return listSeats;
    }
}
