/*
 * Checks the About page reached from MainActivity's drawer. The drawer tap records an Intent,
 * AboutActivity is built from it, and then its toolbar title and the HTML loaded into its WebView
 * are read.
 */
package org.brirelia.presentation.ui.features.about

import android.webkit.WebView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's About page (drawer "About us"). */
@RunWith(AppTestRunner::class)
class AboutAppTest {

    @Before
    fun logIn() = startLoggedIn()

    /**
     * Reads the data last passed to the WebView's loadData through its shadow; it is null until
     * the page has loaded anything.
     */
    private fun shownHtml(about: AboutActivity): String? = shadowOf(about.findViewById<WebView>(R.id.descriptionWv)).lastLoadData?.data

    @Test
    fun drawerAboutUsShowsTheAppsDescription() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        with(MainDrawerTest) { main.tapDrawerItem(Const.ABOUT_US) }

        // nextStartedActivity is the Intent the drawer tap asked to start, so AboutActivity gets
        // the same extras it would on a device.
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("ABOUT US", about.supportActionBar!!.title)
        idleUntil { shownHtml(about) != null }
        // The non-null assertion holds here because the wait just before it ended only once
        // shownHtml returned a value.
        assertTrue(shownHtml(about)!!.contains("The official app of the exhibition"))
    }
}
