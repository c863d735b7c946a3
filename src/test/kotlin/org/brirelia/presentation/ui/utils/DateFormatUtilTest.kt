/*
 * Checks two date helpers under Robolectric with a plain Application. The event date pattern must
 * give a fixed text in the event's zone and, after the app language changes, parse back to the
 * same instant. getTimeDifference must split a span into days, hours and minutes, or give null for
 * a time it cannot read.
 */
package org.brirelia.presentation.ui.utils

import android.app.Application
import org.brirelia.AppTestRunner
import org.brirelia.presentation.ui.AppPreferences
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class DateFormatUtilTest {

    @Test
    fun eventDateShowsInTheEventZoneAndParsesBackInTheAppLanguage() {
        // the seed's event 1856062: "when" 1805184000, "timezone" Europe/Kiev
        val start = Date(1805184000L * 1000)
        val zone = TimeZone.getTimeZone("Europe/Kiev")
        AppPreferences.init(RuntimeEnvironment.getApplication())
        assertEquals("16, Mar 2027, 10:00", DateFormatUtil.getsEventDdMMMYYYY().apply { timeZone = zone }.format(start))

        // AboutEventFragment.addEventToCalendar parses the shown date with this pattern in the app's language
        AppPreferences.setLanguage("uk")
        val shown = DateFormatUtil.getsEventDdMMMYYYY().apply { timeZone = zone }.format(start)
        val parser = SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.locale).apply { timeZone = zone }
        // Equality to the millisecond holds because the start has no seconds, which the
        // minute-level pattern would drop.
        assertEquals(start, parser.parse(shown))
    }

    @Test
    fun flightDurationKeepsDaysOutOfTheHoursAndIsNullForAnUnreadableTime() {
        // AirPlaneDetailsFragment's segment times
        val df = SimpleDateFormat("dd.MM.yyyy HH:mm")
        // From 23:40 to 02:15 two calendar days later is 26 h 35 min, returned as 1 day, 2 h, 35
        // min rather than 26 hours.
        assertArrayEquals(longArrayOf(1, 2, 35), DateUtils.getTimeDifference("16.03.2027 23:40", "18.03.2027 02:15", df))
        assertNull(DateUtils.getTimeDifference("16.03.2027 23:40", "", df))
    }
}
