/*
 * Body that places a check-in in the trip plan, optionally before or after a parent check-in. The
 * fields are boxed Integers, so any field whose setter is never called stays null. A default Gson
 * omits null fields, so only the values actually set reach the JSON. Each setter boxes its int
 * argument.
 */
package org.brirelia.presentation.ui.tripplan.model;

import com.google.gson.annotations.SerializedName;

/** The body that adds a check-in (event, hotel, transport or taxi) to the trip plan. */
public class TripPlanRequest {

    @SerializedName("checkin_id")
    private Integer id;

    @SerializedName("type")
    private Integer type;

    @SerializedName("is_before")
    private Integer isBefore;

    @SerializedName("parent_checkin_id")
    private Integer parentCheckinId;

    @SerializedName("parent_type")
    private Integer parentType;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsBefore(int isBefore) {
        this.isBefore = isBefore;
    }

    public void setParentCheckinId(int parentCheckinId) {
        this.parentCheckinId = parentCheckinId;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }
}
