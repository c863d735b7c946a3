/*
 * Opens EventUserLocationActivity, from the drawer or directly with an "EVENT_ID" extra, and
 * checks the markers it adds. ShadowGoogleMap records those markers. Each marker's title is JSON
 * holding the attendee's first_name and last_name, which the tests parse to find out who is shown.
 * After loading, the friends button must leave only the friends' markers. An unknown event must
 * end in a toast with no markers.
 */
package org.brirelia.presentation.ui.event.user_location

import android.content.Intent
import android.view.View
import com.google.android.gms.maps.model.LatLng
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.ShadowGoogleMap
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.activities.tickets.ProfScreens
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The drawer's map of the event's attendees who share their position. */
@RunWith(AppTestRunner::class)
class AttendeeMapTest {

    @Before
    fun start() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    @After
    fun tearDown() = ProfScreens.freshDatabase()

    @Test
    fun theMapShowsTheEventsAttendees() {
        ProfScreens.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The drawer tap starts the map activity. Its intent, with the extras the drawer adds, is
        // read from MainActivity's queue of started activities.
        with(MainDrawerTest) { main.tapDrawerItem(Const.GEOLOCATION) }
        val map = Robolectric.buildActivity(EventUserLocationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Markers are added after the backend answers, so the test waits until both attendees have
        // one.
        idleUntil { ShadowGoogleMap.markers.size == 2 }
        // a marker's title is the attendee as JSON (its info window reads it); Iryna shares her position but doesn't attend
        val names = ShadowGoogleMap.markers.map { JSONObject(it.title!!).let { u -> u.getString("first_name") + " " + u.getString("last_name") } }
        assertEquals(setOf("Olena Kovalenko", "Taras Melnyk"), names.toSet())
        // Each marker's position must match the coordinates the backend sent for that attendee,
        // not just its title.
        assertEquals(LatLng(50.4029, 30.6361), ShadowGoogleMap.markers.first { it.title!!.contains("Taras") }.position)
        // The friends button is tapped only after the progress bar is gone, so the filter applies
        // to the loaded set.
        idleUntil { map.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        // friends only: Olena's own marker goes
        map.findViewById<View>(R.id.friends_btn).performClick()
        // Comparing the whole list checks that exactly one marker is left, not just that the
        // friend's is among them.
        idleUntil { ShadowGoogleMap.markers.map { JSONObject(it.title!!).getString("first_name") } == listOf("Taras") }
    }

    @Test
    fun anEventTheServerDoesNotKnowShowsNoAttendees() {
        ProfScreens.logIn()
        // The event id is passed directly, skipping the drawer, so the activity asks the backend
        // for an event that has no attendee data.
        val intent = Intent(RuntimeEnvironment.getApplication(), EventUserLocationActivity::class.java).putExtra("EVENT_ID", 1L)
        Robolectric.buildActivity(EventUserLocationActivity::class.java, intent).setup()
        idleUntil { ShadowToast.getTextOfLatestToast() == "No visitors location on server" }
        assertTrue(ShadowGoogleMap.markers.isEmpty())
    }
}
