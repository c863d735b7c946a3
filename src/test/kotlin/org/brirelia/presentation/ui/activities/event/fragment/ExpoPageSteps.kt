package org.brirelia.presentation.ui.activities.event.fragment

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.stubs.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps the event-page tests share: a user with an exhibition ticket starts the app, opens the expo's page and taps an action. */
object ExpoPageSteps {

    /** Logs in as [user] (olena, taras or iryna) with a bought ticket, starts the app, opens the expo's page, taps the grid's [action]; returns the intent it started. */
    fun tapAction(action: String, user: String = "olena"): Intent {
        val id = mapOf("olena" to "501", "taras" to "502", "iryna" to "503").getValue(user)
        StubBackend.recordPurchase("$user@brirelia.example", 1856062, "Квиток на виставку", "1500")
        AppPreferences.token = "token-$user-$id"
        AppPreferences.userId = id
        AppPreferences.setUserLoggedIn(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        idleUntil { list.childCount > 0 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Kyiv Furniture Expo 2027") }
        row.findViewById<View>(R.id.event_item).performClick()
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        shadowOf(main.application).setComponentNameAndServiceForBindService(
            ComponentName(main, SendUserLocationGeoService::class.java), service.onBind(Intent()))
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val view = (page.supportFragmentManager.findFragmentById(R.id.fragments_content) as AboutEventFragment).requireView()
        val grid = view.findViewById<RecyclerView>(R.id.actionList)
        idleUntil {
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            grid.layout(grid.left, grid.top, grid.right, grid.top + grid.measuredHeight)
            view.findViewById<TextView>(R.id.eventAddress).text.isNotEmpty() && (0 until grid.childCount).any { texts(grid.getChildAt(it)).contains(action) }
        }
        val item = (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(action) }
        item.findViewById<View>(R.id.actionItem).performClick()
        return shadowOf(page).nextStartedActivity
    }
}
