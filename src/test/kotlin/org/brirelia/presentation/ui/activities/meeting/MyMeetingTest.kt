package org.brirelia.presentation.ui.activities.meeting

import android.view.View
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MenuManager
import org.brirelia.presentation.ui.features.meetings.MeetingScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The drawer's "My meeting" (old flow): the meetings from the server's schedule; an invitation confirmed. */
@RunWith(AppTestRunner::class)
class MyMeetingTest {

    @Before
    fun logIn() = MeetingScreens.logIn()

    /** The rows of the "all" page, once the schedule is loaded. */
    private fun rows(activity: MyMeetingActivity): List<View> {
        lateinit var list: ListView
        idleUntil {
            val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:0")
            list = page?.view?.findViewById(R.id.listViewEvent) ?: return@idleUntil false
            list.adapter.count > 0
        }
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
    }

    @Test
    fun aWaitingInvitationIsConfirmed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        val menu = main.findViewById<RecyclerView>(R.id.left_drawer)
        val position = MenuManager(main).drawerItems.indexOfFirst { it.action == Const.MY_MEETING }
        menu.scrollToPosition(position)
        idleUntil { menu.findViewHolderForAdapterPosition(position) != null }
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        val meetings = Robolectric.buildActivity(MyMeetingActivity::class.java, intent).setup().get()

        val rows = rows(meetings)
        assertEquals(setOf("Iryna Bondar", "Taras Melnyk"), rows.map { texts(it)[0] }.toSet())
        val taras = rows.first { texts(it)[0] == "Taras Melnyk" }
        assertTrue(texts(taras).containsAll(listOf("Kyiv Furniture Expo 2027", "Stand B12", "Waiting for an answer")))
        taras.findViewById<View>(R.id.btn_confirm).performClick()
        idleUntil { rows(meetings).any { texts(it)[0] == "Taras Melnyk" && texts(it).contains("Accepted") } }
        Thread.sleep(1000)
        MeetingDAO().deleteAllMeetings() // the local copy dropped: what shows next comes from the server

        // read back: opened again, the server's schedule has it confirmed
        val again = Robolectric.buildActivity(MyMeetingActivity::class.java, intent).setup().get()
        val row = rows(again).first { texts(it)[0] == "Taras Melnyk" }
        assertTrue(texts(row).contains("Accepted"))
        assertEquals(View.GONE, row.findViewById<View>(R.id.btn_confirm).visibility)
    }
}
