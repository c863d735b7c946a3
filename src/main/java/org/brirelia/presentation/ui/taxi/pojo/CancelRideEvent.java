/*
 * Mutable holder for the id of a ride to cancel, filled in after construction.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class CancelRideEvent {
    private String rideId;

    public String getRideId() {
        return rideId;
    }

    public void setRideId(String rideId) {
        this.rideId = rideId;
    }
}
