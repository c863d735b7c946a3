/*
 * String constants naming a check-in table and its keys, which tie a check-in to a flight,
 * segments, a trip and a supplier.
 */
package org.brirelia.presentation.ui.transport.utils;

public class AirPlaneCheckinDbContract {

    public static final String DB_NAME = "table_air_plane_chick";

    public static final String CHECKIN_ID = "checkin_id";
    public static final String FLIGHT = "flight";
    public static final String SEGMENTS = "segments";
    public static final String TRIP_ID = "trip_id";
    /**
     * Alias that holds the same string as CHECKIN_ID.
     */
    public static final String CHECK_IN_ID = CHECKIN_ID;
    public static final String SUPPLIER = "supplier";
}
