package org.brirelia.presentation.ui.activities.event.fragment

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.tickets.ProfScreens
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.stubs.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps the event-page tests share: a user with an exhibition ticket starts the app, opens the expo's page and taps an action. */
object ExpoPageSteps {

    /** Logs in as [user] (olena, taras or iryna) with a bought ticket, starts the app, opens the expo's page, taps the grid's [action]; returns the intent it started. */
    fun tapAction(action: String, user: String = "olena"): Intent {
        // getValue throws for any name outside these three.
        val id = mapOf("olena" to "501", "taras" to "502", "iryna" to "503").getValue(user)
        // The purchase must exist before the app starts, so the page loads with the ticket.
        StubBackend.recordPurchase("$user@brirelia.example", 1856062, "Квиток на виставку", "1500")
        return openExpoPage(startApp("token-$user-$id", id)).tapGridItem(action)!!
    }

    /** The saved log-in [token] starts the app on a fresh install: the splash loads the profile and opens the main screen, returned. */
    fun startApp(token: String, userId: String): MainActivity {
        // The session is saved before the splash starts, because the splash reads it.
        ProfScreens.logIn(token, userId)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash's next started intent is the one that opens the main screen.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    /** Taps the expo in [main]'s event list; returns the page it starts once its grid and address show. */
    fun openExpoPage(main: MainActivity): EventDetailsActivity {
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        // The event list fills asynchronously, so it may be empty right after setup.
        idleUntil { list.childCount > 0 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Kyiv Furniture Expo 2027") }
        // The click goes to event_item inside the row, the view that opens the page.
        row.findViewById<View>(R.id.event_item).performClick()
        // the page binds the location service as Android would: with its component name and binder
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        shadowOf(main.application).setComponentNameAndServiceForBindService(
            ComponentName(main, SendUserLocationGeoService::class.java), service.onBind(Intent()))
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The grid and the address both come from loaded data; waiting for both ensures the page
        // shows its details.
        idleUntil { page.about().findViewById<RecyclerView>(R.id.actionList).childCount > 0 && page.about().findViewById<TextView>(R.id.eventAddress).text.isNotEmpty() }
        return page
    }

    /** Taps the event page's grid item titled [title] (the grid scrolls to it) and returns the intent it starts, if any. */
    fun EventDetailsActivity.tapGridItem(title: String): Intent? {
        val grid = about().findViewById<RecyclerView>(R.id.actionList)
        idleUntil {
            // The grid is measured again on every pass because it grows as data arrives; the full
            // height lays out items below the screen.
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            grid.layout(grid.left, grid.top, grid.right, grid.top + grid.measuredHeight)
            (0 until grid.childCount).any { texts(grid.getChildAt(it)).contains(title) }
        }
        val item = (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(title) }
        item.findViewById<View>(R.id.actionItem).performClick()
        // Null when the tap started no activity.
        return shadowOf(this).nextStartedActivity
    }

    /** The page's details: description, action grid, trip plan. */
    fun EventDetailsActivity.about(): View =
        supportFragmentManager.fragments.first { it is AboutEventFragment }.requireView()
}
