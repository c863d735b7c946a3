package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A free seat: its number and type (1 upper, 2 lower, 3 side upper, 4 side lower, 5 middle). */
public class Seat {

    @Expose(serialize = false)
    @SerializedName("number")
    private int seatNumber;

    @Expose(serialize = false)
    @SerializedName("type")
    private int type;

    /**
     * Local UI state that is not in the JSON. It starts false for every parsed seat.
     */
    private boolean selected;

    public int getSeatNumber() {
        return seatNumber;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
