/*
 * Buys an expo ticket through the event page's buy button, PlatonActivity's ticket list and the
 * billing page in PaymentTicketFormFragment's WebView. The page opens PlatonActivity by Intent,
 * which Robolectric only records, so the test builds the activity from that Intent. The billing
 * page is fetched by the test itself; its JSON answer gives a status, an amount and an optional
 * location, and that location is reported to the WebView's client as the finished page. Only after
 * StubBackend records a purchase does the answer say paid and the fragment switch to
 * FinishPaymentScreen, whose trip plan a second test edits.
 */
package org.brirelia.presentation.ui.payment

import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.ListView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.tickets.ProfScreens
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps.about
import org.brirelia.presentation.ui.activities.event.checkin.EventActionsTest.Companion.backend
import org.brirelia.presentation.ui.payment.fragments.FinishPaymentScreen
import org.brirelia.presentation.ui.payment.fragments.PaymentTicketFormFragment
import org.brirelia.presentation.ui.tripplan.TripPlanTest
import org.brirelia.presentation.ui.tripplan.TripPlanView
import org.brirelia.presentation.ui.tripplan.model.TripPlanEvent
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The event page's buy button: ticket choice, then the billing page in a WebView. A WebView draws nothing here, so the
 * test reads the page the WebView was sent to and reports it loaded, as the browser would: the billing stand-in stays
 * unpaid, and only a purchase recorded by the test leads on to the success page and the finish screen.
 */
@RunWith(AppTestRunner::class)
class BuyTicketTest {

    @Before
    fun start() {
        // Same setup as the tickets test: backend started once per run, reset per test, user
        // logged in, database freshened after.
        StubBackend.startOnce()
        StubBackend.reset()
        ProfScreens.logIn()
    }

    @After
    fun tearDown() = ProfScreens.freshDatabase()

