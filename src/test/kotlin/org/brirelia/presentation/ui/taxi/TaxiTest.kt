/*
 * Runs the shared-taxi screens against StubBackend under Robolectric, with Play Services shadowed
 * as present. It covers rides to and from the event reached from the expo page's grid, the ride
 * board in MainTaxiActivity, joining, creating and managing one's own ride, its socket.io chat,
 * ride history and a taxi service's web sign-in. Before each test the setup logs in, resets
 * process-wide state that earlier tests leave behind (a font cache entry, ButterKnife's click
 * flag, ORMLite's helper) and captures the Intent the splash screen starts, which later opens
 * MainActivity. Screens are passed along by waiting until a fragment of the wanted type has a
 * view. The second passenger's actions go straight to the backend's HTTP and chat endpoints with
 * his token.
 */
package org.brirelia.presentation.ui.taxi

import android.content.ComponentName
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.location.Address
import android.location.Location
import android.net.Uri
import androidx.collection.LruCache
import androidx.core.graphics.TypefaceCompat
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.brirelia.AppTestRunner
import org.brirelia.ShadowPlayServicesPresent
import org.brirelia.R
import org.brirelia.ShadowGoogleMap
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleFor
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.taxi.activity.MainTaxiActivity
import org.brirelia.presentation.ui.taxi.activity.OrderTaxiActivity
import org.brirelia.presentation.ui.taxi.activity.TaxiServiceAuthorizationActivity
import org.brirelia.presentation.ui.taxi.api.SetShowLocationRequest
import org.brirelia.presentation.ui.taxi.fragment.GroupTaxiFragment
import org.brirelia.presentation.ui.taxi.fragment.JoinToGroupTaxiFragment
import org.brirelia.presentation.ui.taxi.fragment.OrderTaxiFragment
import org.brirelia.presentation.ui.taxi.utility.util.GeocoderUtil
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.BaseTaxiFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.BoardTaxiFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiAfterEventFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiBeforeEventFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiBeforeTrain
import org.brirelia.presentation.ui.taxi.service.GetPassengersLocationServices
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.transport.TransportSearchTest
import org.brirelia.stubs.backend.StubBackend
import com.google.android.gms.maps.model.LatLng
import com.j256.ormlite.android.apptools.OpenHelperManager
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.engineio.client.Transport
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Shared taxi: rides to the event from its page, the taxi board from the drawer, ordering, joining, history. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common.GooglePlayServicesUtil"])
class TaxiTest {

    @Before
    fun startBackend() {
        startLoggedIn()
        // res/font/open_sans_semibold is an empty placeholder that can't be loaded; the event page's people preview asks for it
        val uid = TypefaceCompat::class.java.getDeclaredMethod("createResourceUid", Resources::class.java, Int::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(null, RuntimeEnvironment.getApplication().resources, R.font.open_sans_semibold, Typeface.NORMAL)
        @Suppress("UNCHECKED_CAST")
        (TypefaceCompat::class.java.getDeclaredField("sTypefaceCache").apply { isAccessible = true }.get(null) as LruCache<String, Typeface>)
            .put(uid as String, Typeface.DEFAULT)
        // ButterKnife re-enables clicks with a post to the main looper; an earlier test's post was dropped with its looper
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled").apply { isAccessible = true }.set(null, true)
        OpenHelperManager.setHelper(null) // a fresh install: no database helper left open on an earlier test's files
        // The splash screen is built fully and its next started activity is kept; openEventAction
        // later builds MainActivity from it.
        mainIntent = shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get()).nextStartedActivity
    }

    /** The saved log-in's start: SplashActivity loads the profile and opens this. */
    private lateinit var mainIntent: Intent

    /** The texts of a taxi screen's ride list, its rows laid out as the screen scrolls through them. */
    private fun rides(fragment: BaseTaxiFragment): List<String> {
        // Every adapter position is built with a null convertView, so rides outside the visible
        // area are included; an empty adapter gives an empty list, which the tests wait past.
        val list = fragment.requireView().findViewById<ListView>(android.R.id.list)
        return (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }
    }

