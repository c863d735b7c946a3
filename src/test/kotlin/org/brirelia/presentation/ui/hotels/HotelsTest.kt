/*
 * Exercises the hotels feature against StubBackend, which is reset before every test, through two
 * entry paths. openHotelFromTripPlan starts the app as one user, opens the expo page's about
 * section, taps the trip-plan row's action and the popup's third entry, and builds
 * HotelDetailsActivity from the Intent this starts. openHotelsFromDrawer stores a device position,
 * grants location permission and opens HotelsFragment from the drawer. The tests read whatever
 * fragment R.id.fragments_content holds after each step, check stored state through backend reads,
 * walk a booking to pending and cancelled, and sort and filter the search list.
 */
package org.brirelia.presentation.ui.hotels

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.ShadowGoogleMap
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.activities.event.checkin.EventActionsTest.Companion.backend
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps.about
import org.brirelia.presentation.ui.hotels.fragments.AddTravelerFragment
import org.brirelia.presentation.ui.hotels.fragments.AvailableRoomsFragment
import org.brirelia.presentation.ui.hotels.fragments.BookingDetailsFragment
import org.brirelia.presentation.ui.hotels.fragments.CardInfoFragment
import org.brirelia.presentation.ui.hotels.fragments.EventsListFragment
import org.brirelia.presentation.ui.hotels.fragments.FilterFragment
import org.brirelia.presentation.ui.hotels.fragments.HotelBookingCancelFragment
import org.brirelia.presentation.ui.hotels.fragments.HotelsFragment
import org.brirelia.presentation.ui.hotels.fragments.HotelsListFragment
import org.brirelia.presentation.ui.hotels.fragments.PeoplesListFragment
import org.brirelia.presentation.ui.hotels.fragments.RoomDetailsFragment
import org.brirelia.presentation.ui.hotels.fragments.SortDialog
import org.brirelia.presentation.ui.hotels.fragments.TravelersListFragment
import org.brirelia.presentation.ui.tripplan.TripPlanTest
import org.brirelia.presentation.ui.tripplan.TripPlanView
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Hotels: the search near the device (drawer, filter, sort), the hotel of the user's trip plan, its page with guests and events nearby, check-in and check-out, booking a room and cancelling it. */
@RunWith(AppTestRunner::class)
class HotelsTest {

    @Before
    fun backend() {
        StubBackend.startOnce()
        // reset runs after startOnce before every test, so bookings, check-ins and guests changed
        // by one test start over in the next.
        StubBackend.reset()
    }

    /** Taras (checked in at Hotel Dnipro) opens the expo's page and taps "Show" on the hotel of his trip plan; returns the hotel's page. */
    private fun openHotelFromTripPlan(): HotelDetailsActivity {
        // The expo page's about section holds the trip plan; plan() is a local function so each
        // check finds the view again.
        val page = ExpoPageSteps.openExpoPage(ExpoPageSteps.startApp("token-taras-502", "502")).about()
        fun plan() = page.findViewById<TripPlanView>(R.id.tripPlanView)
        // The trip plan fills in after loading, so rows are searched only once the hotel's name is
        // among its texts.
        idleUntil { texts(plan()).contains("Hotel Dnipro") }
        val row = plan().let { p -> (0 until p.childCount).map { p.getChildAt(it) } }.first { texts(it).contains("Hotel Dnipro") }
        // The row's action icon opens a popup list in a window of its own.
        row.findViewById<View>(R.id.iv_action).performClick()
        // Idling the main looper lets the popup window attach before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The last window view is the one just attached, the popup; the non-null assertion fails
        // the test when listIn finds no list there.
        val menu = TripPlanTest.listIn(WindowManagerGlobal.getInstance().windowViews.last())!!
        // Index 2 is passed as position and id together with the child at that index, which
        // selects the third entry, the one expected to start the hotel's page.
        menu.performItemClick(menu.getChildAt(2), 2, menu.adapter.getItemId(2))
        val intent = shadowOf(page.context as Activity).nextStartedActivity
        // the hotel's answers come after its toolbar menu (the check-in box) is laid out, as on a device
        StubBackend.setLatency(500)
        // Setting the latency only after the trip-plan steps leaves those steps undelayed and
        // delays the requests made as the hotel page starts.
        return Robolectric.buildActivity(HotelDetailsActivity::class.java, intent).setup().get()
    }

