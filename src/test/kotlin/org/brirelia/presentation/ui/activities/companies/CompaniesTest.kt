/*
 * Opens the companies screen through the event page's "Companies" action and checks its list rows.
 * After a tap, it checks the detail page shown in a ViewPager inside a slider fragment. layOut is
 * repeated inside each wait, because rows and pages appear only once the views have a size and the
 * data has arrived.
 */
package org.brirelia.presentation.ui.activities.companies

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.companies.fragment.CompaniesFragmentSlider
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The companies at the event, from the event page's "Companies": the list and a company's details. */
@RunWith(AppTestRunner::class)
class CompaniesTest {

    @Before
    fun backend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    /** Lays [view] out at a phone's size, as the screen shows it. */
    private fun layOut(view: View) {
        // EXACTLY specs fix the size whatever the view's own layout parameters say, giving the
        // RecyclerView or ViewPager room to create children.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
    }

    @Test
    fun companiesListAndDetails() {
        val intent = ExpoPageSteps.tapAction("Companies")
        assertEquals(CompaniesActivity::class.java.name, intent.component!!.className)
        // With 500 ms latency, the first layout sees an empty list, so the screen must fill its
        // rows once the answer arrives.
        StubBackend.setLatency(500) // as on a device, the list is laid out before the answer comes
        val screen = Robolectric.buildActivity(CompaniesActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.companiesRecyclerView)
        idleUntil { layOut(list); list.childCount == 2 }
        assertTrue(texts(list.getChildAt(0)).containsAll(listOf("Melnyk Woodworks", "Lviv", "oak", "tables", "chairs")))
        assertTrue(texts(list.getChildAt(1)).containsAll(listOf("Brirelia Interiors", "Kyiv")))

        // a tap opens the company's details
        list.getChildAt(1).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        // The slider fragment is found by using its class name as the tag; its child fragment
        // manager holds the pager's pages.
        val pages = screen.supportFragmentManager.findFragmentByTag(CompaniesFragmentSlider::class.java.name)!!.childFragmentManager
        val pager = screen.findViewById<ViewPager>(R.id.news_pager)
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. Position 1 matches the tapped second row, and the pager must also show it as
        // current.
        idleUntil { layOut(pager); pages.findFragmentByTag("android:switcher:${R.id.news_pager}:1")?.view != null }
        assertEquals(1, pager.currentItem)
        val details = pages.findFragmentByTag("android:switcher:${R.id.news_pager}:1")!!.requireView()
        assertTrue(texts(details).containsAll(listOf("Brirelia Interiors", "Kyiv", "retail,design")))
    }
}
