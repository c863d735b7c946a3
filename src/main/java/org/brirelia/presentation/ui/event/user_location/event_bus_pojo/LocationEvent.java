package org.brirelia.presentation.ui.event.user_location.event_bus_pojo;

import android.location.Location;

/** The device's new location, posted by the location services. */
public class LocationEvent {

    /**
     * EventUserLocationActivity receives this on a background thread.
     */
    private final Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