    /** From the expo page's buy button, the ticket screen once its three tickets show. */
    private fun openTickets(): PlatonActivity {
        val page = ProfScreens.openExpoPage()
        page.about().findViewById<View>(R.id.buyTicketButton).performClick()
        // peekNextStartedActivity waits without consuming the recorded Intent; nextStartedActivity
        // on the next line then takes it.
        idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        val platon = Robolectric.buildActivity(PlatonActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // Three rows means the ticket list has loaded.
        idleUntil { platon.findViewById<ListView>(R.id.ticketsListView).adapter.count == 3 }
        return platon
    }

    @Test
    fun ticketIsChosenAndOnlyAPaidOrderFinishes() {
        val platon = openTickets()
        val list = platon.findViewById<ListView>(R.id.ticketsListView)
        val row = list.adapter.getView(0, null, list)
        assertEquals(listOf("Квиток на виставку", "1500 UAH", "248 tickets left"), texts(row).take(3))
        val buy = platon.findViewById<View>(R.id.buyTicketButton)
        // Buying is disabled while no ticket has a quantity; one tap on plus sets the first ticket
        // to 1 and enables it.
        assertFalse(buy.isEnabled)
        row.findViewById<View>(R.id.plus_button).performClick()
        assertTrue(buy.isEnabled)
        buy.performClick()
        platon.supportFragmentManager.executePendingTransactions()

        val form = platon.supportFragmentManager.findFragmentById(R.id.container) as PaymentTicketFormFragment
        val webView = form.requireView().findViewById<WebView>(R.id.webView)
        val url = shadowOf(webView).lastLoadedUrl
        // The URL is the failure message, so a mismatch shows what was loaded; the prefix holds
        // the user's token, the event id and the first ticket's quantity.
        assertTrue(url, url.startsWith("https://events-portal.example/tickets/createfew?token=token-olena-501&event_id=1856062&Ticket[7]=1"))

        fun browse(): JSONObject {
            // Brackets are percent-encoded before fetching, for example Ticket[7]=1 becomes
            // Ticket%5B7%5D=1; the answer is read as JSON.
            val answer = JSONObject(URL(url.replace("[", "%5B").replace("]", "%5D")).readText())
            // optString falls back to the fetched URL when the answer has no location, so an
            // unpaid answer reports the same billing page as finished.
            shadowOf(webView).webViewClient.onPageFinished(webView, answer.optString("location", url))
            platon.supportFragmentManager.executePendingTransactions()
            return answer
        }
        // Each browse fetches again, so these two calls give two answers, both before any purchase
        // exists.
        assertEquals("unpaid", browse().getString("status"))
        assertEquals(1500, browse().getInt("amount"))
        // While unpaid the form stays in the container.
        assertTrue(platon.supportFragmentManager.findFragmentById(R.id.container) is PaymentTicketFormFragment)

        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        // With the purchase recorded, the answer is paid and its location leads the fragment on to
        // FinishPaymentScreen.
        assertEquals("paid", browse().getString("status"))
        assertTrue(platon.supportFragmentManager.findFragmentById(R.id.container) is FinishPaymentScreen)
    }

    /** Chooses one expo ticket and pays for it (the purchase recorded): the finish screen that follows. */
    private fun payForATicket(): FinishPaymentScreen {
        val platon = openTickets()
        val list = platon.findViewById<ListView>(R.id.ticketsListView)
        list.adapter.getView(0, null, list).findViewById<View>(R.id.plus_button).performClick()
        platon.findViewById<View>(R.id.buyTicketButton).performClick()
        platon.supportFragmentManager.executePendingTransactions()
        val form = platon.supportFragmentManager.findFragmentById(R.id.container) as PaymentTicketFormFragment
        val webView = form.requireView().findViewById<WebView>(R.id.webView)
        val url = shadowOf(webView).lastLoadedUrl
        // The purchase is recorded before the billing page is fetched, so the single fetch already
        // answers paid.
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        val answer = JSONObject(URL(url.replace("[", "%5B").replace("]", "%5D")).readText())
        shadowOf(webView).webViewClient.onPageFinished(webView, answer.optString("location", url))
        platon.supportFragmentManager.executePendingTransactions()
        return platon.supportFragmentManager.findFragmentById(R.id.container) as FinishPaymentScreen
    }

    @Test
    fun removingTheEventFromTheFinishScreensTripPlanTakesItOutOfThePlan() {
        val finish = payForATicket()
        // the screen starts a trip plan holding the event; the id the backend gives it comes back to the screen
        val tripId = FinishPaymentScreen::class.java.getDeclaredField("tripId").apply { isAccessible = true }
        idleUntil { tripId.getInt(finish) != -1 }
        val plan = finish.requireView().findViewById<TripPlanView>(R.id.tripPlanView)
        // Position of the first TripPlanEvent item; getChildAt uses it as a child index, which
        // matches while the list shows its items from the top.
        val event = (0 until plan.adapter!!.count).first { plan.adapter!!.getItem(it) is TripPlanEvent }
        plan.getChildAt(event).findViewById<View>(R.id.iv_action).performClick()
        // Running the main looper shows the action popup opened by the click.
        shadowOf(Looper.getMainLooper()).idle()
        // The popup is the last window added; listIn returns the ListView inside it.
        val menu = TripPlanTest.listIn(WindowManagerGlobal.getInstance().windowViews.last())!!
        assertEquals("Remove", menu.adapter.getItem(1).toString())
        // Item 1 is the Remove entry asserted above; performItemClick runs the menu's item
        // listener as a tap would.
        menu.performItemClick(menu.getChildAt(1), 1, menu.adapter.getItemId(1))
        // The backend's host comes from a system property, loopback by default.
        val ip = System.getProperty("brirelia.stub.ip", "127.0.0.1")
        // The removal reaches the backend asynchronously; the wait ends when the trip holds no
        // items.
        idleUntil { JSONObject(backend("http://$ip/stub/trips/" + tripId.getInt(finish))).getJSONArray("items").length() == 0 }
    }
}