    /** Binding [service] hands back its binder, as Android does. */
    private fun bindsAsAndroid(service: Class<out android.app.Service>) {
        val app = RuntimeEnvironment.getApplication()
        // Maps an Intent for the service class to the binder of an instance created here, so the
        // app's bindService for that class is handed this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service),
            Robolectric.buildService(service).create().get().onBind(Intent()))
    }

    /** Lays out every row of [grid], as the page does when scrolled through it. */
    private fun layOutInFull(grid: RecyclerView) {
        // Width stays exact while height is unspecified, so the grid measures to the height of all
        // its rows; laying it out at that height, for instance five 100 px rows giving 500 px,
        // makes every row a child for texts().
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        grid.layout(grid.left, grid.top, grid.right, grid.top + grid.measuredHeight)
    }

    /** Opens the expo's page from the event list with a bought ticket and taps the grid's [action]. */
    private fun openEventAction(action: String): EventDetailsActivity {
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        // MainActivity is built from the captured splash Intent, then ExpoPageSteps opens the expo
        // from its event list.
        val page = ExpoPageSteps.openExpoPage(Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get())
        // tapGridItem is an extension declared in ExpoPageSteps, so it is reachable only inside
        // with(ExpoPageSteps).
        with(ExpoPageSteps) { page.tapGridItem(action) }
        return page
    }

    /** The user pulls the screen down: its refresh listener runs. */
    private fun pullToRefresh(fragment: BaseTaxiFragment) {
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.history_refresh_layout)
        // A swipe gesture is not simulated; the private mListener is read and called directly,
        // after isRefreshing is set so the layout is in its refreshing state as after a real pull.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        swipe.isRefreshing = true
        (field.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The screens shown in this activity, with the tabs of each. */
    private fun FragmentActivity.shown() = supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    /** Opens the taxi board for [block], then leaves it: a left board is stopped and no longer hears the taxi screens' events. */
    private fun onBoard(block: (BoardTaxiFragment) -> Unit) =
        Robolectric.buildActivity(MainTaxiActivity::class.java).use { block(it.setup().get().taxiScreen()) }

    /** The taxi screen [T] shown in this activity, also as a tab of another screen. */
    private inline fun <reified T : BaseTaxiFragment> FragmentActivity.taxiScreen(): T {
        // Waiting for a view keeps requireView on the returned screen from throwing.
        idleUntil { shown().any { it is T && it.view != null } }
        return shown().first { it is T } as T
    }

    @Test
    fun carpoolOnTheEventPageListsTheRidesToTheEvent() {
        val taxi = openEventAction("Carpool").taxiScreen<TaxiBeforeEventFragment>()
        idleUntil { rides(taxi).isNotEmpty() }
        assertTrue(rides(taxi).toString(), rides(taxi).containsAll(listOf("Khreshchatyk St 22, Kyiv", "Brovarskyi Ave 15, Kyiv", "240")))
        // The count label shows the number of group rides listed.
        assertEquals("1", taxi.requireView().findViewById<TextView>(R.id.group_taxi_count).text.toString())
    }

    @Test
    fun taxiFromTheEventListsTheRidesFromIt() {
        val taxi = openEventAction("Taxi from the event").taxiScreen<TaxiAfterEventFragment>()
        idleUntil { rides(taxi).isNotEmpty() }
        assertTrue(rides(taxi).toString(), rides(taxi).containsAll(listOf("Brovarskyi Ave 15, Kyiv", "Kyiv-Pasazhyrskyi station", "180")))
        assertEquals("1", taxi.requireView().findViewById<TextView>(R.id.group_taxi_count).text.toString())
    }

    @Test
    fun myTrainsTaxiTabListsTheRidesToTheStation() {
        // The train results activity hosts the taxi tab once a train is opened.
        val results = TransportSearchTest.results(TransportSearchTest.searchTrains("Kyiv", "Lviv", 13))
        TransportSearchTest.openTrain(results, "092K KYIV - LVIV")
        val taxi = results.taxiScreen<TaxiBeforeTrain>()
        idleUntil { rides(taxi).isNotEmpty() }
        assertTrue(rides(taxi).toString(), rides(taxi).containsAll(listOf("Obolonskyi Ave 1, Kyiv", "Kyiv-Pasazhyrskyi station")))
    }

    @Test
    fun taxiBoardListsTheCitysRidesOnRefresh() {
        // The board reads the city from preferences when it refreshes.
        AppPreferences.currentCity = "Kyiv"
        onBoard { board ->
            pullToRefresh(board)
            idleUntil { rides(board).isNotEmpty() }
            assertTrue(rides(board).toString(), rides(board).containsAll(listOf("Maidan Nezalezhnosti, Kyiv", "Boryspil Airport")))
            assertTrue(rides(board).containsAll(listOf("Khreshchatyk St 22, Kyiv")))
        }
    }

    @Test
    fun taxiBoardByRadiusListsTheRidesNearMyStart() {
        // The saved home address is stored as strings; choosing the popup's first entry below
        // makes it the start the board searches around.
        AppPreferences.homeAddress = "Lva Tolstoho Sq, Kyiv"
        AppPreferences.homeAddressLat = "50.4390"
        AppPreferences.homeAddressLng = "30.5160"
        onBoard { board ->
            board.requireView().findViewById<View>(R.id.get_first_location_btn).performClick()
            (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup).getChildAt(0).performClick()
            pullToRefresh(board)
            idleUntil { rides(board).isNotEmpty() }
            assertTrue(rides(board).toString(), rides(board).containsAll(listOf("Khreshchatyk St 22, Kyiv", "Maidan Nezalezhnosti, Kyiv")))
            // A ride starting farther from home is left out of the radius results.
            assertTrue(rides(board).toString(), "Obolonskyi Ave 1, Kyiv" !in rides(board))
        }
    }

    /** What the backend now answers for [path] on the rides server. */
    private fun rides(path: String) = URL("https://api.rides.example/api/v3/taxi/$path").readText()

    /** The join screen's activity that [joinScreen] opened last. */
    private lateinit var joining: ActivityController<OrderTaxiActivity>

    /** Taps the join button of the carpool screen's first ride and opens the screen it starts ([slow]: the ride comes 0.5 s late, not awaited). */
    private fun joinScreen(slow: Boolean = false): View {
        val taxi = openEventAction("Carpool").taxiScreen<TaxiBeforeEventFragment>()
        idleUntil { rides(taxi).isNotEmpty() }
        val list = taxi.requireView().findViewById<ListView>(android.R.id.list)
        list.adapter.getView(0, null, list).findViewById<View>(R.id.join_group_btn).performClick()
        // The latency is set after the tap and before the join screen is built, so only the
        // screen's own ride load is delayed.
        if (slow) StubBackend.setLatency(500)
        // The join button's Intent is only recorded; the screen is built from it and kept in
        // joining for later lifecycle calls.
        joining = Robolectric.buildActivity(OrderTaxiActivity::class.java, shadowOf(taxi.requireActivity()).nextStartedActivity).setup()
        val order = joining.get()
        // The slow variant does not wait, so the screen can be left before its ride arrives.
        if (!slow) idleUntil { order.findViewById<TextView>(R.id.place_from)?.text.toString() == "Khreshchatyk St 22, Kyiv" }
        // Returning the container view confines later lookups to the join screen's fragment.
        return order.findViewById(R.id.fragmentContainer)
    }

    @Test
    fun joiningARideAddsMeToItsPassengersAndShowsTheirSharedPositions() {
        // Taras's phone sends his position and shows it to his ride (his app's location service and GPS switch, with his log-in)
        AppPreferences.token = "token-taras-502"
        idleUntilAnswered({ it.url.endsWith("/user/geo/") }) {
            Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
                .onLocationChanged(Location("fused").apply { latitude = 50.4412; longitude = 30.5187 })
        }
        idleUntilAnswered({ it is SetShowLocationRequest }) {
            RequestQueueUtil.addRequest(RuntimeEnvironment.getApplication(), SetShowLocationRequest(1, "7001", {}, {})) }
        AppPreferences.token = "token-olena-501"

        val join = joinScreen()
        join.findViewById<TextView>(R.id.address_from_where).text = "Velyka Vasylkivska St 5, Kyiv"
        join.findViewById<TextView>(R.id.phone_number).text = "+380441234501"
        // Both services are registered before the tap, since joining binds them.
        bindsAsAndroid(GetPassengersLocationServices::class.java)
        bindsAsAndroid(SendUserLocationGeoService::class.java)
        join.findViewById<View>(R.id.join_to_group_taxi_btn).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "You have joined the ride" }
        // The backend's copy of the ride gets the entered pickup address once the join is
        // processed.
        idleUntil { rides("get/7001").contains("Velyka Vasylkivska St 5, Kyiv") }
        assertTrue(rides("get/7001").contains("\"first_name\":\"Olena\""))
        // the ride, already kept from the carpool list, is now mine: its screen opens, where Taras shows his position
        val ride = (join.context as OrderTaxiActivity).taxiRide().requireView()
        val passengers = ride.findViewById<RecyclerView>(R.id.group_passengers_listView)
        idleUntil { passengers.adapter != null }
        @Suppress("UNCHECKED_CAST") val rows = passengers.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Rows are made by creating and binding a holder for each position, independent of
        // RecyclerView layout; first throws when no row holds name.
        fun row(name: String) = (0 until rows.itemCount).map { rows.createViewHolder(passengers, 0).apply { rows.bindViewHolder(this, it) }.itemView }
            .first { texts(it).contains(name) }
        // The other passenger's row lacks the off label, so his location sharing shows as on.
        assertTrue(texts(row("Taras Melnyk")).toString(), ride.context.getString(R.string.off) !in texts(row("Taras Melnyk")))
        // The map shows a marker at the position the second passenger sent above.
        idleUntil { ShadowGoogleMap.markers.any { it.position == LatLng(50.4412, 30.5187) } }
        // I show mine to the ride: my row's GPS switch
        val me = row("Olena Kovalenko")
        // Tapping my GPS icon sends a SetShowLocationRequest; the wait ends when it is answered.
        idleUntilAnswered({ it is SetShowLocationRequest }) { me.findViewById<View>(R.id.passenger_location_image_view).performClick() }
        assertTrue(texts(me).contains(me.context.getString(R.string.allow_my_gps_for_this_group)))
        // [^}]* stops at the first closing brace, so show_location must be 1 in the same object as
        // my user id.
        assertTrue(Regex("\"user_id\":\"501\"[^}]*\"show_location\":1").containsMatchIn(rides("get/7001")))
    }

    @Test
    fun joiningWithoutMyAddressIsRefused() {
        val join = joinScreen()
        join.findViewById<TextView>(R.id.phone_number).text = "+380441234501"
        join.findViewById<View>(R.id.join_to_group_taxi_btn).performClick()
        assertEquals("Sorry, not all fields are entered", ShadowToast.getTextOfLatestToast())
        // Checking the backend shows the refused join sent nothing.
        assertTrue(!rides("get/7001").contains("Olena"))
    }

    @Test
    fun joiningARideCancelledMeanwhileNeitherSaysIJoinedNorClosesTheScreen() {
        val join = joinScreen()
        // meanwhile Taras, its owner, cancels the ride from his phone
        val cancel = URL("https://api.rides.example/api/v3/taxi/cancel/7001").openConnection() as HttpURLConnection
        cancel.requestMethod = "POST"
        cancel.doOutput = true
        cancel.setRequestProperty("USER-AUTH", "token-taras-502")
        cancel.outputStream.use { }
        assertEquals(200, cancel.responseCode)
        join.findViewById<TextView>(R.id.address_from_where).text = "Velyka Vasylkivska St 5, Kyiv"
        join.findViewById<TextView>(R.id.phone_number).text = "+380441234501"
        join.findViewById<View>(R.id.join_to_group_taxi_btn).performClick()
        // the server's refusal reaches the screen's error listener
        idleUntil { ShadowLog.getLogsForTag(JoinToGroupTaxiFragment.FRAGMENT_TAG).any { it.msg.startsWith("error") } }
        assertTrue(ShadowToast.getTextOfLatestToast() != "You have joined the ride")
        assertTrue(!joining.get().isFinishing)
    }

    @Test
    fun leavingTheJoinScreenBeforeTheServerAnswersKeepsTheAppRunning() {
        val join = joinScreen()
        join.findViewById<TextView>(R.id.address_from_where).text = "Velyka Vasylkivska St 5, Kyiv"
        join.findViewById<TextView>(R.id.phone_number).text = "+380441234501"
        StubBackend.setLatency(500)
        join.findViewById<View>(R.id.join_to_group_taxi_btn).performClick()
        // 200 ms is less than the 500 ms latency, so the join's answer is still pending when the
        // screen is left.
        idleFor(200)
        joining.get().onBackPressed()
        joining.pause().stop().destroy()
        // the join's answer comes back after the screen is gone
        idleUntil { rides("get/7001").contains("Velyka Vasylkivska St 5, Kyiv") }
        idleFor(2000)
    }

    @Test
    fun leavingTheJoinScreenBeforeTheRideHasComeKeepsTheAppRunning() {
        joinScreen(slow = true)
        idleFor(200)
        joining.get().onBackPressed()
        joining.pause().stop().destroy()
        idleFor(2000)
    }

    /** Taras joins ride [rideId] from his phone and opens its chat (his app's socket.io client); the texts he receives land in [heard]. */
    private fun tarasJoinsAndChats(rideId: Long, heard: MutableList<String>): Socket {
        val join = URL("https://api.rides.example/api/v3/taxi/join").openConnection() as HttpURLConnection
        join.requestMethod = "POST"
        join.doOutput = true
        join.setRequestProperty("USER-AUTH", "token-taras-502")
        // Joins with his own phone number as JSON body; the 200 check confirms the backend
        // accepted him.
        join.outputStream.use { it.write(JSONObject().put("id", rideId).put("phone_number", "+380322345502").toString().toByteArray()) }
        assertEquals(200, join.responseCode)
        val socket = IO.socket("https://chat.example:1992/")
        // Every transport the manager opens gets the USER-AUTH header, so each of its requests
        // carries his token.
        socket.io().on(Manager.EVENT_TRANSPORT) { t -> (t[0] as Transport).on(Transport.EVENT_REQUEST_HEADERS) { h ->
            @Suppress("UNCHECKED_CAST") (h[0] as MutableMap<String, List<String>>)["USER-AUTH"] = listOf("token-taras-502") } }
        // Once connected, the socket asks for the ride's chat; the answer releases the latch
        // below.
        socket.on(Socket.EVENT_CONNECT) { socket.emit("chat.getOne", JSONObject().put("id", rideId).put("type", 1)) }
        // socket.io callbacks run on its own threads while the test reads heard, so both sides
        // lock on the list.
        socket.on("message") { synchronized(heard) { heard += (it[0] as JSONObject).getJSONObject("message").getString("obj") } }
        val inChat = CountDownLatch(1)
        socket.on("chat.getOne") { inChat.countDown() }
        socket.connect()
        // Waits up to 20 seconds for the chat answer and fails the test if it never comes.
        assertTrue(inChat.await(20, TimeUnit.SECONDS))
        return socket
    }

    /** The ride screen's chat connection is open (a message sent before is dropped, as on a device). */
    private fun chatConnected(ride: GroupTaxiFragment): Boolean {
        // chat and its mSocket are private fields; a chat not yet created reads null and counts as
        // not connected.
        val chat = GroupTaxiFragment::class.java.getDeclaredField("chat").apply { isAccessible = true }.get(ride) ?: return false
        return (chat.javaClass.getDeclaredField("mSocket").apply { isAccessible = true }.get(chat) as Socket).connected()
    }

    @Test
    fun myRideShowsItsPassengersAndChatsWithThem() {
        val next = createGroupRide()
        val screen = myRideScreen(next)
        val passengers = screen.findViewById<RecyclerView>(R.id.group_passengers_listView)
        // Right after creation the owner is the only passenger.
        idleUntil { passengers.adapter?.itemCount == 1 }
        layOutInFull(passengers)
        assertTrue(texts(passengers).toString(), texts(passengers).contains("Olena Kovalenko"))

        val heard = mutableListOf<String>()
        val taras = tarasJoinsAndChats(next.getLongExtra("ID", 0), heard)
        // A message sent before the screen's chat connects is dropped, so the test waits for the
        // connection first.
        idleUntil { chatConnected(screen.taxiRide()) }
        screen.findViewById<TextView>(R.id.message_edit_text).text = "I'm at the Lva Tolstoho entrance"
        screen.findViewById<View>(R.id.send_message).performClick()
        val chat = screen.findViewById<ListView>(R.id.chat_message_list_view)
        fun chatTexts() = (0 until chat.adapter.count).flatMap { texts(chat.adapter.getView(it, null, chat)) }
        // The wait ends only when the other passenger has received the text and my own list shows
        // it.
        idleUntil { synchronized(heard) { "I'm at the Lva Tolstoho entrance" in heard } && "I'm at the Lva Tolstoho entrance" in chatTexts() }
        taras.emit("message", JSONObject().put("message", "Coming in 5 minutes"))
        idleUntil { "Coming in 5 minutes" in chatTexts() }
        // Chat rows carry the sender's name along with the text.
        assertTrue(chatTexts().toString(), chatTexts().containsAll(listOf("Taras Melnyk", "Olena Kovalenko")))
        // Disconnecting stops the socket's threads from outliving the test.
        taras.disconnect()
    }

    /** Taras writes in my ride's chat before I write anything: my chat shows his message. */
    @Test
    fun myRidesChatShowsWhatTheOtherPassengerWrites() {
        val next = createGroupRide()
        val screen = myRideScreen(next)
        val taras = tarasJoinsAndChats(next.getLongExtra("ID", 0), mutableListOf())
        idleUntil { chatConnected(screen.taxiRide()) }
        taras.emit("message", JSONObject().put("message", "Coming in 5 minutes"))
        val chat = screen.findViewById<ListView>(R.id.chat_message_list_view)
        // The adapter is null until the chat loads; counting 0 then keeps the condition false.
        idleUntil { (0 until (chat.adapter?.count ?: 0)).any { texts(chat.adapter.getView(it, null, chat)).contains("Coming in 5 minutes") } }
        taras.disconnect()
    }

    /** Opens my ride's screen as creating it does ([next]), with the services it binds. */
    private fun myRideScreen(next: Intent): OrderTaxiActivity {
        // The ride screen binds this service while starting, so it is registered before the
        // activity is built.
        bindsAsAndroid(GetPassengersLocationServices::class.java)
        val ride = Robolectric.buildActivity(OrderTaxiActivity::class.java, next).setup().get()
        // place_from gets text once the ride has loaded.
        idleUntil { ride.findViewById<TextView>(R.id.place_from)?.text?.isNotEmpty() == true }
        return ride
    }

    /** The my-ride screen shown in this activity. */
    private fun OrderTaxiActivity.taxiRide(): GroupTaxiFragment {
        idleUntil { (supportFragmentManager.findFragmentByTag(GroupTaxiFragment.FRAGMENT_TAG)?.view) != null }
        return supportFragmentManager.findFragmentByTag(GroupTaxiFragment.FRAGMENT_TAG) as GroupTaxiFragment
    }

    /** On the carpool screen: from my saved home address to the event (the device's geocoder names its place), then a group ride (or, [online], the first taxi service's order). */
    private fun createGroupRide(checkRoute: Boolean = false, online: Boolean = false): Intent {
        AppPreferences.homeAddress = "Lva Tolstoho Sq, Kyiv"
        AppPreferences.homeAddressLat = "50.4390"
        AppPreferences.homeAddressLng = "30.5160"
        val app = RuntimeEnvironment.getApplication()
        // The shadowed geocoder answers every reverse lookup with this address, so the event's
        // destination shows it.
        shadowOf(GeocoderUtil.getGeocoder(app)).setFromLocation(listOf(Address(Locale.US).apply {
            setAddressLine(0, "Brovarskyi Ave 15"); locality = "Kyiv"; latitude = 50.4580; longitude = 30.6050 }))
        val taxi = openEventAction("Carpool").taxiScreen<TaxiBeforeEventFragment>()
        val view = taxi.requireView()
        idleUntil { view.findViewById<TextView>(R.id.destination_text_view).text.toString() == "Brovarskyi Ave 15, Kyiv" }

        // The first popup entry sets the saved home address as the ride's start.
        view.findViewById<View>(R.id.get_first_location_btn).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ViewGroup).getChildAt(0).performClick()
        val route = view.findViewById<TextView>(R.id.km_of_ride_text_view)
        // The distance line turns visible once the route is computed.
        idleUntil { route.visibility == View.VISIBLE }
        if (checkRoute) {
            assertEquals("Lva Tolstoho Sq, Kyiv", view.findViewById<TextView>(R.id.from_edit_text_view).text.toString())
            assertEquals("8.6 km, 17 mins", route.text.toString())
        }

        // Calling a group ride adds OrderTaxiFragment as a child of the carpool screen, found by
        // its tag below.
        view.findViewById<View>(R.id.call_group_taxi_btn).performClick()
        idleUntil { taxi.childFragmentManager.findFragmentByTag(OrderTaxiFragment.FRAGMENT_TAG)?.view != null }
        val order = taxi.childFragmentManager.findFragmentByTag(OrderTaxiFragment.FRAGMENT_TAG)!!.requireView()
        order.findViewById<TextView>(R.id.passenger_phone_number).text = "+380441234501"
        if (checkRoute) {
            val services = order.findViewById<ListView>(R.id.taxi_services_list_view)
            // The check waits until the services list has loaded a row with this text.
            idleUntil { (0 until services.adapter.count).any { texts(services.adapter.getView(it, null, services)).contains("104") } }
            assertTrue(texts(services.adapter.getView(0, null, services)).toString(), texts(services.adapter.getView(0, null, services)).contains("Optimal"))
        }
        val create = order.findViewById<TextView>(R.id.callOrCalculate_btn)
        assertEquals("Create a group ride", create.text.toString())
        // online taps the first service's order button; otherwise the create button posts a plain
        // group ride.
        if (online) {
            val services = order.findViewById<ListView>(R.id.taxi_services_list_view)
            idleUntil { services.adapter.count > 0 }
            services.adapter.getView(0, null, services).findViewById<View>(R.id.order_online_service).performClick()
        } else create.performClick()
        // Peeking waits without consuming; the Intent is then taken and returned for myRideScreen.
        idleUntil { shadowOf(taxi.requireActivity()).peekNextStartedActivity() != null }
        return shadowOf(taxi.requireActivity()).nextStartedActivity
    }

    @Test
    fun creatingAGroupRideToTheEventShowsTheRouteAndPostsTheRide() {
        val next = createGroupRide(checkRoute = true)
        assertEquals(OrderTaxiActivity::class.java.name, next.component!!.className)
        // The backend's list of rides to the event now holds the new ride's start.
        assertTrue(rides("all/?obj_id=1856062&before_obj=1&status=1").contains("Lva Tolstoho Sq, Kyiv"))
    }

    @Test
    fun orderingATaxiServiceOnlineOpensTheRideAndItsState() {
        val next = createGroupRide(online = true)
        assertEquals(OrderTaxiActivity::class.java.name, next.component!!.className)
        // its status button asks the service for the ride's state and car, not yet known
        val ride = myRideScreen(next)
        ride.findViewById<View>(R.id.online_status_taxi_btn).performClick()
        // The state answer names no car yet, so the screen shows the unknown-car text.
        idleUntil { ride.findViewById<TextView>(R.id.car_identifier).text.toString() == ride.getString(R.string.unknown_car) }
    }

    @Test
    fun myRideScreenShowsTheRideAndSharesItsLink() {
        val next = createGroupRide()
        val ride = myRideScreen(next)
        assertEquals("Lva Tolstoho Sq, Kyiv", ride.findViewById<TextView>(R.id.place_from).text.toString())
        assertEquals("Brovarskyi Ave 15, Kyiv", ride.findViewById<TextView>(R.id.place_to).text.toString())
        assertEquals("Active", ride.findViewById<TextView>(R.id.car_status).text.toString())
        shadowOf(ride).clickMenuItem(R.id.action_share)
        // The share menu starts a chooser; its EXTRA_INTENT is the share Intent, whose text is the
        // link built from the ride id.
        val share = shadowOf(ride).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://share.example/rides/" + next.getLongExtra("ID", 0), share.getStringExtra(Intent.EXTRA_TEXT))

        // the owner enters the car: the ride keeps it for its passengers
        val car = ride.findViewById<EditText>(R.id.car_info_edit_view)
        car.setText("AA 7777 KX")
        // The done action submits the car text as typing it and pressing done would.
        car.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The owner's duty panel hides once the car is saved.
        idleUntil { ride.findViewById<View>(R.id.group_owner_duty).visibility == View.GONE }
        assertEquals("AA 7777 KX", ride.findViewById<TextView>(R.id.car_identifier).text.toString())
        assertTrue(rides("get/" + next.getLongExtra("ID", 0)).contains("\"car_identifier\":\"AA 7777 KX\""))

        // the owner cancels the ride from its taxi services panel
        val services = ride.findViewById<ListView>(R.id.taxi_services_list)
        idleUntil { services.adapter.count > 0 }
        // The first service's button on an existing ride cancels it.
        services.adapter.getView(0, null, services).findViewById<View>(R.id.order_online_service).performClick()
        idleUntil { ride.findViewById<TextView>(R.id.car_status).text.toString() == "Cancelled" }
        // The backend marks the cancelled ride with status 0.
        idleUntil { rides("get/" + next.getLongExtra("ID", 0)).contains("\"status\":0") }
    }

    @Test
    fun historyListsMyRidesAndRatesAFellowPassenger() {
        val activity = Robolectric.buildActivity(MainTaxiActivity::class.java).setup().get()
        val toolbar = activity.taxiScreen<BoardTaxiFragment>().requireView().findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Ride history", toolbar.menu.getItem(0).title.toString())
        // The first toolbar item is run as if tapped, opening the history list.
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        // The safe calls cover the time before the history list is in the layout and while its
        // adapter is empty.
        idleUntil { activity.findViewById<ListView>(R.id.my_taxi_history_list)?.adapter?.isEmpty == false }
        val list = activity.findViewById<ListView>(R.id.my_taxi_history_list)
        val row = list.adapter.getView(0, null, list)
        assertTrue(texts(row).toString(), texts(row).containsAll(listOf("Lva Tolstoho Sq, Kyiv", "Kyiv-Pasazhyrskyi station", "Finished")))

        row.performClick()
        idleUntil { activity.findViewById<ListView>(R.id.passengers_listView)?.adapter?.isEmpty == false }
        val passengers = activity.findViewById<ListView>(R.id.passengers_listView)
        val taras = (0 until passengers.adapter.count).map { passengers.adapter.getView(it, null, passengers) }
            .first { texts(it).contains("Taras Melnyk") }
        assertEquals(View.VISIBLE, taras.findViewById<View>(R.id.good_btn).visibility)
        taras.findViewById<View>(R.id.good_btn).performClick()
        // Rating adds to the fellow passenger's score on the backend's ride.
        idleUntil { rides("get/7003").contains("\"rank_plus\":5") }
    }

    /** Opens the Uber sign-in as ordering from an Uber service does; Uber then redirects back with [code]. */
    private fun signInToUber(code: String): TaxiServiceAuthorizationActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TaxiServiceAuthorizationActivity::class.java).putExtra("UBER", "UBER")
        val activity = Robolectric.buildActivity(TaxiServiceAuthorizationActivity::class.java, intent).setup().get()
        // The sign-in WebView is the container's first child.
        val web = activity.findViewById<ViewGroup>(R.id.authorization_container).getChildAt(0) as WebView
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://login.uber.com/oauth/v2/authorize"))
        // Uber knows the app by its client id; without it the page signs no one in
        assertEquals(activity.getString(R.string.uber_client_id), Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("client_id"))
        // true means the screen handles the redirect itself instead of loading it, taking the code
        // from its query.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://api.rides.example/uber/redirect?code=$code"))
        return activity
    }

    @Test
    fun uberSignInHandsTheCodeToTheServerAndCloses() {
        val activity = signInToUber("uber-code-1")
        // The screen finishes once the backend accepts the code.
        idleUntil { activity.isFinishing }
    }

    @Test
    fun uberSignInRefusedByTheServerShowsAnError() {
        // An empty code is refused by the backend, and the screen shows the no-connection message
        // as a toast.
        signInToUber("")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
    }
}
