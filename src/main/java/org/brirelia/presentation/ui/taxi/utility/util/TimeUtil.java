/*
 * Static helpers that format the current time or a Calendar as strings and convert between
 * milliseconds and epoch seconds.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeUtil {

    /**
     * Current time of day in UTC as zero-padded HH:mm:ss, e.g. 14:05:09.
     */
    public static String localTimeInUtc() {
        LocalTime localTime = new LocalTime(DateTimeZone.UTC);
        DateTimeFormatter dtf = DateTimeFormat.forPattern("HH:mm:ss");
        return dtf.print(localTime);
    }

    /**
     * Today's local date with pattern y-M-d, so month and day have no zero padding.
     */
    public static String getDate() {
        LocalDateTime localDateTime =
                new LocalDateTime();
        DateTimeFormatter dtf =
                DateTimeFormat.forPattern("y-M-d");
        return dtf.print(localDateTime);
    }

    /**
     * Adds the default zone's standard and DST offsets to the calendar's instant; with a two-hour
     * total offset, 7,200,000 ms is added. copyCal is the same object, so the caller's calendar
     * ends up in the default time zone.
     */
    public static long convertToLocal(final Calendar calendar) {
        Calendar copyCal = calendar;
        TimeZone tz = TimeZone.getDefault();
        copyCal.setTimeZone(tz);
        int localDST = copyCal.get(Calendar.DST_OFFSET);
        int localOffset = copyCal.get(Calendar.ZONE_OFFSET);
        int offset = localOffset + localDST;
        long timenow = calendar.getTimeInMillis();
        long time = timenow + offset;
        return time;
    }

    public static String getStringDate(Calendar calendarDate) {
        return new SimpleDateFormat("y-M-d").format(calendarDate.getTime());
    }

    public static String getStringTime(Calendar calendarTime) {
        return new SimpleDateFormat("HH:mm").format(calendarTime.getTime());
    }


    /**
     * Current epoch time in whole seconds, truncated by the integer division.
     */
    public static long setCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis() / 1000;
    }

    public static long getGMTTimeLong(Calendar calendar){
        return calendar.getTimeInMillis() /1000;
    }

    public static long getCurrentTimeFromInteger(int time) {
        // Multiplying by 1000L widens to long first, so seconds past about 2.1 million do not
        // overflow int; the result is simply time in milliseconds.
        return new Date(time * 1000L).getTime();
    }
}
