package org.brirelia.presentation.ui.activities.tickets

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.AboutEventFragment
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Screens of the profile/tickets area as a user reaches them from the app's start. */
object ProfScreens {

    /**
     * Lets go of OpenHelperManager's shared database helper, which outlives a test (the app takes it without giving it
     * back), so the next test's app opens its own fresh database as on a fresh install.
     */
    fun freshDatabase() {
        val helper = OpenHelperManager::class.java.getDeclaredField("helper").apply { isAccessible = true }
        while (helper.get(null) != null) OpenHelperManager.releaseHelper()
    }

    fun logIn(token: String = "token-olena-501", userId: String = "501") {
        freshDatabase()
        AppPreferences.token = token
        AppPreferences.userId = userId
        AppPreferences.setUserLoggedIn(true)
    }

    /** From the event list, opens the expo's page; returns the page activity once its grid and address show. */
    fun openExpoPage(): EventDetailsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        idleUntil { list.childCount > 0 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Kyiv Furniture Expo 2027") }
        row.findViewById<View>(R.id.event_item).performClick()
        val next = shadowOf(main).nextStartedActivity
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        shadowOf(main.application).setComponentNameAndServiceForBindService(
            ComponentName(main, SendUserLocationGeoService::class.java), service.onBind(Intent()))
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, next).setup().get()
        val view = (page.supportFragmentManager.findFragmentById(R.id.fragments_content) as AboutEventFragment).requireView()
        idleUntil { view.findViewById<RecyclerView>(R.id.actionList).childCount > 0 && view.findViewById<TextView>(R.id.eventAddress).text.isNotEmpty() }
        return page
    }

    /** Taps the event page's grid item titled [title] (the grid scrolls to it) and returns the intent it starts. */
    fun EventDetailsActivity.tapGridItem(title: String): Intent {
        val grid = about().findViewById<RecyclerView>(R.id.actionList)
        idleUntil { grid.adapter!!.itemCount > 1 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        grid.layout(grid.left, grid.top, grid.right, grid.top + grid.measuredHeight)
        val item = (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(title) }
        item.findViewById<View>(R.id.actionItem).performClick()
        return shadowOf(this).nextStartedActivity
    }

    fun EventDetailsActivity.about(): View =
        supportFragmentManager.fragments.first { it is AboutEventFragment }.requireView()
}
