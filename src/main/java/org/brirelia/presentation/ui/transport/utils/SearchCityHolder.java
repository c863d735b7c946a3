/*
 * Keeps the chosen origin and destination cities in static fields shared across the whole process;
 * both are null until set and are read and written without locking.
 */
package org.brirelia.presentation.ui.transport.utils;

import org.brirelia.presentation.ui.activities.event.fragment.entity.City;

public class SearchCityHolder {
    private static City sCityFrom;
    private static City sCityTo;

    public static City getCityFrom() {
        return sCityFrom;
    }

    public static void setCityFrom(City cityFrom) {
        sCityFrom = cityFrom;
    }

    public static City getCityTo() {
        return sCityTo;
    }

    public static void setCityTo(City cityTo) {
        sCityTo = cityTo;
    }
}
