/*
 * Drives the transport screen under Robolectric through its trip-offer flows. openTransport starts
 * the splash screen, passes the intent it starts on to MainActivity and taps the transport drawer
 * item. openOfferForm continues from there through a search to the offer form, and myOffers
 * switches the pager to its third page and reads the list rows. Each test works the UI, then reads
 * what the backend stored through backendOffers, a request made by the test itself rather than the
 * app. The expected counts (one offer at the start, two after creating one) assume every test
 * begins from the same backend data.
 */
package org.brirelia.presentation.ui.transport

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.transport.fragments.MyTripOffersFragment
import org.brirelia.presentation.ui.transport.fragments.SearchTicketFragment
import org.brirelia.presentation.ui.transport.fragments.TripOfferDetailsFragment
import org.brirelia.presentation.ui.transport.fragments.TripOfferFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Transport, my trip offers (drawer item 3, third tab): offer a car ride from the search results; confirm a request to join. */
@RunWith(AppTestRunner::class)
class TripOffersTest {

    @Before
    fun backend() = startLoggedIn()

    private fun openTransport(): MainActivity {
        // setup() takes the splash activity through create, start and resume. The intent it then
        // starts is reused, so MainActivity gets the extras the app itself would pass.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        with(MainDrawerTest) { main.tapDrawerItem(Const.TRANSPORT) }
        // The search fragment is not there right after the tap, so this waits until it has a view.
        // Callers then look it up by type.
        idleUntil { TransportSearchTest.fragments(main.supportFragmentManager).any { it is SearchTicketFragment && it.view != null } }
        return main
    }

