package org.brirelia.presentation.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.brirelia.presentation.ui.AppPreferences;

/**
 * The date formats the app shows and parses. Each call gives a new instance, since SimpleDateFormat is not thread-safe.
 */
public class DateFormatUtil {

    private static SimpleDateFormat create(String pattern) {
        // Display formats follow the device locale, so month and day names are in the device's
        // language.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    private static SimpleDateFormat createForApi(String pattern) {
        // Server formats use Locale.US, so writing and parsing API strings does not depend on the
        // device's language.
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** "14:05" */
    public static SimpleDateFormat getHhMmDateFormat() {
        return create("HH:mm");
    }

    /** "9:05" */
    public static SimpleDateFormat getHMmDateFormat() {
        return create("H:mm");
    }

    /** "14:05:09" */
    public static SimpleDateFormat getHHMmSsDateFormat() {
        return create("HH:mm:ss");
    }

    /** "5/3/2019", as the taxi screens show a ride date */
    public static SimpleDateFormat getdMyDateFormat() {
        return create("d/M/y");
    }

    /** "05 Mar" */
    public static SimpleDateFormat getDdMmmDateFormat() {
        return create("dd MMM");
    }

    /** "05 March" */
    public static SimpleDateFormat getDdMmmmDateFormat() {
        return create("dd MMMM");
    }

    /** "05 Mar 2019" */
    public static SimpleDateFormat getDdMmmYyyy() {
        return create("dd MMM yyyy");
    }

    /** "05.03.19" */
    public static SimpleDateFormat getDdMmYy() {
        return create("dd.MM.yy");
    }

    /** "05.03 14:05" */
    public static SimpleDateFormat getDdMmHhMm() {
        return create("dd.MM HH:mm");
    }

    /** "05/03/2019 14:05:09", the transport APIs' departure dates */
    public static SimpleDateFormat getDdMmYyyyHhMmSsDateFormat() {
        return createForApi("dd/MM/yyyy HH:mm:ss");
    }

    /** "05 March 2019 14:05" */
    public static SimpleDateFormat getDdMmmmYyyyHhMmDateFormat() {
        return create("dd MMMM yyyy HH:mm");
    }

    /** "2019-03-05" */
    public static SimpleDateFormat getYyyyMmDdDateFormat() {
        return createForApi("yyyy-MM-dd");
    }

    /** "2019-03-05 14:05:09", the API's date-time strings */
    public static SimpleDateFormat getYyyyMmDdHhMmSsDateFormat() {
        return createForApi("yyyy-MM-dd HH:mm:ss");
    }

    /** "2019-03-05 Tuesday 14:05" */
    public static SimpleDateFormat getYyyyMMddEEEEHmmDateFormat() {
        // EEEE is the full day name in the device's language.
        return create("yyyy-MM-dd EEEE H:mm");
    }

    /** "05, Mar 2019, 14:05", the event date in the app's language (parsed back with the same pattern) */
    public static SimpleDateFormat getsEventDdMMMYYYY() {
        // The locale is read on each call, so a change of app language applies to the next
        // formatter; text written in one language won't parse with another.
        return new SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.INSTANCE.getLocale());
    }
}
