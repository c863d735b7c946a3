/*
 * Tests the main screen's city filter and the password dialog of the event it finds, against
 * StubBackend. Each search opens FilterActivity from the city indicator and builds it from the
 * started intent. The test then passes the filter's result back to MainActivity through
 * receiveResult and waits on the AllEventList fragment in the pager's first tab. The password test
 * reuses the row that the Kyiv search found, and checks a refusal, an accepted password and the
 * remembered password.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.FilterActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.transport.TransportSearchTest.Companion.pickCity
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The event list's filter (opened from the city indicator) and the password-protected event it finds. */
@RunWith(AppTestRunner::class)
class EventSearchTest {

    @Before
    fun startBackend() = startLoggedIn()

    /** Opens the filter from the main screen's city indicator, picks Kyiv, applies it; returns the "All events" tab's rows. */
    private fun searchKyiv(): Pair<MainActivity, RecyclerView> {
        // Sets a 500 latency on every stub answer.
        StubBackend.setLatency(500)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        filterByCity(main, "Kyiv")
        // The wait lasts until the summit's row shows, because the password test taps that row.
        return main to allEvents(main) { texts(it).contains("Woodworking Business Summit") }
    }

    /** Opens the filter from the main screen's city indicator, picks [city], applies it. */
    private fun filterByCity(main: MainActivity, city: String) {
        val indicator = main.findViewById<TextView>(R.id.city_indicator)
        // The indicator must still read "All cities", so this filter has to be the first one
        // applied on this activity.
        assertEquals("All cities", indicator.text.toString())
        indicator.performClick()
        // Takes the request that the indicator's click started. FilterActivity is built from its
        // intent, because Robolectric does not start it by itself.
        val request = shadowOf(main).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(FilterActivity::class.java, request.intent).setup().get()
        pickCity(filter.findViewById(R.id.location_search_view), city)
        filter.findViewById<View>(R.id.searchButtonFooter).performClick()
        // The search button must finish the filter, so that its result code and intent are final.
        assertEquals(true, filter.isFinishing)
        // Passes the filter's result to the main screen, as onActivityResult would receive it.
        shadowOf(main).receiveResult(request.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        assertEquals(city, indicator.text.toString())
    }

    /** Selects the "All events" tab; its rows once [shown] holds for them. */
    private fun allEvents(main: MainActivity, shown: (RecyclerView) -> Boolean): RecyclerView {
        val tabs = main.findViewById<TabLayout>(R.id.slidingTabs)
        assertEquals("All events", tabs.getTabAt(0)!!.text)
        tabs.getTabAt(0)!!.select()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // Looks among the child fragments of the top-level fragments; single() fails if no
        // AllEventList is found or more than one is.
        val all = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<AllEventList>().single()
        val list = all.requireView().findViewById<RecyclerView>(R.id.listViewEvent)
        // Each check lays out the whole list again, so rows that arrive later are attached.
        idleUntil {
            // the whole list laid out, as if scrolled through
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(list.left, list.top, list.right, list.top + list.measuredHeight)
            // The pager must be on the first tab, and the caller's condition must hold.
            pager.currentItem == 0 && shown(list)
        }
        return list
    }

    @Test
    fun filterByCityShowsTheCitysEventsOfEveryOrganiser() {
        val (_, list) = searchKyiv()
        val shown = texts(list)
        assertTrue(shown.containsAll(listOf("Autumn Furniture Fair", "Kyiv Furniture Expo 2027", "Woodworking Business Summit")))
        // The forum is not held in Kyiv, so it is left out of the results.
        assertFalse(shown.contains("Interior Design Forum"))
    }

    @Test
    fun filterByCityWithoutEventsLeavesNoneOfTheOtherEvents() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = allEvents(main) { texts(it).contains("Kyiv Furniture Expo 2027") }
        // The progress bar is found two levels above the list.
        val progress = (list.parent.parent as View).findViewById<View>(R.id.progressBar)
        // Odesa has no events
        filterByCity(main, "Odesa")
        // Right after the filter is applied, the progress bar shows while the Odesa request is
        // pending.
        assertEquals(View.VISIBLE, progress.visibility)
        // The progress bar going away marks the Odesa answer; after it, none of the earlier rows
        // may remain.
        allEvents(main) { progress.visibility == View.GONE }
        assertFalse(texts(list).contains("Kyiv Furniture Expo 2027"))
    }

    @Test
    fun passwordEventOpensOnlyWithItsPassword() {
        val (main, list) = searchKyiv()
        // Clears the queue, so the checks below see only what the taps start.
        shadowOf(main).clearNextStartedActivities()
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Woodworking Business Summit") }

        fun enter(password: String) {
            row.findViewById<View>(R.id.event_item).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.event_code).setText(password)
            dialog.findViewById<View>(R.id.enter_code_ok).performClick()
            // Runs the work the confirm button posted to the main looper before anything is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
        }
        enter("oak2027")
        assertEquals("Password incorrect!", ShadowToast.getTextOfLatestToast())
        // A wrong password starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)

        // The right password is accepted even with a space before and after it.
        enter(" wood2027 ")
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, opened.component!!.className)
        // The started page gets the summit's id; 0 would mean the extra is missing.
        assertEquals(1856064L, opened.getLongExtra("EVENT_ID_TAG", 0))

        // the right password is remembered: the next tap opens the event without asking
        val dialogs = ShadowDialog.getShownDialogs().size
        row.findViewById<View>(R.id.event_item).performClick()
        assertEquals(EventDetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // No new dialog was shown for this tap.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }
}