    /** The rows of the My trip offers tab once loaded. */
    private fun myOffers(main: MainActivity, count: Int): Pair<MyTripOffersFragment, List<View>> {
        // Searches the view tree depth-first for the first ViewPager and returns null if there is
        // none, which the !! below turns into a failure.
        fun pager(v: View): ViewPager? = v as? ViewPager ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pager(g.getChildAt(it)) } }
        // Index 2 is the third tab. Passing false switches pages without a scroll animation.
        pager(main.window.decorView)!!.setCurrentItem(2, false)
        idleUntil { TransportSearchTest.fragments(main.supportFragmentManager).any { it is MyTripOffersFragment && it.view != null } }
        val tab = TransportSearchTest.fragments(main.supportFragmentManager).filterIsInstance<MyTripOffersFragment>().single()
        val list = tab.requireView().findViewById<ListView>(R.id.listView)
        // Waits for the exact count, not just a non-null adapter, so that a list set before its
        // data arrives does not pass early.
        idleUntil { list.adapter != null && list.adapter.count == count }
        // getView with no recycled view inflates a new row for each position. These rows are
        // detached from the list, yet they still serve for reading texts and as the view argument
        // of performItemClick.
        return tab to (0 until count).map { list.adapter.getView(it, null, list) }
    }

    private fun pickCity(view: SearchCitiesEditView, name: String) {
        // Sets one character and then appends the next, so the field sees two separate text
        // changes, as it would from typing.
        view.setText(name.substring(0, 1))
        view.append(name.substring(1, 2))
        idleUntil { view.adapter != null && view.adapter.count > 0 }
        view.setText(view.adapter.getItem(0).toString(), false) // as the list's tap fills the field
        // Calls the listener directly with position 0, the suggestion copied into the field above,
        // and with no views.
        view.onItemClickListener.onItemClick(null, null, 0, 0)
        // Runs whatever the pick posted to the main looper before the next step reads the field.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pickDate(form: View, layout: Int, day: Int) {
        form.findViewById<View>(layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Fails early if the tap did not open the inline calendar.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.layoutCalendar).visibility)
        // DatePicker months are zero-based, so 2 is March.
        form.findViewById<DatePicker>(R.id.datePicker).updateDate(2027, 2, day)
        form.findViewById<View>(R.id.btnDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun backendOffers(): JSONArray {
        // Queries the backend directly with the test user's token and id, so the assertions see
        // what was stored rather than what the screen shows.
        val c = URL("https://api2.social-app.example/api/v3/trip_offer/search").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("USER-AUTH", "token-olena-501")
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"user_id\":501}".toByteArray()) }
        // Reads the whole body as one JSON array. A status of 400 or more makes getInputStream
        // throw an IOException.
        return JSONArray(c.inputStream.reader().readText())
    }

    /** Searches Lviv to Kyiv on 14 March 2027 and taps "Create trip offer" under the results; the offer form. */
    private fun openOfferForm(): View {
        val main = openTransport()
        // single() fails if there is no search fragment or more than one.
        val search = TransportSearchTest.fragments(main.supportFragmentManager).filterIsInstance<SearchTicketFragment>().single().requireView()
        pickCity(search.findViewById(R.id.editFrom), "Lviv")
        pickCity(search.findViewById(R.id.editTo), "Kyiv")
        search.findViewById<TextView>(R.id.tvStartDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 2 is March, because the months are zero-based.
        picker.updateDate(2027, 2, 14)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        search.findViewById<View>(R.id.btnSearch).performClick()
        // The search starts a results activity, and results(...) builds it from that started
        // intent.
        val results = TransportSearchTest.results(shadowOf(main).nextStartedActivity)

        // Looks for the create button in the view tree. For a ListView it inflates every adapter
        // row and searches inside each one, since rows that have not been laid out are not
        // children yet.
        fun createButton(v: View): View? = if (v is ListView) (0 until (v.adapter?.count ?: 0)).map { v.adapter.getView(it, null, v) }
            .firstNotNullOfOrNull { it.findViewById<View>(R.id.btnCreateOffer) } else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { createButton(g.getChildAt(it)) } }
        idleUntil { createButton(results.window.decorView) != null }
        // The button clicked here sits in a freshly inflated row, so its click runs the listener
        // the adapter set on that row.
        createButton(results.window.decorView)!!.performClick()
        idleUntil { results.supportFragmentManager.fragments.any { it is TripOfferFragment && it.view != null } }
        return results.supportFragmentManager.fragments.filterIsInstance<TripOfferFragment>().single().requireView()
    }

    @Test
    fun offersACarRideFromTheSearchResultsAndSeesItInMyOffers() {
        val form = openOfferForm()
        pickCity(form.findViewById(R.id.editFrom), "Lviv")
        pickCity(form.findViewById(R.id.editTo), "Kyiv")
        // The start and end are the same day, the 14th.
        pickDate(form, R.id.layoutStartDate, 14)
        pickDate(form, R.id.layoutEndDate, 14)
        val spinner = form.findViewById<Spinner>(R.id.spinnerTransport)
        // The drop-down row at position 3 is the one whose tick must show the car fields asserted
        // next.
        spinner.adapter.getDropDownView(3, null, spinner).findViewById<CheckBox>(R.id.checkBox).performClick()
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.layoutInfoForCar).visibility)
        form.findViewById<EditText>(R.id.editCar).setText("Skoda Fabia")
        form.findViewById<EditText>(R.id.editPrice).setText("350")
        form.findViewById<EditText>(R.id.editPassangers).setText("2")
        form.findViewById<View>(R.id.btnCreateOffer).performClick()
        // Two offers means the one the backend starts with plus the new one, which the next line
        // reads at index 1.
        idleUntil { backendOffers().length() == 2 }
        val offer = backendOffers().getJSONObject(1)
        assertEquals("Skoda Fabia", offer.getString("car_model"))
        assertEquals(2, offer.getInt("seats"))
        assertTrue(offer.getJSONObject("transport").getBoolean("car"))
        assertEquals("Lviv" to "Kyiv", offer.getString("city_from") to offer.getString("city_to"))

        // A fresh MainActivity makes the list load again, so it includes the new offer.
        val (_, rows) = myOffers(openTransport(), 2)
        assertTrue(rows.any { texts(it).containsAll(listOf("Lviv", "Kyiv", "14 Mar")) })
    }

    @Test
    fun confirmsAndRejectsARequestToJoinMyRide() {
        val main = openTransport()
        val (tab, rows) = myOffers(main, 1)
        val list = tab.requireView().findViewById<ListView>(R.id.listView)
        // Tapping the first row opens that offer's details.
        list.performItemClick(rows[0], 0, 0)
        idleUntil { main.supportFragmentManager.fragments.any { it is TripOfferDetailsFragment && it.view != null } }
        val details = main.supportFragmentManager.fragments.filterIsInstance<TripOfferDetailsFragment>().single().requireView()
        assertTrue(texts(details).containsAll(listOf("Skoda Octavia", "Lviv", "Kyiv", "11 Mar")))
        val requests = details.findViewById<ViewGroup>(R.id.layoutRequests)
        assertTrue(texts(requests).contains("Taras Melnyk"))
        // The button in a pending request row confirms it and moves the request to the confirmed
        // layout.
        requests.getChildAt(0).findViewById<View>(R.id.btnSendRequest).performClick()
        idleUntil { details.findViewById<ViewGroup>(R.id.layoutConfirmed).childCount == 1 }
        assertTrue(texts(details.findViewById(R.id.layoutConfirmed)).contains("Taras Melnyk"))
        // Once no pending request is left, the pending layout is hidden.
        assertEquals(View.GONE, requests.visibility)
        val request: JSONObject = backendOffers().getJSONObject(0).getJSONArray("requests").getJSONObject(0)
        // Status 1 is what the backend holds after the confirmation.
        assertEquals(1, request.getInt("status"))
        // rejected after all, Taras is in neither list
        details.findViewById<ViewGroup>(R.id.layoutConfirmed).getChildAt(0).findViewById<View>(R.id.btnSendRequest).performClick()
        idleUntil { details.findViewById<ViewGroup>(R.id.layoutConfirmed).childCount == 0 }
        assertFalse(texts(details).contains("Taras Melnyk"))
        // Status 2 is what the backend holds after the rejection.
        assertEquals(2, backendOffers().getJSONObject(0).getJSONArray("requests").getJSONObject(0).getInt("status"))
    }

    @Test
    fun myOfferDetailsShowAgainWhenTheSystemRecreatesThem() {
        val main = openTransport()
        val (tab, rows) = myOffers(main, 1)
        tab.requireView().findViewById<ListView>(R.id.listView).performItemClick(rows[0], 0, 0)
        idleUntil { main.supportFragmentManager.fragments.any { it is TripOfferDetailsFragment && it.view != null } }
        val shown = main.supportFragmentManager.fragments.filterIsInstance<TripOfferDetailsFragment>().single()
        // after a rotation or a process restore the system makes the screen anew from its saved state
        val again = TripOfferDetailsFragment().apply { setInitialSavedState(main.supportFragmentManager.saveFragmentInstanceState(shown)) }
        // Puts the rebuilt fragment into the same container by id, so only the saved state carries
        // the offer over.
        main.supportFragmentManager.beginTransaction().remove(shown).add(shown.id, again).commitNow()
        // The rebuilt view must still show the offer and its confirmed passenger.
        assertTrue(texts(again.requireView()).containsAll(listOf("Skoda Octavia", "Lviv", "Kyiv", "11 Mar", "Taras Melnyk")))
    }

    @Test
    fun refusesAnOfferWithoutDates() {
        val form = openOfferForm()
        pickCity(form.findViewById(R.id.editFrom), "Lviv")
        pickCity(form.findViewById(R.id.editTo), "Kyiv")
        // Tapped with no dates picked.
        form.findViewById<View>(R.id.btnCreateOffer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The form refuses with a dialog instead of sending the offer.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Enter start date"))
        // Still one offer, which shows the refused form sent nothing to the backend.
        assertEquals(1, backendOffers().length())
    }
}
