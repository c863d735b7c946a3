/*
 * Turns a timestamp in milliseconds into a short label for how long ago it was, or into a full
 * formatted date once a week or more has passed.
 */
package org.brirelia.presentation.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * Durations in milliseconds, each built from the one above it.
     */
    public static final long SECONDS = 1000L;
    public static final long MINUTES = 60 * SECONDS;
    public static final long HOURS = 60 * MINUTES;
    public static final long DAYS = 24 * HOURS;
    public static final long WEEK =  7*DAYS;
    public static final SimpleDateFormat dateFromat = new SimpleDateFormat("HH:mm dd MMMM yyyy");

    /*
    * return elapsed time from date to now
    * @param: date
    * @return: elapsed time in string
    * */
    public static String getTimeAgo(long date) {
        long now = System.currentTimeMillis();
        long interval = now - date;
        // Buckets are checked smallest first with truncating division, so 90 minutes elapsed gives
        // "1 hours". A future timestamp makes the interval negative and yields "< min".
        if (interval < MINUTES) {
            return "< min" ;
        } else if (interval < HOURS) {
            return interval / MINUTES + " mins";
        } else if (interval < DAYS) {
            return interval / HOURS + " hours";
        } else if (interval < WEEK){
            return interval/DAYS + " days";
        }  else {
            return dateFromat.format(new Date(date));
        }
    }
}
