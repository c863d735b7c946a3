package org.brirelia.presentation.ui.taxi

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.brirelia.AppTestRunner
import org.brirelia.ShadowPlayServicesPresent
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.taxi.activity.MainTaxiActivity
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.BaseTaxiFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.BoardTaxiFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiBeforeEventFragment
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Shared taxi: rides to the event from its page, the taxi board from the drawer, ordering, joining, history. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common.GooglePlayServicesUtil"])
class TaxiTest {

    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        AppPreferences.setUserLoggedIn(true)
    }

    /** The texts of a taxi screen's ride list, its rows laid out as the screen scrolls through them. */
    private fun rides(fragment: BaseTaxiFragment): List<String> {
        val list = fragment.requireView().findViewById<ListView>(android.R.id.list)
        return (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }
    }

    /** Opens the expo's page from the event list with a bought ticket and taps the grid's [action]. */
    private fun openEventAction(action: String): EventDetailsActivity {
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        idleUntil { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Kyiv Furniture Expo 2027") }
            .findViewById<View>(R.id.event_item).performClick()
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        shadowOf(main.application).setComponentNameAndServiceForBindService(
            ComponentName(main, SendUserLocationGeoService::class.java), service.onBind(Intent()))
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.actionList)
        idleUntil { (0 until grid.childCount).any { texts(grid.getChildAt(it)).contains(action) } }
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(action) }
            .findViewById<View>(R.id.actionItem).performClick()
        return page
    }

    /** The user pulls the screen down: its refresh listener runs. */
    private fun pullToRefresh(fragment: BaseTaxiFragment) {
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.history_refresh_layout)
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        swipe.isRefreshing = true
        (field.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private inline fun <reified T : BaseTaxiFragment> FragmentActivity.taxiScreen(): T {
        idleUntil { supportFragmentManager.fragments.any { it is T && it.view != null } }
        return supportFragmentManager.fragments.first { it is T } as T
    }

    @Test
    fun carpoolOnTheEventPageListsTheRidesToTheEvent() {
        val taxi = openEventAction("Carpool").taxiScreen<TaxiBeforeEventFragment>()
        idleUntil { rides(taxi).isNotEmpty() }
        assertTrue(rides(taxi).toString(), rides(taxi).containsAll(listOf("Khreshchatyk St 22, Kyiv", "Brovarskyi Ave 15, Kyiv", "240")))
        assertEquals("1", taxi.requireView().findViewById<TextView>(R.id.group_taxi_count).text.toString())
    }

    @Test
    fun taxiBoardListsTheCitysRidesOnRefresh() {
        AppPreferences.currentCity = "Kyiv"
        val board = Robolectric.buildActivity(MainTaxiActivity::class.java).setup().get().taxiScreen<BoardTaxiFragment>()
        pullToRefresh(board)
        idleUntil { rides(board).isNotEmpty() }
        assertTrue(rides(board).toString(), rides(board).containsAll(listOf("Maidan Nezalezhnosti, Kyiv", "Boryspil Airport")))
        assertTrue(rides(board).containsAll(listOf("Khreshchatyk St 22, Kyiv")))
    }
}
