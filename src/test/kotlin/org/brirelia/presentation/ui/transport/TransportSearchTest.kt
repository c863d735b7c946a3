package org.brirelia.presentation.ui.transport

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity
import org.brirelia.presentation.ui.transport.fragments.SearchTicketFragment
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Transport (drawer item 3): the search form finds the trains between two cities on a day; check in to one and out. */
@RunWith(AppTestRunner::class)
class TransportSearchTest {

    companion object {
        /** The user's check-ins as the backend lists them (full numbers). */
        fun backendCheckins(): List<String> {
            val c = URL("https://api2.social-app.example/api/v3/transport/checkins").openConnection() as HttpURLConnection
            c.setRequestProperty("USER-AUTH", "token-olena-501")
            val all = JSONArray(c.inputStream.reader().readText())
            return (0 until all.length()).map { all.getJSONObject(it).getString("full_number") }
        }

        /** Logged in as Olena, opens the search form from the drawer. */
        fun openSearchForm(): Pair<MainActivity, SearchTicketFragment> {
            AppPreferences.token = "token-olena-501"
            AppPreferences.userId = "501"
            AppPreferences.setUserLoggedIn(true)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            with(MainDrawerTest) { main.tapDrawerItem(Const.TRANSPORT) }
            idleUntil { main.supportFragmentManager.fragments.any { it is SearchTicketFragment && it.view != null } }
            return main to main.supportFragmentManager.fragments.filterIsInstance<SearchTicketFragment>().single()
        }

        /** Types the first two letters of [name] and taps the first suggestion, as a user does. */
        fun pickCity(view: SearchCitiesEditView, name: String) {
            view.setText(name.substring(0, 1))
            view.append(name.substring(1, 2))
            idleUntil { view.adapter != null && view.adapter.count > 0 }
            assertEquals(name, view.adapter.getItem(0).toString())
            view.onItemClickListener.onItemClick(null, null, 0, 0)
        }

        /** Searches the trains from [from] to [to] on [day] March 2027 with the form; the search it starts. */
        fun searchTrains(from: String = "Lviv", to: String = "Kyiv", day: Int = 10): Intent {
            val (main, form) = openSearchForm()
            val view = form.requireView()
            pickCity(view.findViewById(R.id.editFrom), from)
            pickCity(view.findViewById(R.id.editTo), to)
            view.findViewById<TextView>(R.id.tvStartDate).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(2027, 2, day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            view.findViewById<View>(R.id.btnSearch).performClick()

            val search = shadowOf(main).nextStartedActivity
            assertEquals(TransportSearchResultsActivity::class.java.name, search.component!!.className)
            return search
        }

        fun results(search: Intent): TransportSearchResultsActivity {
            StubBackend.setLatency(500) // as on a device, the screen is laid out before the search answers come
            return Robolectric.buildActivity(TransportSearchResultsActivity::class.java, search).setup().get()
        }

        /** The result lists on the screen (one per kind of transport). */
        fun resultLists(results: TransportSearchResultsActivity): List<ListView> {
            val lists = mutableListOf<ListView>()
            fun collect(v: View) { if (v is ListView) lists += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
            collect(results.window.decorView)
            return lists
        }

        fun trainRows(results: TransportSearchResultsActivity, train: String = "091K LVIV - KYIV"): List<View> =
            resultLists(results).flatMap { l -> (0 until (l.adapter?.count ?: 0)).map { l.adapter.getView(it, null, l) } }
                .filter { texts(it).contains(train) }
    }

    @Before
    fun backend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    @Test
    fun findsTheTrainsOnTheChosenDay() {
        val results = results(searchTrains())
        idleUntil { trainRows(results).isNotEmpty() }
    }

    @Test
    fun checksInToATrainAndOut() {
        val search = searchTrains()
        val results = results(search)
        idleUntil { trainRows(results).isNotEmpty() }
        trainRows(results).first().findViewById<View>(R.id.actionCheckin).performClick()
        idleUntil { backendCheckins().contains("091K") }

        val again = results(search)
        idleUntil { trainRows(again).isNotEmpty() }
        val row = trainRows(again).first()
        assertTrue(row.findViewById<CheckBox>(R.id.cbCheckin).isChecked)
        row.findViewById<View>(R.id.actionCheckin).performClick()
        idleUntil { !backendCheckins().contains("091K") }
        assertEquals(listOf("092K"), backendCheckins())
    }
}
