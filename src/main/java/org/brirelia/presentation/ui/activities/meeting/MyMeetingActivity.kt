/*
 * Hosts the meetings list screen: onCreate builds a toolbar with a back arrow, fills a header with
 * the user's avatar and name, adds MyMeetingListFragment on first creation and reads any link in
 * the launching intent. Two intent extras are forwarded unchanged into the fragment's arguments.
 * The activity registers with the application's shared observable only when its layout lacks a
 * fragment container, unregisters in onDestroy, and reports start and stop to Google Analytics.
 */
package org.brirelia.presentation.ui.activities.meeting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.analytics.GoogleAnalytics

import java.util.Observable
import java.util.Observer

import org.apache.commons.lang.StringUtils
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.meeting.fragments.MyMeetingListFragment
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.utility.Fonts
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader

class MyMeetingActivity : AppCompatActivity(), Observer {

    val app: AndroidApplication
        get() = applicationContext as AndroidApplication

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_main_activity)
        initToolbar()
        initToolbarHead()
        // Registration depends on the inflated layout, and update ignores every notification.
        if (findViewById<View>(R.id.fragment_container) == null) {
            initObserver()
        }
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            initItemListFragment()
        }
        checkIntent()
    }

    private fun checkIntent() {
        val intent = intent
        val data = intent.data
        if (data != null) {
            val meetingID: Int
            val str = data.toString()
            try {
                // Only URIs containing "mym" are handled; the text after the last slash must be an
                // integer, e.g. ".../mym/42" gives 42, while a non-numeric tail throws and is only
                // logged.
                if (str.contains("mym")) {
                    meetingID = str.substring(str.lastIndexOf("/") + 1, str.length).toInt()
                    openMeeting(meetingID)
                }
            } catch (e: Exception) {
                L.d("My meeting: " + e.message)
            }
        }
    }

    private fun openMeeting(meetingID: Int) {
        // Shows the parsed id as a toast; no screen is opened.
        Utils.showToast(meetingID.toString())
    }

    //endregion
    //region Menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the activity, yet the superclass result is still returned for every
            // item.
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    //endregion
    //region About Toolbar
    private fun initToolbar() {
        val mToolbar = findViewById<Toolbar>(furniture.expo.R.id.activityFragmentToolbar)
        if (mToolbar != null) {
            mToolbar.setTitleTextColor(Color.WHITE)
            setSupportActionBar(mToolbar)
            val supportActionBar = supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setHomeButtonEnabled(true)
                supportActionBar.title = getString(R.string.my_meetings)
                val resources = mToolbar.resources
                // The up arrow is tinted white with SRC_ATOP so it matches the white title.
                val upArrow = resources.getDrawable(R.drawable.ic_arrow_white)
                if (upArrow != null) {
                    upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                    supportActionBar.setHomeAsUpIndicator(upArrow)
                }
            }
        }
    }

    //endregion
    //region Init Toolbar Head
    private fun initToolbarHead() {
        // The proxy is looked up by its string key and cast; the avatar is loaded only when it
        // holds a profile.
        val profileProxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
        val profile = profileProxy.profile
        if (profile != null) {
            val view = findViewById<RoundedImageView>(R.id.imgUserAvatarDrawer)
            loadAvatar(profile, view)
        }
        // The name is shown only when both stored names exist; joining with a space then trimming
        // drops the separator when one part is empty, e.g. "Ann" and "" give "Ann".
        if (AppPreferences.userFirstName != null && AppPreferences.userLastName != null) {
            val textViewUserName = findViewById<TextView>(furniture.expo.R.id.textViewUserName)
            var userName = StringUtils.join(arrayOf(AppPreferences.userFirstName, AppPreferences.userLastName), " ")
            userName = userName.trim { it <= ' ' }
            textViewUserName.text = userName
            Fonts.setFontRobotoThin(textViewUserName, this)
        }
    }

    private fun loadAvatar(profile: Profile, imageView: ImageView) {
        // Blank or missing profile names fall back to those stored in AppPreferences before the
        // loader builds the avatar.
        val profileFirstName = if (profile.firstName == null || profile.firstName.isBlank()) AppPreferences.userFirstName else profile.firstName
        val profileLastName = if (profile.lastName == null || profile.lastName.isBlank()) AppPreferences.userLastName else profile.lastName
        PicassoLoader.loadBigAvatar(imageView, profile.avatarUrl, profileFirstName, profileLastName)
    }

    //endregion
    //region Init Fragment
    private fun initItemListFragment() {
        val fragment = MyMeetingListFragment()
        val metrics = Bundle()
        // Missing extras default to false and 0, so the fragment always receives both arguments.
        metrics.putBoolean(KEY_ONLY_EVENT_MEETING, intent.getBooleanExtra(KEY_ONLY_EVENT_MEETING, false))
        metrics.putLong(KEY_EVENT_ID, intent.getLongExtra(KEY_EVENT_ID, 0))
        fragment.arguments = metrics

        // Replace, rather than add, lets later calls from onActivityResult swap in a fresh list
        // instead of stacking fragments.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, MyMeetingListFragment.TAG).commit()
    }

    //endregion
    //region On Activity Result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child activity returning RESULT_OK rebuilds the list; other results leave it as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            initItemListFragment()
        }
    }

    //endregion
    //region Google Analytics
    override fun onStart() {
        super.onStart()
        GoogleAnalytics.getInstance(this).reportActivityStart(this)
    }

    override fun onStop() {
        super.onStop()
        GoogleAnalytics.getInstance(this).reportActivityStop(this)
    }

    //endregion

    override fun onDestroy() {
        // Unregistering stops the application's observable from holding this finished activity;
        // deleting an observer that was never added has no effect.
        destroyObserver()
        super.onDestroy()
    }

    //region Observer

    override fun update(observable: Observable, arg: Any) {

    }

    private fun initObserver() {
        app.observable.addObserver(this)
    }

    private fun destroyObserver() {
        app.observable.deleteObserver(this)
    }

    companion object {
        /**
         * These names serve both as intent extra keys and as fragment argument keys.
         */
        const val KEY_ONLY_EVENT_MEETING = "key_only_event_meeting"
        const val KEY_EVENT_ID = "key_event_id"
    }
    //endregion
}
