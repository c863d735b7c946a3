/*
 * Feeds text to the QR scanner that the drawer header opens and checks where each kind of text
 * leads: a purchased ticket's code, an unknown code, event and profile links, a quest code, a
 * train ticket's text, and unreadable text. Each scan rebuilds the main screen from mainIntent,
 * which start captures once per test after a logged-in splash run. It then builds the camera
 * screen from the intent the header button records and decodes the text through the screen's
 * codeScanner field. nextStarted waits for a recorded intent and checks its class. freshDatabase
 * runs after every test.
 */
package org.brirelia.presentation.ui.activities.camera

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.CodeScanner
import com.google.gson.JsonParser
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.tickets.ProfScreens
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.activities.tickets.TicketInfoActivity
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity
import org.brirelia.presentation.ui.transport.TransportSearchTest
import org.brirelia.stubs.backend.StubBackend
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The drawer header's QR button opens the scanner; each kind of code goes where it sends the user. */
@RunWith(AppTestRunner::class)
class ScanQrTest {

    /**
     * Set by every scan, so a test can read intents and resources from the main screen its latest
     * scan came through.
     */
    private lateinit var main: MainActivity

    /** The saved log-in's start: SplashActivity loads Olena's profile (a train check-in lists her by it) and opens this. */
    private lateinit var mainIntent: Intent

    @Before
    fun start() {
        startLoggedIn()
        // Builds the splash screen once per test and keeps the intent it records; every scan
        // reuses it to build the main screen.
        mainIntent = shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get()).nextStartedActivity
    }

    /** Opens the scanner from the drawer header and lets the camera read [text]. */
    private fun scan(text: String): CameraActivity {
        main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        val menu = main.findViewById<RecyclerView>(R.id.left_drawer)
        // The header is adapter position 0, and the wait lasts until the drawer's RecyclerView has
        // bound it.
        idleUntil { menu.findViewHolderForAdapterPosition(0) != null }
        menu.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.openQr).performClick()
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // codeScanner is a private field of CameraActivity, so it is read by reflection; decode is
        // handed the text in place of a camera frame.
        val scanner = CameraActivity::class.java.getDeclaredField("codeScanner").apply { isAccessible = true }.get(camera) as CodeScanner
        scanner.decode(text)
        return camera
    }

    private fun nextStarted(activity: Activity, type: Class<*>) = activity.let {
        // peekNextStartedActivity waits without consuming. Once an intent is there,
        // nextStartedActivity pops it, its class is checked against type, and the intent is
        // returned so the caller can read its extras.
        idleUntil { shadowOf(it).peekNextStartedActivity() != null }
        shadowOf(it).nextStartedActivity.also { i -> assertEquals(type.name, i.component!!.className) }
    }

    @After
    fun tearDown() = ProfScreens.freshDatabase()

    @Test
    fun paidTicketIsVerified() {
        // recordPurchase answers with JSON whose qr string is the ticket's code. Scanning that
        // code opens TicketInfoActivity with the event's title and place, and 1500 is shown as
        // "1500 UAH".
        val qr = JsonParser.parseString(StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500"))
            .asJsonObject.get("qr").asString
        val camera = scan(qr)
        val info = Robolectric.buildActivity(TicketInfoActivity::class.java, nextStarted(camera, TicketInfoActivity::class.java)).setup().get()
        assertEquals("Kyiv Furniture Expo 2027", info.findViewById<TextView>(R.id.tv_event_title).text.toString())
        assertEquals("International Exhibition Centre", info.findViewById<TextView>(R.id.tv_address_name).text.toString())
        assertEquals("1500 UAH", info.findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun unknownTicketCodeOpensNothing() {
        val camera = scan("abcdefghjk2345678abc")
        // The sleep gives background work time to answer, and idling the main looper then runs
        // anything it posted, so a late start would still be seen before asserting there is none.
        Thread.sleep(1500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(camera).nextStartedActivity)
    }

    @Test
    fun eventProfileQuestAndTrainCodes() {
        // The link ends in the event id 1856062, which arrives as the EVENT_ID_TAG long extra.
        val event = nextStarted(scan("https://gatherings.example/events/1856062"), EventDetailsActivity::class.java)
        assertEquals(1856062L, event.getLongExtra("EVENT_ID_TAG", 0))

        // idleUntilAnswered runs the scan and waits until a request ending in /user/scan has been
        // answered. The profile screen's intent is then read from the main screen, carrying "502"
        // as key_profile_id.
        idleUntilAnswered({ it.url.endsWith("/user/scan") }) { scan("https://gatherings.example/profiles/502") }
        assertEquals("502", nextStarted(main, ProfileFragmentActivity::class.java).getStringExtra("key_profile_id"))
        // with the event open, Olena's scans' list on the server has Taras
        val scans = (URL("https://api2.social.example/api/v3/user/scan").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("USER-AUTH", "token-olena-501") }.inputStream.reader().readText()
        // The test fetches the list itself with the same token in USER-AUTH, and it passes when
        // any entry's user.user_id is "502".
        assertTrue(JSONArray(scans).let { a -> (0 until a.length()).any { a.getJSONObject(it).getJSONObject("user").getString("user_id") == "502" } })

        val quest = scan("a1b2c3d4e5f6g")
        // A quest code starts no screen: the camera screen sets RESULT_OK with the code in qr_code
        // and finishes, handing the code back to whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(quest).resultCode)
        assertEquals("a1b2c3d4e5f6g", shadowOf(quest).resultIntent.getStringExtra("qr_code"))
        assertTrue(quest.isFinishing)

        // From this ticket text, with 742K after the # on the first line and Lviv on the second,
        // the results screen gets 742K as train.number.date and Lviv as extra.to.place.
        val train = nextStarted(scan("#742K (2200001) Kyiv\n(2218000) Lviv\n19.08 18:15\n20.08 06:00\n"), TransportSearchResultsActivity::class.java)
        assertEquals("742K", train.getStringExtra("train.number.date"))
        assertEquals("Lviv", train.getStringExtra("extra.to.place"))
        idleUntil { TransportSearchTest.backendCheckins().contains("742K") } // the scan checked Olena in to that train
    }

    @Test
    fun eventLinkWithTrailingSlashOpensTheEvent() {
        // the user scans the event's link as shared with a trailing slash
        val event = nextStarted(scan("https://gatherings.example/events/1856062/"), EventDetailsActivity::class.java)
        // The trailing slash still gives the same id, 1856062.
        assertEquals(1856062L, event.getLongExtra("EVENT_ID_TAG", 0))
    }

    @Test
    fun unreadableCodeIsRefused() {
        scan("hello")
        // "hello" leads to no screen, only the can_t_parse_url toast, whose string is read through
        // the main screen's resources.
        assertEquals(main.getString(R.string.can_t_parse_url), ShadowToast.getTextOfLatestToast())
    }
}
