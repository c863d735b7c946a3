/*
 * Gson body for the trip search, with the fields named event_id and user_id by @SerializedName.
 */
package org.brirelia.presentation.ui.tripplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;

public class TripPlanByEventRequest {

    @Expose(serialize = false)
    @SerializedName("event_id")
    private int eventId;

    @Expose(serialize = false)
    @SerializedName("user_id")
    private BigInteger userId;

    /**
     * The cast keeps only the low 32 bits, so 4294967297 becomes 1.
     */
    public void setEventId(long id) {
       eventId = (int) id;
    }

    public void setUserId(BigInteger userId) {
        this.userId = userId;
    }
}
