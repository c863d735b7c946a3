/*
 * Holds a Calendar and a change flag in static fields, so code running in the same process can
 * share them. They start as null and false and are only read and replaced.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import java.util.Calendar;

public class CalendarUtil {
    private static Calendar sCalendar;
    private static boolean sIsChange;

    public static Calendar getCalendar() {
        return sCalendar;
    }

    public static void setCalendar(Calendar calendar) {
        CalendarUtil.sCalendar = calendar;
    }

    public static boolean isChange() {
        return sIsChange;
    }

    public static void setIsChange(boolean isChange) {
        sIsChange = isChange;
    }
}
