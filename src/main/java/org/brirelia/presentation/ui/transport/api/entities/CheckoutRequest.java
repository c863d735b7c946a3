package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Body of a check-out: the check-in to remove and its kind (3 = transport). */
public class CheckoutRequest {

    /**
     * Primitives are always serialized, so an unset id or type goes out as 0.
     */
    @Expose
    @SerializedName("checkin_id")
    private int checkinId;

    @Expose
    @SerializedName("type")
    private int type;

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
