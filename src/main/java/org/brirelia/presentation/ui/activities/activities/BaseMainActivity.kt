/*
 * Abstract base for the main screen. onCreate sets the layout and toolbar; a subclass must call
 * initDrawerWidget before the drawer works, because until then drawerLayout and menuAdapter are
 * null and drawerItems is empty. MainMenuAdapter reports taps back through the
 * OnDrawItemClickListener methods. onMenuItemClick closes the drawer, looks up the tapped item's
 * action, and then either swaps the fragment through replaceFragment or starts another activity.
 * Back closes an open drawer first, and logging out asks for confirmation before running the steps
 * in logout and restarting at the login screen as a new task.
 */
package org.brirelia.presentation.ui.activities.activities

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.BaseActivity
import org.brirelia.presentation.ui.activities.SettingActivity
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsDescriptionActivity
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OpenEventDetailsDescription
import org.brirelia.presentation.ui.activities.event.search.map.tabs.BaseEventFragment
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.activities.meeting.MyMeetingActivity
import org.brirelia.presentation.ui.activities.members.MembersActivity
import org.brirelia.presentation.ui.activities.news.NewsActivity
import org.brirelia.presentation.ui.activities.people.friends.MyFriendsListFragment
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.event.user_location.EventUserLocationActivity
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.hotels.fragments.HotelsFragment
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.activity.MainTaxiActivity
import org.brirelia.presentation.ui.transport.fragments.TransportFragment
import org.brirelia.presentation.ui.useractivity.MyActivitiesFragment

/** The main screen's frame: toolbar, fragment container and the drawer menu whose items open the app's sections. */
abstract class BaseMainActivity : BaseActivity(), MainMenuAdapter.OnDrawItemClickListener, OpenEventDetailsDescription {

    /**
     * Null until initDrawerWidget runs; onBackPressed and closeDrawer both check for null, so they
     * work before the drawer exists.
     */
    private var drawerLayout: DrawerLayout? = null
    /**
     * Holds the same list the adapter is built from, so the position of a tap indexes the matching
     * item.
     */
    private var drawerItems: List<DrawerItem> = emptyList()
    private var menuAdapter: MainMenuAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Makes the toolbar from activity_main the action bar; initDrawerWidget looks the toolbar
        // up again to attach the toggle.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onBackPressed() {
        val drawer = drawerLayout
        // With the drawer open, back only closes it; the next back press reaches the default
        // handling.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /** Fills the drawer from MenuManager for the logged-in profile (or a guest) and joins it to the toolbar. */
    protected fun initDrawerWidget() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout = drawer
        drawerItems = MenuManager(this).drawerItems
        val adapter = MainMenuAdapter(this, drawerItems, getProfile())
        adapter.setOnDrawItemClickListener(this)
        menuAdapter = adapter
        val menuList = findViewById<RecyclerView>(R.id.left_drawer)
        menuList.layoutManager = LinearLayoutManager(this)
        menuList.adapter = adapter
        // The toggle follows drawer slides to animate the toolbar's menu icon, and syncState sets
        // the icon to match the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, drawer, findViewById<Toolbar>(R.id.toolbar), R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
    }

    override fun onMenuItemClick(position: Int) {
        // The drawer closes before every action, including the ones that start another activity.
        closeDrawer()
        // An action with no branch here does nothing except close the drawer.
        when (drawerItems[position].action) {
            Const.BASHBOARD -> replaceFragment(BaseEventFragment.newInstance(), false)
            Const.CHAT -> startActivity(Intent(this, ChatGroupActivity::class.java))
            Const.TRANSPORT -> replaceFragment(TransportFragment.newInstance(), false)
            Const.MY_ACTIVITY -> replaceFragment(MyActivitiesFragment.newInstance(), false)
            Const.HOTELS -> replaceFragment(HotelsFragment.newInstance(Bundle().apply {
                // Hotels receive the last stored coordinates as lat and long; with none stored,
                // both are 0.0.
                putDouble("lat", AppPreferences.getCurrentLatitude())
                putDouble("long", AppPreferences.getCurrentLongitude())
            }), false)
            Const.MY_MEETING -> openMyMeeting()
            Const.FRIENDS -> replaceFragment(MyFriendsListFragment.newInstance(), false)
            Const.LOGOUT -> onShowLogoutDialog()
            Const.ABOUT_US -> startActivity(Intent(this, AboutActivity::class.java))
            Const.SHARE -> Utils.showShareDialog(this, getString(R.string.share_title), getString(R.string.share_msg), null)
            Const.SEND_FEEDBACK -> sendFeedback()
            Const.TAXI -> startActivity(Intent(this, MainTaxiActivity::class.java))
            Const.GEOLOCATION -> openGeolocation()
            Const.NEWS -> startActivity(Intent(this, NewsActivity::class.java))
            Const.MEMBERS_CLUB -> startActivity(Intent(this, MembersActivity::class.java))
            Const.SETTING -> startActivity(Intent(this, SettingActivity::class.java))
        }
    }

    override fun onHeadItemClick() {
        // For a guest, a tap on the header does nothing, and the drawer stays open.
        if (!AppPreferences.isUserLoggedIn()) return
        closeDrawer()
        val intent = Intent(this, ProfileFragmentActivity::class.java)
        // Opens the logged-in user's own profile, passing the stored user id.
        intent.putExtra("key_profile_id", AppPreferences.userId)
        startActivity(intent)
    }

    override fun onCloseClick() {
        closeDrawer()
    }

    override fun onQrClick() {
        closeDrawer()
        startActivity(Intent(this, CameraActivity::class.java))
    }

    override fun openEventDetailsDescription() {
        startActivity(Intent(this, EventDetailsDescriptionActivity::class.java))
    }

    fun openMyMeeting() {
        startActivity(Intent(this, MyMeetingActivity::class.java))
    }

    private fun getProfile(): Profile? {
        // A PROFILE_TAG extra in the launching intent takes priority; without one, the profile
        // held by the model's profile.proxy is used.
        return intent.getParcelableExtra<Profile>("PROFILE_TAG")
            ?: (Model.instance().getProxy("profile.proxy") as ProfileProxy).profile
    }

    private fun closeDrawer() {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    /** The map of the app's event with the attendees who share their location. */
    private fun openGeolocation() {
        val intent = Intent(this, EventUserLocationActivity::class.java)
        // The id is converted to Long, so the receiving screen has to read it as a long extra.
        intent.putExtra("EVENT_ID", TrainesConfig.EVENT_ID.toLong())
        startActivity(intent)
    }

    private fun sendFeedback() {
        // An intent with a bare mailto: URI is offered only to apps that handle mailto links, such
        // as email apps.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": " + getString(R.string.send_feedback))
        startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)))
    }

    private fun onShowLogoutDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.logout_dialog_msg))
        // Only the positive button logs out; the negative button goes to LogoutCancelListener.
        builder.setPositiveButton(resources.getString(R.string.logout_yes)) { _, _ -> logout() }
        builder.setNegativeButton(resources.getString(R.string.logout_no), LogoutCancelListener)
        builder.show()
    }

    private fun logout() {
        // Runs on its own thread, so the steps below do not wait for it to finish.
        Thread(ClearProfileRunnable).start()
        org.brirelia.app.utils.Utils.resetPreference()
        Utils.stopLocationService()
        org.brirelia.app.utils.Utils.disconnectFromFacebook()
        val intent = Intent(this, LoginFragmentActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back from the
        // login screen cannot return to these screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
        // This still runs after finish(), since finish only marks the activity to close and does
        // not stop the method.
        org.brirelia.app.utils.Utils.clearMessageTable()
    }
}
