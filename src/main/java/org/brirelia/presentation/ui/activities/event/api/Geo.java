/*
 * Mutable holder for two latitude/longitude pairs, the plain pair and the pair with the suffix 2,
 * marking opposite corners of a map region. It carries no Gson or database annotations and is
 * filled only through its setters.
 */
package org.brirelia.presentation.ui.activities.event.api;

/** The corners (north-east and south-west) of the visible map region used in an event search. */
public class Geo {

    /**
     * Every coordinate is 0.0 until its setter runs.
     */
    private double latitude;
    private double longitude;
    private double latitude2;
    private double longitude2;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude2() {
        return latitude2;
    }

    public void setLatitude2(double latitude2) {
        this.latitude2 = latitude2;
    }

    public double getLongitude2() {
        return longitude2;
    }

    public void setLongitude2(double longitude2) {
        this.longitude2 = longitude2;
    }
}
