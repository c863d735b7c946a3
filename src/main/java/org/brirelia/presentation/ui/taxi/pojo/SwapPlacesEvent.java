/*
 * Event carrying two places, each an address string paired with a LatLng, so a receiver can
 * exchange the first and second entries. All four fields start null and are set separately, so an
 * address and its location stay out of step if only one of the pair is set.
 */
package org.brirelia.presentation.ui.taxi.pojo;

import com.google.android.gms.maps.model.LatLng;

public class SwapPlacesEvent {

    private String firstAddress;
    private LatLng firstLocation;
    private String secondAddress;
    private LatLng secondLocation;

    public String getFirstAddress() {
        return firstAddress;
    }

    public void setFirstAddress(String firstAddress) {
        this.firstAddress = firstAddress;
    }

    public LatLng getFirstLocation() {
        return firstLocation;
    }

    public void setFirstLocation(LatLng firstLocation) {
        this.firstLocation = firstLocation;
    }

    public String getSecondAddress() {
        return secondAddress;
    }

    public void setSecondAddress(String secondAddress) {
        this.secondAddress = secondAddress;
    }

    public LatLng getSecondLocation() {
        return secondLocation;
    }

    public void setSecondLocation(LatLng secondLocation) {
        this.secondLocation = secondLocation;
    }
}
