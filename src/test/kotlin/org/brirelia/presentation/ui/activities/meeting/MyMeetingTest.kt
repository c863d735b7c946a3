/*
 * Drives the old meeting screens under Robolectric as a logged-in user. Most tests open
 * MyMeetingActivity through the main screen's drawer, pick a schedule row by its first text (the
 * partner's name) and click a button or the list item. The screen that click starts is then built
 * by hand from the recorded intent. Asynchronous results are awaited with idleUntil polls.
 * Readbacks either reopen the screen after dropping the local meeting copy, or wait for the
 * refreshed row in place. Tokens and the default time zone are switched within a test, and the
 * zone is restored in a finally block.
 */
package org.brirelia.presentation.ui.activities.meeting

import android.location.Location
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.ShadowGoogleMap
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.features.meetings.MeetingScreens
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The drawer's "My meeting" (old flow): the meetings from the server's schedule; an invitation confirmed; a meeting moved on the time plan; a request to meet a person. */
@RunWith(AppTestRunner::class)
class MyMeetingTest {

    /**
     * Runs before each test, so every test here starts logged in.
     */
    @Before
    fun logIn() = startLoggedIn()

    /** The list of the "all" page, once the schedule is loaded. */
    private fun list(activity: MyMeetingActivity): ListView {
        lateinit var list: ListView
        idleUntil {
            // This is the tag FragmentPagerAdapter gives the fragment at page 0 of the pager, so
            // the "all" page is found without holding the adapter.
            val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:0")
            // Until the page's view exists, the elvis returns false from the lambda, so idleUntil
            // keeps polling instead of failing on a null view.
            list = page?.view?.findViewById(R.id.listViewEvent) ?: return@idleUntil false
            // An empty adapter also counts as not ready: the list is returned only once the
            // schedule has filled it.
            list.adapter.count > 0
        }
        return list
    }

    /**
     * Each row is built by adapter.getView with no recycled view, so every item yields a bound
     * view whether or not the ListView has laid it out.
     */
    private fun rows(activity: MyMeetingActivity): List<View> =
        list(activity).let { list -> (0 until list.adapter.count).map { list.adapter.getView(it, null, list) } }

