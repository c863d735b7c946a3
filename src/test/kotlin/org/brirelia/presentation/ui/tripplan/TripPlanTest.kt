/*
 * Opens the about section of an event page as a different seeded user in each test and checks the
 * TripPlanView on it. One plan holds a train, which is removed through its pop-up menu before the
 * plan is shared. Another user's event row, when touched, shows that user's taxi ride. A user
 * without a plan sees the default steps and cannot share. Removals are checked against the stub
 * backend's stored trip as well as on screen.
 */
package org.brirelia.presentation.ui.tripplan

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps.about
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.event.checkin.EventActionsTest.Companion.backend
import org.brirelia.presentation.ui.tripplan.model.TripPlanEvent
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.view.WindowManagerGlobal
import android.widget.ListView

/** The trip plan on the event page: the user's plan from the backend, removing an item and sharing the plan. */
@RunWith(AppTestRunner::class)
class TripPlanTest {

    /**
     * The train item's label as the plan shows it; used to find its row and to check that it is
     * gone.
     */
    private val train = "Kyiv-Pasazhyrskyi - Lviv"

    companion object {
        /**
         * Returns the first ListView found depth-first, or null. It is used on a whole window to
         * reach a pop-up's list.
         */
        fun listIn(v: View): ListView? = when (v) {
            is ListView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { listIn(v.getChildAt(it)) }
            else -> null
        }
    }

    /**
     * startOnce and then reset run before every test. The first test removes a stored item and
     * waits for the stored count to reach zero, so it needs that item present when it begins.
     */
    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    private fun storedItems(): Int {
        // The stub host comes from a system property and falls back to the loopback address.
        val ip = System.getProperty("brirelia.stub.ip", "127.0.0.1")
        // Counts the items of the stored trip record, read straight from the stub rather than
        // through the app.
        return JSONObject(backend("http://$ip/stub/trips/7001")).getJSONArray("items").length()
    }

    @Test
    fun planShowsTheTrainThenRemovesItAndShares() {
        val page = ExpoPageSteps.openExpoPage(ExpoPageSteps.startApp("token-olena-501", "501")).about()
        // the page lays itself out again once the event has loaded: always read the plan it shows now
        fun plan() = page.findViewById<TripPlanView>(R.id.tripPlanView)
        idleUntil { texts(plan()).contains(train) }

        // The row is the first direct child of the plan whose texts include the label.
        val row = plan().let { p -> (0 until p.childCount).map { p.getChildAt(it) } }.first { texts(it).contains(train) }
        row.findViewById<View>(R.id.iv_action).performClick()
        // Runs the click so that the pop-up window exists before the windows are searched.
        shadowOf(Looper.getMainLooper()).idle()
        // the item's pop-up menu (androidx PopupMenu): its list in the newest window
        val list = listIn(WindowManagerGlobal.getInstance().windowViews.last())!!
        // The menu's three entries in order; the click below picks index 1, the removal.
        assertEquals(listOf("Change", "Remove", "Show"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        // getChildAt(1) needs the pop-up's list to be laid out already.
        list.performItemClick(list.getChildAt(1), 1, list.adapter.getItemId(1))
        // The removal reaches the backend after the menu click, so this polls the stub until the
        // trip has no items.
        idleUntil { storedItems() == 0 }
        assertTrue(!texts(plan()).contains(train))
        // With the train gone, the plan shows the default transport prompt in its place.
        assertTrue(texts(plan()).contains(page.context.getString(R.string.default_transport_to)))

        page.findViewById<View>(R.id.shareTripPlanImageView).performClick()
        // Sharing starts a chooser; the actual send intent is the chooser's EXTRA_INTENT.
        val chooser = shadowOf(page.context as android.app.Activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is a title line naming the event, followed by the plan's web address for
        // this event and user.
        assertEquals("My trip plan to Kyiv Furniture Expo 2027\nhttp://tripplan.example/events/1856062/users/501", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun tappingTheEventShowsMyTaxiRideToIt() {
        val page = ExpoPageSteps.openExpoPage(ExpoPageSteps.startApp("token-taras-502", "502")).about()
        fun plan() = page.findViewById<TripPlanView>(R.id.tripPlanView)
        // Position of the first adapter item that is a TripPlanEvent; first throws if there is
        // none.
        fun eventAt() = (0 until plan().adapter!!.count).first { plan().adapter!!.getItem(it) is TripPlanEvent }
        // Waits until the event's taxi ride has loaded and its row is laid out. getChildAt below
        // reads the child at the adapter position, which matches only while the first row shown is
        // position 0.
        idleUntil { (plan().adapter!!.getItem(eventAt()) as TripPlanEvent).taxiTo != null && plan().childCount > eventAt() }
        val row = plan().getChildAt(eventAt())
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down event and then an up event, at x 10 and the row's vertical middle, go through
            // the plan's own onTouchEvent. The view's touch handling, not a click listener,
            // therefore decides which row was hit.
            plan().onTouchEvent(MotionEvent.obtain(0, 0, action, 10f, (row.top + row.bottom) / 2f, 0))
        }
        // The taxi line begins with the ride's day and month and ends with the vehicle and its
        // state.
        idleUntil { texts(plan()).any { it.startsWith("16 Mar ") && it.endsWith(", Car - Active") } }
    }

    @Test
    fun withoutAPlanThePageOffersTheStepsAndHasNothingToShare() {
        val page = ExpoPageSteps.openExpoPage(ExpoPageSteps.startApp("token-iryna-503", "503")).about()
        idleUntil { texts(page.findViewById<TripPlanView>(R.id.tripPlanView)).contains(page.context.getString(R.string.default_transport_to)) }
        assertTrue(texts(page.findViewById<TripPlanView>(R.id.tripPlanView)).containsAll(listOf("Find a hotel", "Find a way home")))
        page.findViewById<View>(R.id.shareTripPlanImageView).performClick()
        // Null shows that the share tap started no activity at all.
        assertEquals(null, shadowOf(page.context as android.app.Activity).nextStartedActivity)
    }
}
