package org.brirelia.presentation.ui.activities.event.fragment

import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import de.greenrobot.event.EventBus
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.ShadowGoogleMap
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.event.checkin.EventActionsTest.Companion.backend
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.SaveEventRunnable
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** Tapping an event in the list opens its page with the backend's details; the action grid follows the user's ticket. */
@RunWith(AppTestRunner::class)
class EventPageTest {

    private val expo = "Kyiv Furniture Expo 2027"

    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    /** From the saved log-in's event list, taps [expo] and opens the page it starts; returns the page once its grid shows. */
    private fun openExpoPage(): View = with(ExpoPageSteps) { openExpoPage(startApp("token-olena-501", "501")).about() }

    /** The titles of the action grid, laid out in full as the page scrolls through it. */
    private fun grid(page: View): List<String> {
        val grid = page.findViewById<RecyclerView>(R.id.actionList)
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        grid.layout(grid.left, grid.top, grid.right, grid.top + grid.measuredHeight)
        return texts(grid).filter { it.isNotBlank() }
    }

    @Test
    fun withoutTicketThePageShowsDetailsAndOnlyDescription() {
        val activity = with(ExpoPageSteps) { openExpoPage(startApp("token-olena-501", "501")) }
        val page = with(ExpoPageSteps) { activity.about() }
        assertEquals(expo, page.findViewById<TextView>(R.id.eventTitle).text.toString())
        assertEquals("Brovarskyi Ave 15, Kyiv, International Exhibition Centre", page.findViewById<TextView>(R.id.eventAddress).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.eventTime).text.isNotEmpty())
        assertEquals("Exhibitions", page.findViewById<TextView>(R.id.eventCategory).text.toString())
        assertEquals(listOf("Description"), grid(page))
        idleUntil { ShadowGoogleMap.markers.isNotEmpty() }
        assertEquals(listOf(expo), ShadowGoogleMap.markers.map { it.title })

        // sharing the event names its place and city
        shadowOf(activity).clickMenuItem(R.id.share_event)
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith("Join me at $expo on ") && shared.contains(" at International Exhibition Centre, Kyiv"))
    }

    @Test
    fun aPositionUpdateReachesTheOpenPage() {
        openExpoPage()
        // LocationService and SendUserLocationGeoService post each position; EventBus hands it to the page on a background
        // thread, where a failure ends the app: posted from a thread of the test's, the failure comes back to the test
        val here = LocationEvent(Location("fused").apply { latitude = 50.45; longitude = 30.52 })
        Executors.newSingleThreadExecutor().submit { EventBus.getDefault().post(here) }.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anEventWithVisitorMenuTabsIsSavedAsThePageSavesIt() {
        // the forum: the app saves the expo by itself at start, which could race this save
        val event = GsonUtils.getGson().fromJson("""{"event_id": 1856063, "name": "Interior Design Forum",
            "options": {"menu": [{"id": 7, "name": "Exhibitors"}]}}""", Event::class.java)
        val helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper::class.java)
        SaveEventRunnable(event, helper).run()
        val dao: Dao<Event, Long> = helper.getDao(Event::class.java)
        val stored = dao.queryBuilder().where().eq("event_id", 1856063L).queryForFirst()
        assertEquals(listOf("Exhibitors"), stored.options!!.menu!!.map { it.name })
    }

    @Test
    fun boughtTicketOpensTheFullGrid() {
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        val page = openExpoPage()
        idleUntil { "3" in grid(page) }
        // the exhibition ticket: every section but the QR scanner; Messages with the chats' 3 unread messages
        // (the rides-from-the-event count, 1, shows only when it comes after the grid is rebuilt for the ticket)
        assertEquals(listOf("Visitors", "My meetings", "Messages", "3", "Agenda", "Speakers", "Surveys", "Twitter wall", "Locations", "How to get there",
            "QR quest", "Sponsors", "Stands", "Companies", "Description", "Carpool", "Taxi from the event", "Gallery"), grid(page).filter { it != "1" })
    }

    @Test
    fun vipTicketOnSaleOpensTheGridWithTheQrScanner() {
        val onSale = JSONObject(backend("https://api.ticketing-service.example/api/v3/event/tickets/1856062")).getJSONArray("tickets")
        val vip = (0 until onSale.length()).map { onSale.getJSONObject(it).getString("type") }.single { it.startsWith("VIP") }
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, vip, "4500")
        val page = openExpoPage()
        idleUntil { "QR scanner" in grid(page) }
    }
}