    /**
     * Collects a view and all its descendants depth-first, parent before children, so the check-in
     * box is found anywhere in the window, toolbar included.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun guestIds(): List<String> {
        // The backend's guest list for hotel 9001 is fetched directly, so the checks see stored
        // state rather than what the screen shows.
        val people = JSONArray(backend("https://api2.social-app.example/api/v3/hotel/9001/peoples"))
        // Each entry's user_id is read as a string, in the list's order.
        return (0 until people.length()).map { people.getJSONObject(it).getString("user_id") }
    }

    @Test
    fun hotelPageShowsGuestsAndEventsThenChecksOutAndInAgain() {
        val hotel = openHotelFromTripPlan()
        val page = hotel.supportFragmentManager.findFragmentById(R.id.fragments_content)!!.requireView()
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        // Description, guest count 2 and event count 3 must all be shown before the test goes on.
        idleUntil { text(R.id.hotelDescription).startsWith("A classic hotel") && text(R.id.guestsCount) == "2" && text(R.id.eventsCount) == "3" }
        assertEquals("Hotel Dnipro", hotel.supportActionBar!!.title)
        // single() requires exactly one CheckinBox in the whole window.
        val box = views(hotel.window.decorView).filterIsInstance<CheckinBox>().single()
        // The box starts checked because this user is checked in at this hotel.
        idleUntil { box.isChecked }

        box.performClick()
        idleUntil { text(R.id.guestsCount) == "1" }
        // One tap checks out with no dialog: the count drops to 1, and only user 503 is left on
        // the backend.
        assertEquals(listOf("503"), guestIds())

        box.performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Checking in again asks for confirmation, and the positive button confirms it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(R.id.guestsCount) == "2" }
        // After confirming, the count is back to 2 and the stored list ends with 502, after 503.
        assertEquals(listOf("503", "502"), guestIds())
    }

    @Test
    fun theHotelsGuestsAndItsEventsNearbyOpenFromItsPage() {
        val hotel = openHotelFromTripPlan()
        fun shown() = hotel.supportFragmentManager.findFragmentById(R.id.fragments_content)!!
        // The row count of the shown fragment's list, null while the list has no adapter.
        fun rows() = shown().requireView().findViewById<ListView>(R.id.listView).adapter?.count
        idleUntil { shown().requireView().findViewById<TextView>(R.id.eventsCount).text.toString() == "3" }
        shown().requireView().findViewById<View>(R.id.guests).performClick()
        // Guests open PeoplesListFragment in the same container, and back returns to the hotel
        // page.
        idleUntil { shown() is PeoplesListFragment && rows() == 2 }
        hotel.onBackPressed()
        shown().requireView().findViewById<View>(R.id.events).performClick()
        // Events open EventsListFragment with one row for each of the 3 events counted on the
        // page.
        idleUntil { shown() is EventsListFragment && rows() == 3 }
    }

    @Test
    fun bookingARoomWithATravellerAndACardStaysPendingUnpaidThenCancels() {
        val hotel = openHotelFromTripPlan()
        fun shown() = hotel.supportFragmentManager.findFragmentById(R.id.fragments_content)!!
        // These helpers look in whichever fragment is shown at the moment of the call, since each
        // step replaces it.
        fun view(id: Int) = shown().requireView().findViewById<View>(id)
        fun text(id: Int) = (view(id) as TextView).text.toString()
        fun type(id: Int, value: String) = (view(id) as TextView).setText(value)
        idleUntil { text(R.id.hotelDescription).isNotEmpty() }
        view(R.id.buttonBookNow).performClick()

        // Book now leads to a list of two rooms.
        idleUntil { shown() is AvailableRoomsFragment && (view(R.id.listView) as ListView).adapter?.count == 2 }
        val rooms = view(R.id.listView) as ListView
        // getView with a null convertView inflates a fresh row for position 0, so its texts are
        // read without the list being laid out.
        assertEquals(listOf("Standard double room", "95 EUR"), texts(rooms.adapter.getView(0, null, rooms)))
        rooms.performItemClick(rooms.adapter.getView(0, null, rooms), 0, 0)
        idleUntil { shown() is RoomDetailsFragment }
        assertEquals(listOf("95 EUR", "Free breakfast"), listOf(text(R.id.tvPrice), text(R.id.tvDescription)))

        view(R.id.btnTravelerDetails).performClick()
        idleUntil { shown() is TravelersListFragment }
        // A traveller is added through the toolbar's add item; the same action_open_order item
        // submits both the traveller form and the card form.
        shadowOf(hotel).clickMenuItem(R.id.action_add)
        idleUntil { shown() is AddTravelerFragment }
        type(R.id.editTextFirstName, "Taras")
        type(R.id.editTextLastName, "Melnyk")
        type(R.id.editTextPhoneNumber, "671234502")
        type(R.id.editTextEmail, "taras@")
        shadowOf(hotel).clickMenuItem(R.id.action_open_order)
        // An email without a domain is refused: the form stays open and the email field shows the
        // error string.
        assertEquals(hotel.getString(R.string.email_address_not_valid), (view(R.id.editTextEmail) as TextView).error.toString())
        type(R.id.editTextEmail, "taras@brirelia.example")
        shadowOf(hotel).clickMenuItem(R.id.action_open_order)
        // With a valid email the form returns to the travellers list, and the new traveller is its
        // only row.
        idleUntil { shown() is TravelersListFragment && (view(R.id.listView) as ListView).adapter?.count == 1 }
        val travellers = view(R.id.listView) as ListView
        travellers.performItemClick(travellers.adapter.getView(0, null, travellers), 0, 0)
        idleUntil { shown() is RoomDetailsFragment }
        // The phone typed without a prefix is shown with (+380) in front.
        assertEquals("(+380) 671234502", text(R.id.tvPhone))

        view(R.id.editTextCreditCardNumber).performClick()
        idleUntil { shown() is CardInfoFragment }
        type(R.id.editTextCreditCard, "4111111111111111")
        type(R.id.editTextExpirationView, "12/29")
        type(R.id.editFirstName, "Taras")
        type(R.id.editLastName, "Melnyk")
        shadowOf(hotel).clickMenuItem(R.id.action_open_order)
        // The wait requires the room details to be back with the pay button enabled after a
        // traveller and a card were set.
        idleUntil { shown() is RoomDetailsFragment && view(R.id.btnPayment).isEnabled }
        view(R.id.btnPayment).performClick()

        idleUntil { shown() is BookingDetailsFragment && text(R.id.tvStatusTitle).isNotEmpty() }
        // A new booking is Pending and unpaid.
        assertEquals("Pending", text(R.id.tvStatusTitle))
        assertEquals("Standard double room", text(R.id.tvRoomName))
        assertEquals("Kyiv, 1/2 Khreshchatyk St", text(R.id.tvAddress))

        shadowOf(hotel).clickMenuItem(R.id.action_cancel_booking)
        idleUntil { shown() is HotelBookingCancelFragment }
        view(R.id.btnCancelBooking).performClick()
        // The stub's host comes from the brirelia.stub.ip system property, with the loopback
        // address as the default.
        val ip = System.getProperty("brirelia.stub.ip", "127.0.0.1")
        // Cancellation is checked in stored state: the first stored booking's
        // reservationStatusCode must become DT.
        idleUntil { JSONArray(backend("http://$ip/stub/hotel-bookings")).getJSONObject(0).getString("reservationStatusCode") == "DT" }
        // After cancelling, the container goes back to the booking details.
        idleUntil { shown() is BookingDetailsFragment }
    }

    /** Olena, logged in, whose device is at Maidan in Kyiv (or at [lat], [lng]; saved as LocationService does), opens Hotels from the drawer. */
    private fun openHotelsFromDrawer(lat: Double = 50.4501, lng: Double = 30.5234): HotelsFragment {
        AppPreferences.setCurrentLatitude(lat)
        // The position is stored through AppPreferences, where the app reads the device location.
        AppPreferences.setCurrentLongitude(lng)
        // Fine location permission is granted, so the search can use the stored position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = ExpoPageSteps.startApp("token-olena-501", "501")
        with(MainDrawerTest) { main.tapDrawerItem(Const.HOTELS) }
        // The drawer tap replaces the content asynchronously, so the cast below comes only after
        // this wait.
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragments_content) is HotelsFragment }
        return main.supportFragmentManager.findFragmentById(R.id.fragments_content) as HotelsFragment
    }

    /**
     * single() fails if HotelsFragment holds no list fragment or more than one.
     */
    private fun hotelList(hotels: HotelsFragment): ListView =
        hotels.childFragmentManager.fragments.filterIsInstance<HotelsListFragment>().single().requireView().findViewById(R.id.listView)

    /**
     * Rows are inflated from the adapter by position, so every hotel is named whether laid out or
     * not; a missing adapter counts as zero rows.
     */
    private fun hotelNames(hotels: HotelsFragment): List<String> = hotelList(hotels).let { list ->
        (0 until (list.adapter?.count ?: 0)).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tvHotelName).text.toString() }
    }

    @Test
    fun hotelsNearTheDeviceFromTheDrawerOpenTheTappedHotel() {
        val hotels = openHotelsFromDrawer()
        idleUntil { hotelNames(hotels).isNotEmpty() }
        // The default order is nearest first, which the sort dialog later shows as the checked
        // option.
        assertEquals(listOf("Hotel Dnipro", "Riverside Inn", "Expo Park Hotel"), hotelNames(hotels))
        val list = hotelList(hotels)
        // The nearest hotel's distance is shown in kilometres with one decimal.
        assertEquals("0.4 KM", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tvDistance).text.toString())
        // ShadowGoogleMap counts the map markers; each of the three hotels gets one.
        idleUntil { ShadowGoogleMap.markers.size == 3 }

        list.performItemClick(list.adapter.getView(0, null, list), 0, list.adapter.getItemId(0))
        val started = shadowOf(hotels.requireActivity()).nextStartedActivity
        assertEquals(HotelDetailsActivity::class.java.name, started.component!!.className)
        // The tapped row passes its hotel id as the Long extra hotelId.
        assertEquals(9001L, started.getLongExtra("hotelId", 0))
    }

    @Test
    fun aSearchWithNoHotelsNearShowsTheNoResultsMessage() {
        val hotels = openHotelsFromDrawer(46.4825, 30.7233) // Odesa
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // For this position the search returns no hotels, and an AlertDialog shows the no-results
        // string.
        assertEquals(hotels.getString(R.string.err_hotels_no_results_for_this_request), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
    }

    @Test
    fun sortingByPriceReordersAndTheDistanceFilterNarrowsTheSearch() {
        val hotels = openHotelsFromDrawer()
        val main = hotels.requireActivity()
        idleUntil { hotelNames(hotels).size == 3 }

        shadowOf(main).clickMenuItem(R.id.action_sort)
        // SortDialog is found by its class name used as its tag.
        idleUntil { (main.supportFragmentManager.findFragmentByTag(SortDialog::class.java.name) as? SortDialog)?.dialog?.isShowing == true }
        val dialog = (main.supportFragmentManager.findFragmentByTag(SortDialog::class.java.name) as SortDialog).dialog as AlertDialog
        assertEquals(true, dialog.findViewById<RadioButton>(R.id.rbDistance).isChecked)
        dialog.findViewById<RadioButton>(R.id.rbPrice).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Sorting by price moves the second-nearest hotel to the front, ahead of the nearest one.
        idleUntil { hotelNames(hotels).first() == "Riverside Inn" }
        assertEquals(listOf("Riverside Inn", "Hotel Dnipro", "Expo Park Hotel"), hotelNames(hotels))

        shadowOf(main).clickMenuItem(R.id.action_filter)
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragments_content) is FilterFragment }
        val filter = main.supportFragmentManager.findFragmentById(R.id.fragments_content)!!.requireView()
        filter.findViewById<SeekBar>(R.id.seekBarDistance).progress = 5
        // The label follows the bar as soon as progress changes, before the filter is accepted:
        // progress 5 reads 6 km.
        assertEquals("6 km", filter.findViewById<TextView>(R.id.tvDistance).text.toString())
        shadowOf(main).clickMenuItem(R.id.action_accept)
        // Accepting returns to HotelsFragment; the farthest hotel drops out and the price order is
        // kept.
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragments_content) is HotelsFragment && hotelNames(hotels).size == 2 }
        assertEquals(listOf("Riverside Inn", "Hotel Dnipro"), hotelNames(hotels))
    }
}