    /** Opens "My meeting" from the drawer. */
    private fun openFromDrawer(): Pair<MyMeetingActivity, android.content.Intent> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The with block brings MainDrawerTest's tapDrawerItem extension into scope for main.
        with(MainDrawerTest) { main.tapDrawerItem(Const.MY_MEETING) }
        val intent = shadowOf(main).nextStartedActivity
        // The intent is returned as well, so a test can open the same screen a second time.
        return Robolectric.buildActivity(MyMeetingActivity::class.java, intent).setup().get() to intent
    }

    @Test
    fun aWaitingInvitationIsConfirmed() {
        val (meetings, intent) = openFromDrawer()

        val rows = rows(meetings)
        // Both scheduled meetings must be present, in any order.
        assertEquals(setOf("Iryna Bondar", "Taras Melnyk"), rows.map { texts(it)[0] }.toSet())
        val taras = rows.first { texts(it)[0] == "Taras Melnyk" }
        assertTrue(texts(taras).containsAll(listOf("Kyiv Furniture Expo 2027", "Stand B12", "Waiting for an answer")))
        taras.findViewById<View>(R.id.btn_confirm).performClick()
        // Rows are rebuilt on each poll, so the check sees the adapter's current data rather than
        // the view that was clicked.
        idleUntil { rows(meetings).any { texts(it)[0] == "Taras Melnyk" && texts(it).contains("Accepted") } }
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so get() returns only
        // after every AsyncTask queued before this empty task has finished.
        java.util.concurrent.FutureTask<Unit> {}.also { android.os.AsyncTask.SERIAL_EXECUTOR.execute(it) }.get() // the answer is sent
        MeetingDAO().deleteAllMeetings() // the local copy dropped: what shows next comes from the server

        // read back: opened again, the server's schedule has it confirmed
        val again = Robolectric.buildActivity(MyMeetingActivity::class.java, intent).setup().get()
        val row = rows(again).first { texts(it)[0] == "Taras Melnyk" }
        assertTrue(texts(row).contains("Accepted"))
        // A confirmed meeting shows no confirm button.
        assertEquals(View.GONE, row.findViewById<View>(R.id.btn_confirm).visibility)
    }

    @Test
    fun anAcceptedMeetingIsMovedToAnotherTime() {
        val (meetings, _) = openFromDrawer()
        rows(meetings).first { texts(it)[0] == "Iryna Bondar" }.findViewById<View>(R.id.btn_edit).performClick()
        lateinit var next: android.content.Intent
        // The edit click may start the time plan only after background work, so the started intent
        // is polled for and kept.
        idleUntil { shadowOf(meetings).nextStartedActivity?.also { next = it } != null }
        assertEquals(TimePlanActivity::class.java.name, next.component!!.className)
        val plan = Robolectric.buildActivity(TimePlanActivity::class.java, next).setup().get()
        val list = plan.findViewById<RecyclerView>(R.id.timePlanRecyclerView)
        // the event's first slot is free for both; at 11:00 Taras's invitation waits
        idleUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(0) != null && plan.adapter!!.getItems().any { it.firstName == "Taras" } }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // the schedule read again from the server has the meeting with Iryna there, waiting for her answer
        idleUntil {
            // The holder at position 0 is looked up again on each poll, since it may be rebound
            // when the schedule reloads.
            val row = list.findViewHolderForAdapterPosition(0)?.itemView
            row != null && texts(row).containsAll(listOf("Iryna Bondar", "Waiting for an answer"))
        }
    }

    @Test
    fun aMeetingsDetailsShowAndConfirmingSetsAReminder() {
        val (meetings, _) = openFromDrawer()
        // performItemClick with Taras's index acts as a tap on his row; the view is null and the
        // id is 0, since the position picks the meeting.
        list(meetings).performItemClick(null, rows(meetings).indexOfFirst { texts(it)[0] == "Taras Melnyk" }, 0)
        MeetingScreens.bindLocationService()
        val detail = Robolectric.buildActivity(MeetingDetailActivity::class.java, shadowOf(meetings).nextStartedActivity).setup().get()
        val page = detail.findViewById<View>(R.id.scroll_view)
        idleUntil { texts(page).contains("Melnyk Taras") } // filled once the map is ready
        assertTrue(texts(page).containsAll(listOf("Let's discuss the new oak collection", "Stand B12", "Waiting for an answer")))
        detail.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming must schedule an alarm; the !! fails the test if none was set.
        val alarm = shadowOf(detail.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm!!
        // The meeting time in epoch seconds, less 600 seconds, times 1000 for AlarmManager's
        // milliseconds.
        assertEquals((1805187600L - 600) * 1000, alarm.triggerAtTime) // ten minutes before the meeting
        // Sending the alarm's PendingIntent fires now what the alarm would fire later, so the
        // reminder can be checked.
        alarm.operation!!.send()
        val notifications = shadowOf(detail.getSystemService(android.app.NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Meeting with Taras Melnyk", shadowOf(notifications.allNotifications[0]).contentText)
    }

    @Test
    fun thePartnersSharedPositionIsOnTheMeetingsMap() {
        // Taras's phone sends his position on a location update (SendUserLocationGeoService)
        AppPreferences.token = "token-taras-502"
        // The location callback is called directly on a created service, and the test idles until
        // the request ending in /user/geo/ has been answered.
        idleUntilAnswered({ it.url.endsWith("/user/geo/") }) {
            Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
                .onLocationChanged(Location("fused").apply { latitude = 50.4412; longitude = 30.5187 })
        }
        // on his page of their meeting he ticks "allow showing my location"
        val (his, _) = openFromDrawer()
        list(his).performItemClick(null, rows(his).indexOfFirst { texts(it)[0] == "Olena Kovalenko" }, 0)
        MeetingScreens.bindLocationService()
        val detail = Robolectric.buildActivity(MeetingDetailActivity::class.java, shadowOf(his).nextStartedActivity).setup().get()
        idleUntil { texts(detail.findViewById(R.id.scroll_view)).contains("Kovalenko Olena") }
        // The tick sends a meeting update, and it must be answered before the test switches user.
        idleUntilAnswered({ it.url.endsWith("/update") }) { detail.findViewById<View>(R.id.allow_gps_location).performClick() }
        AppPreferences.token = "token-olena-501"
        MeetingDAO().deleteAllMeetings() // Taras's copy dropped: Olena's meetings come from the server

        // she opens the meeting
        val (meetings, _) = openFromDrawer()
        list(meetings).performItemClick(null, rows(meetings).indexOfFirst { texts(it)[0] == "Taras Melnyk" }, 0)
        MeetingScreens.bindLocationService()
        Robolectric.buildActivity(MeetingDetailActivity::class.java, shadowOf(meetings).nextStartedActivity).setup()
        // Passes once the map holds a marker at exactly the coordinates Taras sent.
        idleUntil { ShadowGoogleMap.markers.any { it.position == LatLng(50.4412, 30.5187) } }
    }

    @Test
    fun aMeetingRequestedWithAPersonIsSentFromTheTimePlan() {
        // the time plan without the event's times is today's 08:00-20:00: the user's clock is at 09:00 there
        val zone = java.util.TimeZone.getDefault()
        // The offset makes the local hour 09: at 10 UTC, (33 - 10) % 24 = 23 gives GMT+23, and 10
        // + 23 = 33, which is 09. At 2 UTC it gives GMT+7, and 2 + 7 is again 09.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+" + (33 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).hour) % 24))
        try {
            // as the members and friends lists start it
            val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MeetingActivityNew::class.java)
                .putExtra("key_user_id", "502")
            val request = Robolectric.buildActivity(MeetingActivityNew::class.java, intent).setup().get()
            idleUntil { request.findViewById<android.widget.TextView>(R.id.user_name).text.toString() == "Taras Melnyk" }
            request.findViewById<android.widget.EditText>(R.id.textViewCompany).setText("About the oak tables")
            request.findViewById<View>(R.id.buttonTripItem).performClick()
            val next = shadowOf(request).nextStartedActivity
            assertEquals("About the oak tables", next.getStringExtra("MEETING_MESSAGE_KEY"))
            // With the default of 0, a missing extra also fails this check.
            assertEquals(1856062L, next.getLongExtra("event_id", 0))
            val plan = Robolectric.buildActivity(TimePlanActivity::class.java, next).setup().get()
            val list = plan.findViewById<RecyclerView>(R.id.timePlanRecyclerView)
            // With the local clock at 09:00 in a plan starting at 08:00, the first slot later than
            // now is the first one still open.
            val slot = plan.adapter!!.getItems().indexOfFirst { it.meetingTimeMils > System.currentTimeMillis() }
            // The slot may lie below the visible rows, so the list scrolls to it and waits for its
            // holder to be bound.
            list.scrollToPosition(slot)
            idleUntil { list.findViewHolderForAdapterPosition(slot) != null }
            list.findViewHolderForAdapterPosition(slot)!!.itemView.performClick()

            // read back: my schedule from the server holds the request to Taras at that time
            idleUntil {
                val row = list.findViewHolderForAdapterPosition(slot)?.itemView
                row != null && texts(row).containsAll(listOf("Taras Melnyk", "Waiting for an answer"))
            }
        } finally {
            // Restored on every path, so later tests keep their own zone.
            java.util.TimeZone.setDefault(zone)
        }
    }
}
