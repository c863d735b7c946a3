package org.brirelia.presentation.ui.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for the meeting and flight screens.
 */
public class DateUtils {

    /** A chosen day as the meetings list shows it: "05 March 2019". */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    /**
     * Time between two date strings written in the given format.
     *
     * @return {days, hours, minutes} (hours and minutes are what is left over), or null if a date can't be parsed
     */
    public static long[] getTimeDifference(String start, String end, DateFormat format) {
        Date startDate;
        Date endDate;
        try {
            startDate = format.parse(start);
            endDate = format.parse(end);
        } catch (ParseException e) {
            L.INSTANCE.e(e.getMessage());
            // Callers must handle null when either date fails to parse.
            return null;
        }
        // If the end is before the start, all three parts come out negative.
        long diff = endDate.getTime() - startDate.getTime();
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(days);
        // Minutes left after the whole hours: a 26.5-hour difference gives {1, 2, 30}.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
        return new long[]{days, hours, minutes};
    }
}
