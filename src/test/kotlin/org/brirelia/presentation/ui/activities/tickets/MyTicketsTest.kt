/*
 * Checks the event page's "My tickets" button and the list it opens, against StubBackend. Each
 * test starts the backend once, resets it and logs in, and the database is made fresh after each
 * test. A purchase is recorded in the backend before the expo page opens, so the page's ticket
 * lookup finds it. The button only turns visible after that lookup, so tests wait on its
 * visibility before clicking. The tests cover the listed ticket's row, the app header on the
 * outgoing request, and the button staying hidden when there is no purchase.
 */
package org.brirelia.presentation.ui.activities.tickets

import android.view.View
import android.widget.ListView
import com.android.volley.Request
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.event.api.BoughtTicketJSONRequest
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.tab.MyBoughtTicketsFragment
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps.about
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The event page's "My tickets" shows the user's paid tickets; with none, the button stays hidden. */
@RunWith(AppTestRunner::class)
class MyTicketsTest {

    @Before
    fun start() {
        StubBackend.startOnce()
        // The backend outlives single tests, so reset drops purchases recorded by earlier ones;
        // without it withoutPurchaseNoTicketsButton could find a ticket and see the button.
        StubBackend.reset()
        ProfScreens.logIn()
    }

    @After
    fun tearDown() = ProfScreens.freshDatabase()

    /** With a bought expo ticket: the expo page and its "My tickets" button once it shows. */
    private fun myTicketsButton(): Pair<EventDetailsActivity, View> {
        // Recorded before openExpoPage, because the page asks for bought tickets as it opens.
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        val page = ProfScreens.openExpoPage()
        val button = page.about().findViewById<View>(R.id.show_my_tickets_btn)
        idleUntil { button.visibility == View.VISIBLE }
        return page to button
    }

    @Test
    fun boughtTicketIsListed() {
        val (page, button) = myTicketsButton()
        button.performClick()
        // The click commits the fragment asynchronously; flushing the transaction here lets the
        // next line find MyBoughtTicketsFragment.
        page.supportFragmentManager.executePendingTransactions()
        val fragment = page.supportFragmentManager.fragments.first { it is MyBoughtTicketsFragment }
        val list = fragment.requireView().findViewById<ListView>(R.id.myTicketsList)
        assertEquals(1, list.adapter.count)
        // A null convertView makes the adapter build a fresh row, so its texts can be read without
        // the ListView laying anything out.
        val row = list.adapter.getView(0, null, list)
        assertEquals(listOf("Квиток на виставку", "Olena Kovalenko", "1500"), texts(row))
    }

    @Test
    fun theBoughtTicketsRequestNamesTheApp() {
        val (_, button) = myTicketsButton()
        val sent = mutableListOf<Request<*>>()
        // MutableList.add returns true, so the predicate holds only for a BoughtTicketJSONRequest,
        // which it also stores; sent.first() is therefore that request.
        idleUntilAnswered({ it is BoughtTicketJSONRequest && sent.add(it) }) { button.performClick() }
        // as the other requests to the event servers do, it names the app
        assertEquals(TrainesConfig.APP_ID.toString(), sent.first().headers["APP-ID"])
    }

    @Test
    fun withoutPurchaseNoTicketsButton() {
        val page = ProfScreens.openExpoPage()
        // The real sleep gives the page's background lookup time to answer, and the condition that
        // already holds makes idleUntil return at its first check, so the assertion reads the
        // button as it ends up.
        Thread.sleep(1000)
        idleUntil { true }
        assertEquals(View.GONE, page.about().findViewById<View>(R.id.show_my_tickets_btn).visibility)
    }
}
