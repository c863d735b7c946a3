/*
 * Robolectric tests drive the transport screens end to end against the stub backend, checking both
 * what the screens show and what the backend then holds. The companion helpers build a logged-in
 * session, fill the search form through its autocomplete and date dialog, and capture the intent
 * the search button starts; the results screen is then built from that intent. Tests find
 * fragments by walking every child fragment manager and read list rows by building them straight
 * from adapters. Backend state is read over HTTP with the same token the session uses. The stub
 * backend is started once and reset before each test, and the geocoder shadow at the end resolves
 * two city names to countries and coordinates.
 */
package org.brirelia.presentation.ui.transport

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingDetailsFragment
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingFragment
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBuyTicketFragment
import org.brirelia.presentation.ui.transport.fragments.AirPlaneDetailsFragment
import org.brirelia.presentation.ui.transport.fragments.AirPlaneResultFragment
import org.brirelia.presentation.ui.transport.fragments.BuyTicketsFragment
import org.brirelia.presentation.ui.transport.fragments.CarTripOffersFragment
import org.brirelia.presentation.ui.transport.fragments.MyTicketsFragment
import org.brirelia.presentation.ui.transport.fragments.OrderSeatsFragment
import org.brirelia.presentation.ui.transport.fragments.OrderTicketsRulesFragment
import org.brirelia.presentation.ui.transport.fragments.RegisterUserTicketsUAFragment
import org.brirelia.presentation.ui.transport.fragments.TicketsResultsFragment
import org.brirelia.presentation.ui.transport.fragments.TrainCarriegeFragment
import org.brirelia.presentation.ui.transport.fragments.TrainWagonsFragment
import org.json.JSONObject
import org.robolectric.shadows.ShadowAlertDialog
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.brirelia.AppTestRunner
import org.brirelia.ShadowRealTabHost
import org.brirelia.ShadowRealTabSpec
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.useractivity.TransportListFragment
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
import java.util.Locale

