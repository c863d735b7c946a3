package org.brirelia.presentation.ui.features.about

import android.content.Intent
import android.webkit.WebView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MenuManager
import org.brirelia.presentation.ui.activities.event.api.EventAdditionalDataRequest
import org.brirelia.presentation.ui.activities.event.fragment.entity.SimplePage
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.how_to_get_to.HowToGetToActivity
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's About page (drawer "About us") and the event's simple pages that AboutActivity shows. */
@RunWith(AppTestRunner::class)
class AboutAppTest {

    @Before
    fun logIn() {
        StubBackend.startOnce()
        StubBackend.reset()
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        AppPreferences.setUserLoggedIn(true)
    }

    private fun shownHtml(about: AboutActivity): String? = shadowOf(about.findViewById<WebView>(R.id.descriptionWv)).lastLoadData?.data

    @Test
    fun drawerAboutUsShowsTheAppsDescription() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        val position = MenuManager(main).drawerItems.indexOfFirst { it.action == Const.ABOUT_US }
        val menu = main.findViewById<RecyclerView>(R.id.left_drawer)
        menu.scrollToPosition(position)
        idleUntil { menu.findViewHolderForAdapterPosition(position) != null }
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("ABOUT US", about.supportActionBar!!.title)
        idleUntil { shownHtml(about) != null }
        assertTrue(shownHtml(about)!!.contains("The official app of the exhibition"))
    }

    @Test
    fun howToGetThereListsTheWaysAndOpensOne() {
        // the page the event page's requestSimplePage(HOW_TO_GET_TO_ALIAS) loads and hands to HowToGetToActivity
        var page: SimplePage? = null
        RequestQueueUtil.getQueue(RuntimeEnvironment.getApplication()).add(EventAdditionalDataRequest(1856062, "how_to_get",
            object : VolleySuccessListener<SimplePage, JSONObject>() {
                override fun onResult(result: SimplePage) { page = result }
            }, null))
        idleUntil { page != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), HowToGetToActivity::class.java).putExtra("content_data_tag", page)
        val howTo = Robolectric.buildActivity(HowToGetToActivity::class.java, intent).setup().get()
        val list = howTo.findViewById<RecyclerView>(R.id.recycler_view_list)
        idleUntil { list.childCount == 4 }
        assertEquals(listOf("By metro", "By shuttle bus", "Get there on my own", "By car"), texts(list))

        list.getChildAt(1).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(howTo).nextStartedActivity).setup().get()
        assertEquals("BY SHUTTLE BUS", about.supportActionBar!!.title)
        assertTrue(shownHtml(about)!!.contains("Free shuttles"))
    }
}
