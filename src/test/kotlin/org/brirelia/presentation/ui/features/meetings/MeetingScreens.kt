package org.brirelia.presentation.ui.features.meetings

import android.content.ComponentName
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.AboutEventFragment
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.stubs.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Olena with an exhibition ticket opens the expo's page from her event list and taps an item of its action grid. */
object MeetingScreens {

    fun logIn() {
        StubBackend.startOnce()
        StubBackend.reset()
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        AppPreferences.setUserLoggedIn(true)
    }

    /** Binding the location service hands back its binder, as on a device. */
    fun bindLocationService() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SendUserLocationGeoService::class.java), service.onBind(Intent()))
    }

    /** Returns the Intent the grid item titled [title] starts. */
    fun tapExpoGridItem(title: String): Intent {
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        idleUntil { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Kyiv Furniture Expo 2027") }
            .findViewById<View>(R.id.event_item).performClick()
        bindLocationService()
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val grid = (page.supportFragmentManager.findFragmentById(R.id.fragments_content) as AboutEventFragment)
            .requireView().findViewById<RecyclerView>(R.id.actionList)
        idleUntil {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            grid.layout(0, 0, 1080, grid.measuredHeight)
            (0 until grid.childCount).any { texts(grid.getChildAt(it)).contains(title) }
        }
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(title) }
            .findViewById<View>(R.id.actionItem).performClick()
        return shadowOf(page).nextStartedActivity
    }
}
