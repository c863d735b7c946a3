package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The main screen's event list: a refresh shows the backend's changes; offline the list comes from the database. */
@RunWith(AppTestRunner::class)
class EventListTest {

    @Before
    fun startBackend() = startLoggedIn()

    /** Iryna joins (1) or leaves (2) the expo through the check-in the app posts. */
    private fun irynaCheckin(status: Int) {
        val c = URL("https://api.eventapp.example/api/v3/events/add/").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("USER-AUTH", "token-iryna-503")
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"event_id":1856062,"checkin_status":$status}""".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    private fun MainActivity.members(): String {
        val list = findViewById<RecyclerView>(R.id.listViewEvent)
        idleUntil { list.childCount > 0 }
        return list.getChildAt(0).findViewById<TextView>(R.id.members).text.toString()
    }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    private fun cachedEvent(): Event? = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper::class.java)
        .getDao(Event::class.java).queryForAll().firstOrNull()

    private fun cachedPeople(): Int? = cachedEvent()?.totalPeople

    @Test
    fun refreshShowsChangesAndOfflineTheCachedList() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("2", main.members())

        irynaCheckin(1)
        main.supportFragmentManager.all().filterIsInstance<OneEventFragment>().single().onRefresh()
        idleUntil { main.members() == "3" }
        idleUntil { cachedPeople() == 3 }

        // the device goes offline; the backend changes meanwhile, the list shows what was cached
        irynaCheckin(2)
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).clearAllNetworks()
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("3", offline.members())
    }

    @Test
    fun theCachedListKeepsTheEventsOwner() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("2", main.members())
        // a refresh after Iryna joins caches the list again, over the copy the app loaded at start
        irynaCheckin(1)
        main.supportFragmentManager.all().filterIsInstance<OneEventFragment>().single().onRefresh()
        idleUntil { cachedPeople() == 3 }
        // the expo is Taras's (user 502): the page opened from the list takes this copy, and its Twitter wall lets him ban
        assertEquals(502, cachedEvent()?.ownerId)
    }

    @Test
    fun iWillGoInTheListStoresTheEventAsTheUsers() {
        // Iryna (user 503) has not joined the expo yet
        AppPreferences.token = "token-iryna-503"
        AppPreferences.userId = "503"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.supportFragmentManager.all().filterIsInstance<OneEventFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.listViewEvent)
        idleUntil { list.childCount > 0 && cachedPeople() == 2 }
        list.getChildAt(0).findViewById<View>(R.id.IWillButton).performClick()
        idleUntil { cachedEvent()!!.checkinStatus == "1" }
        // the stored copy is hers now, so My Activities (the events stored as the user's) lists it
        assertEquals(true, cachedEvent()!!.isMy)
    }
}
