/*
 * Holds a ride status as a short, which is zero until setStatus is called.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class TaxiRideStatus {

    private short status;

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }
}