/**
 * Transport (drawer item 3): the search form finds the trains, buses and flights between two cities on a day; check in to a
 * train and out; buy a train ticket (carriage, seat, passenger, seller, rules, payment) and see it in My tickets.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowRealTabHost::class, ShadowRealTabSpec::class, CitiesGeocoder::class])
class TransportSearchTest {

    /**
     * Kept in the companion so other test classes can call these steps without an instance of this
     * one.
     */
    companion object {
        /** The user's check-ins as the backend lists them (full numbers). */
        fun backendCheckins(): List<String> {
            // Sent with the token that openSearchForm stores, so the list is that user's
            // check-ins.
            val c = URL("https://api2.social-app.example/api/v3/transport/checkins").openConnection() as HttpURLConnection
            c.setRequestProperty("USER-AUTH", "token-olena-501")
            // The answer must be a JSON array whose elements each hold "full_number"; an empty
            // array gives an empty list.
            val all = JSONArray(c.inputStream.reader().readText())
            return (0 until all.length()).map { all.getJSONObject(it).getString("full_number") }
        }

        /** Types the first two letters of [name] and taps the first suggestion, as a user does. */
        fun pickCity(view: SearchCitiesEditView, name: String) {
            // setText then append makes two text changes, so the autocomplete sees the input grow
            // one letter at a time; [name] needs at least two characters or substring throws.
            view.setText(name.substring(0, 1))
            view.append(name.substring(1, 2))
            // Suggestions arrive asynchronously, so this waits until the adapter exists and holds
            // at least one item.
            idleUntil { view.adapter != null && view.adapter.count > 0 }
            // The first suggestion must match the whole name, so the pick below is the intended
            // city and not a near match.
            assertEquals(name, view.adapter.getItem(0).toString())
            // Calls the listener directly with a null parent and view, position 0 and id 0, so the
            // view's listener must cope with the nulls.
            view.onItemClickListener.onItemClick(null, null, 0, 0)
        }

        /** Logged in, opens the search form from the drawer. */
        fun openSearchForm(): Pair<MainActivity, SearchTicketFragment> {
            // Preferences are set before the splash starts, so it treats the user as logged in.
            AppPreferences.token = "token-olena-501"
            AppPreferences.userId = "501"
            AppPreferences.setUserLoggedIn(true)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // MainActivity is built from the intent the splash started, so whatever extras the
            // splash passes are kept.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            // tapDrawerItem is an extension declared inside MainDrawerTest, hence the with block.
            with(MainDrawerTest) { main.tapDrawerItem(Const.TRANSPORT) }
            // The form may sit inside a child fragment manager, so the recursive fragments() is
            // used; waiting for its view ensures the fields exist.
            idleUntil { fragments(main.supportFragmentManager).any { it is SearchTicketFragment && it.view != null } }
            // single() fails if no search form, or more than one, is present.
            return main to fragments(main.supportFragmentManager).filterIsInstance<SearchTicketFragment>().single()
        }

        /** Searches the trains from [from] to [to] on [day] March 2027 with the form; the search it starts. */
        fun searchTrains(from: String = "Lviv", to: String = "Kyiv", day: Int = 10, adults: Int = 1): Intent {
            val (main, form) = openSearchForm()
            // All fields are looked up in the form's own view.
            val view = form.requireView()
            pickCity(view.findViewById(R.id.editFrom), from)
            pickCity(view.findViewById(R.id.editTo), to)
            view.findViewById<TextView>(R.id.tvStartDate).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePickerDialog months are zero-based, so 2 is the third month of the year.
            picker.updateDate(2027, 2, day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idles the main looper so the dialog's date callback has updated the form before the
            // search runs.
            shadowOf(Looper.getMainLooper()).idle()
            view.findViewById<EditText>(R.id.editAdults).setText("$adults")
            // The search opens a new activity instead of showing results in place.
            view.findViewById<View>(R.id.btnSearch).performClick()

            // The started intent is returned, so a test can open the results screen more than once
            // for the same search, as checksInToATrainAndOut does.
            val search = shadowOf(main).nextStartedActivity
            assertEquals(TransportSearchResultsActivity::class.java.name, search.component!!.className)
            return search
        }

        /**
         * Builds the results screen from the search intent; setup() takes it through create, start
         * and resume.
         */
        fun results(search: Intent): TransportSearchResultsActivity {
            // Set on every call, before the activity is built.
            StubBackend.setLatency(500) // as on a device, the screen is laid out before the search answers come
            return Robolectric.buildActivity(TransportSearchResultsActivity::class.java, search).setup().get()
        }

        /** The rows of every list on the results screen that show [text]. */
        fun rows(results: TransportSearchResultsActivity, text: String): List<View> {
            // Collects every ListView under the decor view, depth first, including lists nested in
            // tabs.
            val lists = mutableListOf<ListView>()
            fun collect(v: View) { if (v is ListView) lists += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
            collect(results.window.decorView)
            // Each row is built fresh with a null convertView, so these are new views from the
            // adapter, not the ones on screen; a list without an adapter counts as zero rows.
            return lists.flatMap { l -> (0 until (l.adapter?.count ?: 0)).map { l.adapter.getView(it, null, l) } }
                .filter { texts(it).contains(text) }
        }

        /**
         * Depth first: each fragment comes before the fragments of its own child manager, so a
         * tab's fragments follow their host in the list.
         */
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

        /**
         * Builds the row at [position] and passes it with the adapter's id to performItemClick,
         * which runs the list's item click listener.
         */
        fun tap(list: ListView, position: Int) =
            list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))

        /** Taps [train]'s row in the results' trains tab once the search has answered. */
        fun openTrain(results: TransportSearchResultsActivity, train: String) {
            // Waits for any list to show the train, meaning the search has answered.
            idleUntil { rows(results, train).isNotEmpty() }
            // The trains tab is the second TicketsResultsFragment in traversal order; index 0 is
            // the list used in aFlightFromRussiaIsOfferedOnOzon.
            val trains = fragments(results.supportFragmentManager).filterIsInstance<TicketsResultsFragment>()[1].requireView().findViewById<ListView>(R.id.listView)
            // first() throws if no row contains the train's text.
            tap(trains, (0 until trains.adapter.count).first { texts(trains.adapter.getView(it, null, trains)).contains(train) })
        }
    }

    @Before
    fun backend() {
        // startOnce keeps a single backend for the whole run; reset puts its data back in a known
        // state, so tests do not see each other's check-ins, tickets or bookings.
        StubBackend.startOnce()
        StubBackend.reset()
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true) // a finger on the screen, as on a device: lists select no row by themselves
    }

    /**
     * The train's title as its row shows it.
     */
    private fun trainRows(results: TransportSearchResultsActivity) = rows(results, "091K LVIV - KYIV")

    /** The fragment of type [F] once shown (in the screen or in one of its tabs). */
    private inline fun <reified F : Fragment> shown(screen: FragmentActivity): F {
        // Waits until a fragment of type F has a view, so its widgets can be read.
        idleUntil { fragments(screen.supportFragmentManager).any { it is F && it.view != null } }
        // When several of that type exist, the last in traversal order is used.
        return fragments(screen.supportFragmentManager).filterIsInstance<F>().last()
    }

    /** Searches, taps train 091K in the trains tab and its carriage 5; the carriage's seats once loaded. */
    private fun openCarriage(): Pair<TransportSearchResultsActivity, TrainCarriegeFragment> {
        val results = results(searchTrains())
        openTrain(results, "091K LVIV - KYIV")

        // Tapping the train shows its carriages.
        val carriages = shown<TrainWagonsFragment>(results).requireView().findViewById<ListView>(R.id.listView)
        // Waits for more than two rows, so that row 1 exists and is filled.
        idleUntil { carriages.adapter != null && carriages.adapter.count > 2 }
        // Row 1 is carriage 5 with its price and its four free seats; these values are then reused
        // by buysATrainTicketAndSeesItInMyTickets.
        assertEquals(listOf("5(Second carriage class)", "520.0", "4 Seats"), texts(carriages.adapter.getView(1, null, carriages)))
        tap(carriages, 1)
        val carriage = shown<TrainCarriegeFragment>(results)
        val seats = carriage.requireView().findViewById<ListView>(R.id.listView)
        idleUntil { seats.adapter != null && seats.adapter.count == 5 } // 4 free seats and the order footer
        return results to carriage
    }

    private fun ticketsOfOlena(): JSONArray {
        // Tickets the backend holds for the user; each carries an integer "status".
        val c = URL("https://api2.social-app.example/api/v3/train/tickets").openConnection() as HttpURLConnection
        c.setRequestProperty("USER-AUTH", "token-olena-501")
        return JSONArray(c.inputStream.reader().readText())
    }

    /** The user's flight bookings as the seller lists them. */
    private fun flightBookingsOfOlena(): JSONArray {
        // The answer is an object whose "bookings" array lists the user's flight bookings in
        // order.
        val c = URL("https://api2.social-app.example/api/v3/avia/bookings?locator=").openConnection() as HttpURLConnection
        c.setRequestProperty("USER-AUTH", "token-olena-501")
        return JSONObject(c.inputStream.reader().readText()).getJSONArray("bookings")
    }

    /**
     * The same date steps as in searchTrains; [month] is zero-based.
     */
    private fun pickDate(field: View, year: Int, month: Int, day: Int) {
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Searches, taps the flight's button, registers at the ticket seller (first time), taps it again: the passenger form. */
    private fun openFlightBooking(adults: Int = 1): Pair<TransportSearchResultsActivity, View> {
        // The flights tab is filled by the same search as the trains, so a train search with
        // [adults] is used.
        val results = results(searchTrains(adults = adults))
        val flights = fragments(results.supportFragmentManager).filterIsInstance<AirPlaneResultFragment>().single()
        // Two rows: the flight and a footer, as noted in findsTheFlightsOnTheChosenDayAndChecksIn.
        idleUntil { flights.view?.findViewById<ListView>(R.id.listView)?.adapter?.count == 2 }
        val list = flights.requireView().findViewById<ListView>(R.id.listView)
        // The buy button is inside a freshly built row, and clicking it opens the flight's
        // details.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.buyTicketButton).performClick()
        val details = shown<AirPlaneDetailsFragment>(results).requireView()
        // The details show the route and a price of 2150.0 in hryvnias, which the booking test
        // later expects again.
        assertEquals(listOf("Lviv - Kyiv", "2150.0₴"), listOf(R.id.tvAirName, R.id.tvAirplanePrice).map { details.findViewById<TextView>(it).text.toString() })
        details.findViewById<View>(R.id.buttonBuyAirPlabeTicket).performClick()
        // The first buy tap leads to registration with the seller; a phone number is entered here.
        shown<RegisterUserTicketsUAFragment>(results).requireView().findViewById<EditText>(R.id.editPhone).setText("+380671234567")
        shadowOf(results).clickMenuItem(R.id.action_register_user)
        // Registration is done once the preference flag turns true.
        idleUntil { AppPreferences.isRegisteredTicketsUA }
        // Back returns to the details fragment, whose view captured earlier is used again below.
        results.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // With registration done, the same button now opens the passenger form instead of
        // registration.
        details.findViewById<View>(R.id.buttonBuyAirPlabeTicket).performClick()
        return results to shown<AirPlaneBookingFragment>(results).requireView()
    }

    /** Passenger, booking (unpaid at the seller's billing page); once paid, the page's redirect shows the booking as paid. */
    @Test
    fun booksAFlightPaysAndSeesTheBooking() {
        val (results, form) = openFlightBooking()
        form.findViewById<EditText>(R.id.editText1).setText("Olena")
        form.findViewById<EditText>(R.id.editText2).setText("Kovalenko")
        // Item 1 of the spinner is sent as gender "F", as the assertion below shows.
        form.findViewById<Spinner>(R.id.spinner2).setSelection(1)
        // Month index 4 is stored as month 05 in the backend's day-month-year birthday.
        pickDate(form.findViewById(R.id.textView1Bi), 1990, 4, 17)
        // Citizenship and document number are typed in lower case; the backend holds them upper
        // case.
        form.findViewById<EditText>(R.id.editText3).setText("ua")
        form.findViewById<EditText>(R.id.editText4).setText("fk123456")
        pickDate(form.findViewById(R.id.textView2), 2030, 0, 31)
        // The menu item submits the passenger and creates the booking.
        shadowOf(results).clickMenuItem(R.id.action_order_seats)

        val payment = shown<AirPlaneBuyTicketFragment>(results).requireView().findViewById<WebView>(R.id.webView)
        // The payment WebView loads the billing page for the booking's locator BR4101.
        val billing = shadowOf(payment).lastLoadedUrl
        assertEquals("https://api2.social-app.example/api/v3/avia/billing?locator=BR4101", billing)
        // Fetching the billing URL directly returns JSON with the payment status.
        assertEquals("unpaid", JSONObject(URL(billing).readText()).getString("status"))
        // Checks the first passenger of the first booking as the backend stored it.
        val passenger = flightBookingsOfOlena().getJSONObject(0).getJSONArray("passengers").getJSONObject(0)
        assertEquals(listOf("Olena", "Kovalenko", "F", "UA", "FK123456", "17-05-1990", "ADT"),
            listOf("first_name", "last_name", "gender", "citizenship", "docnum", "birthday", "type").map { passenger.getString(it) })

        // Marks the booking paid on the stub backend, as the seller would after payment.
        StubBackend.recordAviaPayment("BR4101")
        val paid = JSONObject(URL(billing).readText())
        assertEquals("paid", paid.getString("status"))
        // Robolectric does not run page loads, so the client's onPageStarted is called by hand
        // with the location the paid billing answer gives.
        shadowOf(payment).webViewClient.onPageStarted(payment, paid.getString("location"), null) // the billing page sends the browser on
        val booking = shown<AirPlaneBookingDetailsFragment>(results).requireView()
        idleUntil { booking.findViewById<TextView>(R.id.tvPassengers).text.isNotEmpty() }
        // The booking screen shows the locator, the status text in Russian, the price and the
        // passenger's name.
        assertTrue(texts(booking).toString(), texts(booking).containsAll(listOf("BR4101", "оплачен", "2150.0₴", "Olena Kovalenko")))

        val (main, _) = openSearchForm() // My tickets lists the booking's flight, which opens its details
        val myTickets = shown<MyTicketsFragment>(main).requireView().findViewById<ListView>(R.id.listView)
        // The new session's My tickets lists one row, the booked flight.
        idleUntil { myTickets.adapter?.count == 1 }
        val row = texts(myTickets.adapter.getView(0, null, myTickets))
        assertTrue(row.toString(), row.containsAll(listOf("Lviv - Kyiv", "BR4101", "10.03.2027", "07:40", "08:55")))
        tap(myTickets, 0)
        // The details screen receives the locator as an argument under this key.
        assertEquals("BR4101", shown<AirPlaneBookingDetailsFragment>(main).requireArguments().getString("air.plane.locator.value"))
    }

    /** For two adults the user fills and orders the first passenger without tapping a passenger row, then the second. */
    @Test
    fun booksAFlightForTwoAdults() {
        // With two adults the form is submitted twice, once for each passenger.
        val (results, form) = openFlightBooking(adults = 2)
        form.findViewById<EditText>(R.id.editText1).setText("Olena")
        form.findViewById<EditText>(R.id.editText2).setText("Kovalenko")
        pickDate(form.findViewById(R.id.textView1Bi), 1990, 4, 17)
        form.findViewById<EditText>(R.id.editText3).setText("ua")
        form.findViewById<EditText>(R.id.editText4).setText("fk123456")
        pickDate(form.findViewById(R.id.textView2), 2030, 0, 31)
        // The first order keeps the form open for the second passenger.
        shadowOf(results).clickMenuItem(R.id.action_order_seats)
        // Only the name and document change; birthday, citizenship and expiry stay as they were
        // from the first passenger.
        form.findViewById<EditText>(R.id.editText1).setText("Taras")
        form.findViewById<EditText>(R.id.editText2).setText("Melnyk")
        form.findViewById<EditText>(R.id.editText4).setText("fk654321")
        shadowOf(results).clickMenuItem(R.id.action_order_seats)
        // The payment fragment appears only after the second passenger has been ordered.
        shown<AirPlaneBuyTicketFragment>(results)
        val passengers = flightBookingsOfOlena().getJSONObject(0).getJSONArray("passengers")
        // The backend keeps the passengers in the order they were submitted.
        assertEquals(listOf("Olena Kovalenko", "Taras Melnyk"), (0 until passengers.length()).map { passengers.getJSONObject(it).let { p -> p.getString("first_name") + " " + p.getString("last_name") } })
    }

    @Test
    fun bookingAFlightWithoutTheNameIsRefused() {
        val (results, form) = openFlightBooking()
        // Submitting with no fields filled is refused before any request.
        shadowOf(results).clickMenuItem(R.id.action_order_seats)
        // The error is set on the first-name field at once.
        assertEquals("Input first name", form.findViewById<EditText>(R.id.editText1).error)
        // Idles so any navigation posted by the submit would have run before the next check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragments(results.supportFragmentManager).none { it is AirPlaneBuyTicketFragment })
        // No booking reached the backend.
        assertEquals(0, flightBookingsOfOlena().length())
    }

    /** The trains; the people checked in to a train that day (Iryna, not Taras of the 13th); Taras's car offer (not Olena's of the 11th). */
    @Test
    fun findsTheTrainsPeopleAndCarOffersOnTheChosenDay() {
        // A search for the default route and day.
        val results = results(searchTrains())
        idleUntil { trainRows(results).isNotEmpty() }
        // Of the people checked in on that route, only the one on the chosen day is listed; the
        // one from another day is absent.
        idleUntil { rows(results, "Iryna Bondar").isNotEmpty() }
        assertTrue(rows(results, "Taras Melnyk").isEmpty())
        // The car offers list is found through its fragment, which must be the only one of its
        // type.
        val cars = fragments(results.supportFragmentManager).filterIsInstance<CarTripOffersFragment>().single().requireView().findViewById<ListView>(R.id.listView)
        idleUntil { cars.adapter.count == 2 } // the offer and the create-offer footer
        // The offer row shows route, day, time, price and seat count; only the offer from the
        // chosen day is listed.
        assertTrue(texts(cars.adapter.getView(0, null, cars)).containsAll(listOf("Lviv", "Kyiv", "10 Mar", "08:00", "300", "+2")))
    }

    @Test
    fun checksInToATrainAndOut() {
        // The search intent is kept so the results can be opened twice.
        val search = searchTrains()
        val results = results(search)
        idleUntil { trainRows(results).isNotEmpty() }
        // Checks in from the train row's action.
        trainRows(results).first().findViewById<View>(R.id.actionCheckin).performClick()
        // Waits until the backend lists the check-in, since the request is asynchronous.
        idleUntil { backendCheckins().contains("091K") }

        // A second results screen from the same search shows the state the backend now holds.
        val again = results(search)
        idleUntil { trainRows(again).isNotEmpty() }
        val row = trainRows(again).first()
        // The row's checkbox is checked, so the screen reads the check-in back from the backend.
        assertTrue(row.findViewById<CheckBox>(R.id.cbCheckin).isChecked)
        // The same action on a checked-in train checks out.
        row.findViewById<View>(R.id.actionCheckin).performClick()
        idleUntil { !backendCheckins().contains("091K") }
        // Only 092K remains, a check-in the backend already held before this test.
        assertEquals(listOf("092K"), backendCheckins())
    }

    @Test
    fun findsTheBusesOnTheChosenDay() {
        // Buses are shown by the same search.
        val results = results(searchTrains())
        idleUntil { rows(results, "Lviv, Stryiska bus station").isNotEmpty() }
        // Exactly one row shows the departure station; it also shows the arrival station and
        // price.
        assertTrue(texts(rows(results, "Lviv, Stryiska bus station").single()).containsAll(listOf("Kyiv, Central bus station", "450.0")))
    }

    /** The flight found; checking in to it from its row, My activities then lists it. */
    @Test
    fun findsTheFlightsOnTheChosenDayAndChecksIn() {
        val results = results(searchTrains())
        // The flights tab has a single AirPlaneResultFragment.
        val flights = fragments(results.supportFragmentManager).filterIsInstance<AirPlaneResultFragment>().single()
        idleUntil { flights.view?.findViewById<ListView>(R.id.listView)?.adapter?.count == 2 } // the flight and the offer footer
        val list = flights.requireView().findViewById<ListView>(R.id.listView)
        val row = texts(list.adapter.getView(0, null, list))
        // Row 0 shows the route and the flight's duration.
        assertTrue(row.toString(), row.containsAll(listOf("Lviv - Kyiv", "1h 15m")))

        list.adapter.getView(0, null, list).findViewById<View>(R.id.actionCheckin).performClick()
        // The flight's check-in is listed by the backend under its number.
        idleUntil { backendCheckins().contains("PS 52") }
        // A new session is started to open My activities from the drawer.
        val main = ExpoPageSteps.startApp("token-olena-501", "501")
        with(MainDrawerTest) { main.tapDrawerItem(Const.MY_ACTIVITY) }
        val mine = shown<TransportListFragment>(main).requireView().findViewById<ListView>(R.id.listView)
        // The checked-in flight appears among the user's transport activities.
        idleUntil { (0 until (mine.adapter?.count ?: 0)).any { texts(mine.adapter.getView(it, null, mine)).contains("PS 52 LVIV DANYLO HALYTSKYI - KYIV BORYSPIL") } }
    }

    /** Carriage, seat, passenger (the user), registration at the seller, rules, payment page: unpaid; once paid, in My tickets. */
    @Test
    fun buysATrainTicketAndSeesItInMyTickets() {
        val (results, carriage) = openCarriage()
        val seats = carriage.requireView().findViewById<ListView>(R.id.listView)
        // Taps seat row 0, which the order later shows as seat 1.
        tap(seats, 0)
        // Opens the order for the chosen seats.
        shadowOf(results).clickMenuItem(R.id.action_open_order)
        val order = shown<OrderSeatsFragment>(results).requireView()
        val passengers = order.findViewById<ListView>(R.id.listView)
        // The passenger row is filled with the logged-in user's name for seat 1.
        assertEquals(listOf("Seats 1", "Olena Kovalenko"), texts(passengers.adapter.getView(0, null, passengers)))
        // Ordering leads first to registration with the seller.
        order.findViewById<View>(R.id.btnOrder).performClick()

        // Registration asks for a phone number and is sent from the menu.
        val seller = shown<RegisterUserTicketsUAFragment>(results).requireView()
        seller.findViewById<EditText>(R.id.editPhone).setText("+380671234567")
        shadowOf(results).clickMenuItem(R.id.action_register_user)
        val rules = shown<OrderTicketsRulesFragment>(results).requireView().findViewById<WebView>(R.id.webView)
        // After registration the seller's rules are loaded in a WebView.
        assertEquals("https://api2.social-app.example/api/v3/train/rules", shadowOf(rules).lastLoadedUrl)
        // The backend already holds one ticket, with status 0, before the rules are accepted.
        assertEquals(listOf(0), (0 until ticketsOfOlena().length()).map { ticketsOfOlena().getJSONObject(it).getInt("status") })

        // Accepting the rules leads to the payment page.
        shadowOf(results).clickMenuItem(R.id.action_order_rules_accept)
        val payment = shown<BuyTicketsFragment>(results).requireView().findViewById<WebView>(R.id.webView)
        // The billing URL is loaded once the order has answered, so this waits for it.
        idleUntil { shadowOf(payment).lastLoadedUrl != null }
        val billing = shadowOf(payment).lastLoadedUrl
        // The billing page is for order 70001.
        assertEquals("https://api2.social-app.example/api/v3/train/billing?order_id=70001", billing)
        assertEquals("unpaid", JSONObject(URL(billing).readText()).getString("status"))

        // Records payment for order 70001 on the stub backend.
        StubBackend.recordTrainPayment(70001)
        assertEquals("paid", JSONObject(URL(billing).readText()).getString("status"))
        // A new session opens the search form, whose screen also holds My tickets.
        val (main, _) = openSearchForm()
        val myTickets = shown<MyTicketsFragment>(main).requireView().findViewById<ListView>(R.id.listView)
        idleUntil { myTickets.adapter?.count == 1 }
        val row = texts(myTickets.adapter.getView(0, null, myTickets))
        // The ticket row shows train, route, price, carriage 5 seat 1 and day.
        assertTrue(row.toString(), row.containsAll(listOf("091K Lviv - Kyiv", "520 UAH", "Wagon 5 Seat 1", "10 Mar")))
    }

    @Test
    fun orderingWithoutASeatIsRefused() {
        // No seat is tapped before ordering.
        val (results, _) = openCarriage()
        shadowOf(results).clickMenuItem(R.id.action_open_order)
        // An alert asks for at least one seat.
        assertEquals(results.getString(R.string.please_select_at_least_one_seat_), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // The order screen is not opened.
        assertTrue(fragments(results.supportFragmentManager).none { it is OrderSeatsFragment })
    }

    /** From a Russian city the flight's row offers its tickets on Ozon, for the airports nearest the two cities (iatageo.com). */
    @Test
    fun aFlightFromRussiaIsOfferedOnOzon() {
        // CitiesGeocoder resolves Moscow to Russia, which changes what the flight's row offers.
        val results = results(searchTrains("Moscow", "Kyiv"))
        // List 0 of the tickets results, searched below for the flight's row.
        val all = fragments(results.supportFragmentManager).filterIsInstance<TicketsResultsFragment>()[0].requireView().findViewById<ListView>(R.id.listView)
        idleUntil { rows(results, "Moscow - Kyiv").isNotEmpty() }
        // Exactly one row shows the flight.
        val button = (0 until all.adapter.count).map { all.adapter.getView(it, null, all) }.single { texts(it).contains("Moscow - Kyiv") }
            .findViewById<TextView>(R.id.buyTicketButton)
        // From Russia the buy button offers the tickets at an outside seller.
        assertEquals("Tickets on ozon travel", button.text.toString())
        button.performClick()
        // The click starts a view of the seller's link, built from the airports, the search day,
        // one adult, no children or infants and economy class.
        assertEquals("http://www.ozon.travel/partnertools/deeplink_v1_0/flight/?Flight=SVOKBP&Date1=2027-03-10&Dlts=1&Children=0&Infants=0&ServiceClass=ECONOMY&partner=YOUR_PARTNER_ID",
            shadowOf(results).nextStartedActivity?.dataString)
    }
}

/** The device's geocoder: finds Moscow (Russia) and Kyiv (Ukraine) by name. */
@Implements(Geocoder::class)
class CitiesGeocoder {
    /**
     * Replaces Geocoder.getFromLocationName: exact name matches only; maxResults is ignored and an
     * unknown name gives an empty list; each Address is built with Locale.US and holds country,
     * latitude and longitude.
     */
    @Implementation
    fun getFromLocationName(name: String, maxResults: Int): List<Address> =
        listOf(Triple("Moscow", "Russia", 55.7558 to 37.6173), Triple("Kyiv", "Ukraine", 50.4501 to 30.5234)).filter { it.first == name }
            .map { (_, country, at) -> Address(Locale.US).apply { countryName = country; latitude = at.first; longitude = at.second } }
}

