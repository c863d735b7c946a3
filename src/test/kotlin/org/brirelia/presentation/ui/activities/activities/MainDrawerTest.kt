/*
 * Checks the main screen's navigation drawer by tapping its rows as a user would and comparing
 * each result with TARGETS. The companion object also lends tapDrawerRow and tapDrawerItem to
 * other tests. A tap may swap the fragment in fragments_content, record a started activity, or
 * record a chooser wrapping a share or feedback intent, and the main test tells these apart by the
 * type of the TARGETS value. Rows are found by their index in MenuManager's drawerItems, so that
 * list's order must match the drawer RecyclerView's adapter positions. Logout is tapped last
 * because it clears the logged-in flag.
 */
package org.brirelia.presentation.ui.activities.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.SettingActivity
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupActivity
import org.brirelia.presentation.ui.activities.event.search.map.tabs.BaseEventFragment
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.activities.meeting.MyMeetingActivity
import org.brirelia.presentation.ui.activities.members.MembersActivity
import org.brirelia.presentation.ui.activities.news.NewsActivity
import org.brirelia.presentation.ui.activities.people.friends.MyFriendsListFragment
import org.brirelia.presentation.ui.event.user_location.EventUserLocationActivity
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.hotels.fragments.HotelsFragment
import org.brirelia.presentation.ui.taxi.activity.MainTaxiActivity
import org.brirelia.presentation.ui.transport.fragments.TransportFragment
import org.brirelia.presentation.ui.useractivity.MyActivitiesFragment
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main screen's drawer: every item and the header's buttons open the screen they name. */
@RunWith(AppTestRunner::class)
class MainDrawerTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            StubBackend.startOnce()
            StubBackend.reset()
        }

        /** Drawer code -> the activity it starts, the fragment it shows, or the intent action it sends. */
        val TARGETS: Map<Int, Any> = mapOf(
            Const.BASHBOARD to BaseEventFragment::class.java,
            Const.TAXI to MainTaxiActivity::class.java,
            Const.TRANSPORT to TransportFragment::class.java,
            Const.HOTELS to HotelsFragment::class.java,
            Const.FRIENDS to MyFriendsListFragment::class.java,
            Const.NEWS to NewsActivity::class.java,
            Const.MEMBERS_CLUB to MembersActivity::class.java,
            Const.GEOLOCATION to EventUserLocationActivity::class.java,
            Const.CHAT to ChatGroupActivity::class.java,
            Const.MY_MEETING to MyMeetingActivity::class.java,
            Const.MY_ACTIVITY to MyActivitiesFragment::class.java,
            Const.SETTING to SettingActivity::class.java,
            Const.ABOUT_US to AboutActivity::class.java,
            Const.SHARE to Intent.ACTION_SEND,
            Const.SEND_FEEDBACK to Intent.ACTION_SENDTO,
            Const.LOGOUT to LoginFragmentActivity::class.java,
        )

        /** Opens the drawer and gives the row at [position] (the header when 0). */
        fun MainActivity.tapDrawerRow(position: Int): View {
            // Rows exist only once the drawer's RecyclerView has bound them, so the drawer is
            // opened, the list scrolled, and idleUntil runs queued work until a view holder exists
            // at position. indexOfFirst gives -1 for an action no item carries, and no holder ever
            // exists at -1.
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
            val menu = findViewById<RecyclerView>(R.id.left_drawer)
            menu.scrollToPosition(position)
            idleUntil { menu.findViewHolderForAdapterPosition(position) != null }
            return menu.findViewHolderForAdapterPosition(position)!!.itemView
        }

        /** Opens the drawer and taps the item with the drawer code [action], as a user does. */
        fun MainActivity.tapDrawerItem(action: Int) {
            // A fresh MenuManager rebuilds drawerItems for this activity, and the tap lands on the
            // row at that item's index. A list out of step with the adapter would therefore tap
            // the wrong row.
            tapDrawerRow(MenuManager(this).drawerItems.indexOfFirst { it.action == action }).performClick()
        }
    }

    private fun openMain(): MainActivity {
        // Stores a logged-in session, with loginViaFacebook also set, before the main screen is
        // built, so the drawer is built for a logged-in user.
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        AppPreferences.loginViaFacebook = true
        AppPreferences.setUserLoggedIn(true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun everyDrawerItemOpensItsScreen() {
        val main = openMain()
        val items = MenuManager(main).drawerItems
        // Codes are compared sorted, so this checks only that the menu rows' codes equal TARGETS'
        // keys with none extra, missing or repeated. The next assertion fixes the order through
        // the titles.
        val codes = items.filter { it.type == MainMenuAdapter.MENU_ITEM_TYPE }.map { it.action }
        assertEquals(TARGETS.keys.sorted(), codes.sorted())
        assertEquals(listOf("Events", "Taxi", "Transport", "Hotels", "Friends", "Club members", "News", "Geolocation", "Messages", "My meetings",
            "My activity", "Settings", "About us", "Share", "Send feedback", "Log out"), items.filter { it.type == MainMenuAdapter.MENU_ITEM_TYPE }.map { it.title })

        for ((position, item) in items.withIndex()) {
            // Skips rows that are not menu items, such as the header at 0, and also logout, which
            // is checked after the loop.
            if (item.type != MainMenuAdapter.MENU_ITEM_TYPE || item.action == Const.LOGOUT) continue
            main.tapDrawerRow(position).performClick()
            // Commits any fragment swap the tap queued, so the lookup below sees it.
            main.supportFragmentManager.executePendingTransactions()
            // getValue throws for a code with no entry, which the key check above has already
            // ruled out.
            when (val target = TARGETS.getValue(item.action)) {
                is Class<*> -> if (androidx.fragment.app.Fragment::class.java.isAssignableFrom(target)) {
                    // A Fragment subclass must end up in fragments_content. idleUntil runs queued
                    // work until the fragment there has a view, and item.title names the failing
                    // row in the message.
                    idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragments_content)?.view != null }
                    assertEquals(item.title, target, main.supportFragmentManager.findFragmentById(R.id.fragments_content)!!.javaClass)
                } else {
                    // nextStartedActivity pops the recorded intent, so each pass reads only its
                    // own tap's start. A non-null resolveActivity shows the started class is
                    // declared in the manifest.
                    val started = shadowOf(main).nextStartedActivity
                    assertEquals(item.title, target.name, started.component!!.className)
                    assertNotNull(item.title + " in the manifest", main.packageManager.resolveActivity(started, 0))
                }
                is String -> {
                    // Share and feedback go through a chooser; the intent in its EXTRA_INTENT must
                    // carry the action from TARGETS, for example ACTION_SEND for Share.
                    val chooser = shadowOf(main).nextStartedActivity
                    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                    assertEquals(item.title, target, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
                }
            }
        }

        // Row 0 is the header, and its QR button starts CameraActivity.
        main.tapDrawerRow(0).findViewById<View>(R.id.openQr).performClick()
        assertEquals(CameraActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Logout is confirmed through an alert; after its positive button and an idle main looper,
        // the login screen is started and the logged-in flag is cleared.
        main.tapDrawerRow(items.indexOfFirst { it.action == Const.LOGOUT }).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(!AppPreferences.isUserLoggedIn())
    }

    @Test
    fun loggedOutHeaderOffersLogin() {
        // With the flag false, the header holds a visible login button that starts the login
        // screen.
        AppPreferences.setUserLoggedIn(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = main.tapDrawerRow(0).findViewById<View>(R.id.loginButton)
        assertEquals(View.VISIBLE, login.visibility)
        login.performClick()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
