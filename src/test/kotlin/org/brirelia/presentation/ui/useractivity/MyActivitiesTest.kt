/*
 * Opens My activities through the drawer for one seeded user and reads its tabs, which live in the
 * fragment's child fragment manager: the transport tab lists the user's check-ins and the events
 * tab lists the user's events. A tapped check-in opens train details in the activity's own
 * fragment manager, and the details' buy button starts a ticket search on the departure.
 */
package org.brirelia.presentation.ui.useractivity

import android.view.View
import android.widget.ListView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** My activities (drawer item 4): the user's transport check-ins from the backend, a check-in's details, and the user's events. */
@RunWith(AppTestRunner::class)
class MyActivitiesTest {

    /**
     * One stub server is kept across tests, and reset runs before each test.
     */
    @Before
    fun backend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    private fun openMyActivities(): MyActivitiesFragment {
        val main = ExpoPageSteps.startApp("token-olena-501", "501")
        with(MainDrawerTest) { main.tapDrawerItem(Const.MY_ACTIVITY) }
        // The fragment swap lands after the tap, so this polls the content container; the cast
        // below then cannot fail.
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragments_content) is MyActivitiesFragment }
        return main.supportFragmentManager.findFragmentById(R.id.fragments_content) as MyActivitiesFragment
    }

    @Test
    fun transportTabShowsMyCheckins() {
        val fragment = openMyActivities()
        // Both tab fragments must already exist together; single throws unless there is exactly
        // one of each.
        val transport = fragment.childFragmentManager.fragments.filterIsInstance<TransportListFragment>().single()
        val list = transport.requireView().findViewById<ListView>(R.id.listView)
        idleUntil { list.adapter != null && list.adapter.count > 0 }
        val row = list.adapter.getView(0, null, list)
        // The message prints the row's texts if the check fails. The list shows the route in upper
        // case.
        assertTrue(texts(row).toString(), texts(row).contains("092K KYIV-PASAZHYRSKYI - LVIV"))

        val events = fragment.childFragmentManager.fragments.filterIsInstance<EventsListFragment>().single()
        val eventList = events.requireView().findViewById<ListView>(R.id.listView)
        idleUntil { eventList.adapter != null && eventList.adapter.count > 0 }
        assertTrue(texts(eventList.adapter.getView(0, null, eventList)).contains("Kyiv Furniture Expo 2027"))
    }

    @Test
    fun tappingACheckinShowsTheTrainDetails() {
        val fragment = openMyActivities()
        val transport = fragment.childFragmentManager.fragments.filterIsInstance<TransportListFragment>().single()
        val list = transport.requireView().findViewById<ListView>(R.id.listView)
        idleUntil { list.adapter != null && list.adapter.count > 0 }
        // Clicks through the list's item listener with the freshly built row, position 0 and that
        // item's id.
        list.performItemClick(list.adapter.getView(0, null, list), 0, list.adapter.getItemId(0))
        val main = fragment.requireActivity()
        // The details open in the activity's fragment manager, not the tab's.
        idleUntil { main.supportFragmentManager.fragments.any { it is TrainDetailsFragment } }
        val details = main.supportFragmentManager.fragments.filterIsInstance<TrainDetailsFragment>().single()
        val detailsList = details.requireView().findViewById<ListView>(R.id.listView)
        val header = texts(detailsList.adapter.getView(0, null, detailsList))
        // The header shows the route in mixed case, unlike the list row, plus some text ending in
        // the train's year.
        assertTrue(header.toString(), header.contains("092K Kyiv-Pasazhyrskyi - Lviv") && header.any { it.endsWith("2027") })
        idleUntil { detailsList.adapter.count == 3 } // the header, Olena and Taras, checked in on the same train
        assertTrue(texts(detailsList.adapter.getView(2, null, detailsList)).contains("Taras Melnyk"))

        // Buy a ticket: the search opens on the check-in's departure (13 March 2027, 13:00 UTC)
        detailsList.adapter.getView(0, null, detailsList).findViewById<View>(R.id.btnBuyTicket).performClick()
        val search = shadowOf(main).nextStartedActivity
        // The default 0 makes a missing extra fail as well as a wrong one.
        assertEquals(1804942800000L, search.getLongExtra("extra.start.date", 0))
    }
}
