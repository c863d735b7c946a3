package org.brirelia.presentation.ui.taxi.utility;

import org.brirelia.presentation.ui.taxi.entity.TaxiRide;

/** The ride being created or recreated, shared between the taxi screens. */
public class TaxiRideHolder {
    /**
     * Static, so one ride at a time for the whole process; null until a screen sets it.
     */
    private static TaxiRide sTaxiRide;

    public static TaxiRide getTaxiRide() {
        return sTaxiRide;
    }

    public static void setTaxiRide(TaxiRide taxiRide) {
        sTaxiRide = taxiRide;
    }
}
