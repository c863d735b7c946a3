/*
 * Shows the settings screen, where the user sets event, meeting, transport and GPS-sharing
 * preferences, changes the language and logs out. onCreate binds the widgets, loads the checked
 * states from AppPreferences and only then registers one shared listener for every toggle. Each
 * toggle writes straight back to AppPreferences. The events switch also drives both reminder
 * checkboxes and the panel that holds them. A language change restarts the app, and the stored
 * language is posted to the server each time the screen is created.
 */
package org.brirelia.presentation.ui.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley

import java.util.Locale

import org.json.JSONObject

import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.language.LanguageDialog
import org.brirelia.presentation.ui.language.LanguageDialogOnApplyListener
import org.brirelia.presentation.ui.language.UserLanguageRequest
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.L

/**
 * One onCheckedChanged handles every switch and checkbox here, telling them apart by view id.
 */
class SettingActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {
    /**
     * Every widget field stays null until initWidgets runs, so the later non-null assertions throw
     * if they are used before it.
     */
    var language: TextView? = null
    var eventsSwitch: SwitchCompat? = null
    var meetingSwitch: SwitchCompat? = null
    var transportSwitch: SwitchCompat? = null
    var geoSwitch: SwitchCompat? = null
    var eventPushLayout: RelativeLayout? = null
    var geoLayout: CardView? = null
    var notificationLayout: CardView? = null
    var eventLayout: LinearLayout? = null
    var meetingLayout: RelativeLayout? = null
    var transportLayout: RelativeLayout? = null
    var eventDayPush: CheckBox? = null
    var eventHourPush: CheckBox? = null
    /**
     * Must run after updateChecks. Registering earlier would make the first isChecked assignments
     * fire the callbacks and, for example, start the location service.
     */
    private fun initEventSwitch() {
        eventsSwitch!!.setOnCheckedChangeListener(this)
        eventDayPush!!.setOnCheckedChangeListener(this)
        eventHourPush!!.setOnCheckedChangeListener(this)
        meetingSwitch!!.setOnCheckedChangeListener(this)
        transportSwitch!!.setOnCheckedChangeListener(this)
        geoSwitch!!.setOnCheckedChangeListener(this)
        if (AppPreferences.notificationEventsSwitchState) {
            eventPushLayout!!.visibility = View.VISIBLE
        } else {
            eventPushLayout!!.visibility = View.GONE
        }
    }

    /**
     * Sets both reminder flags to the master state. updateChecks then pushes them to the
     * checkboxes, whose own callbacks fire and write the same values back.
     */
    private fun setEventNotificationsPreferences(state: Boolean, visability: Int) {
        eventPushLayout!!.visibility = visability
        AppPreferences.notificationEventsSwitchState = state
        AppPreferences.notificationEventsDaysBeforeState = state
        AppPreferences.notificationEventsHoursBeforeState = state
        updateChecks()
    }

    /**
     * Assigning isChecked to a widget already in that state fires no callback, so only toggles
     * whose stored value differs re-enter onCheckedChanged.
     */
    private fun updateChecks() {
        eventsSwitch!!.isChecked = AppPreferences.notificationEventsSwitchState
        eventDayPush!!.isChecked = AppPreferences.notificationEventsDaysBeforeState
        eventHourPush!!.isChecked = AppPreferences.notificationEventsHoursBeforeState
        meetingSwitch!!.isChecked = AppPreferences.notificationMeetingsSwitchState
        transportSwitch!!.isChecked = AppPreferences.notificationTransportsSwitchState
        geoSwitch!!.isChecked = AppPreferences.isEnableShowMyGPSLocation
    }

    /**
     * Each branch reads the widget again rather than using isChecked; both hold the same value at
     * this point.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.event_push_day_check -> AppPreferences.notificationEventsDaysBeforeState = eventDayPush!!.isChecked
            R.id.event_push_hour_check -> AppPreferences.notificationEventsHoursBeforeState = eventHourPush!!.isChecked
            R.id.events_switch -> if (eventsSwitch!!.isChecked) {
                setEventNotificationsPreferences(true, View.VISIBLE)
            } else {
                setEventNotificationsPreferences(false, View.GONE)
            }
            R.id.transport_switch -> AppPreferences.notificationTransportsSwitchState = transportSwitch!!.isChecked
            R.id.meeeting_switch -> AppPreferences.notificationMeetingsSwitchState = meetingSwitch!!.isChecked
            // GPS sharing is tied to the location service: the service starts or stops together
            // with the flag.
            R.id.geoSwitch -> if (geoSwitch!!.isChecked) {
                AppPreferences.isEnableShowMyGPSLocation = true
                Utils.startLocationService(this)
            } else {
                AppPreferences.isEnableShowMyGPSLocation = false
                Utils.stopLocationService()
            }
            else -> {
            }
        }
        // With both reminder checkboxes off, event notifications are switched off
        if (!eventDayPush!!.isChecked) {
            // Setting the events switch to false re-enters the events_switch branch, which hides
            // the reminder panel and clears all three event flags. Example: the day box is already
            // off and the user unchecks the hour box, so the switch turns off.
            if (!eventHourPush!!.isChecked) {
                eventsSwitch!!.isChecked = false
            }
        }
    }

    /**
     * The order matters: the widgets must exist before the toolbar, checks and listeners use them,
     * and checks come before listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Stored in the companion so restartApp can later relaunch this package.
        PACKAGE_NAME = applicationContext.packageName
        initWidgets()
        initToolbar()
        updateChecks()
        initEventSwitch()
        showLanguage()
        makeRequest()
    }

    /**
     * Takes a View so it can serve as a click handler; the argument is not used. "Yes" logs out
     * and "No" only dismisses the dialog.
     */
    fun onShowLogoutDialog(v: View?) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.logout_dialog_msg))
        builder.setPositiveButton(resources.getString(R.string.logout_yes)) { dialogInterface, i -> logout() }
        builder.setNegativeButton(resources.getString(R.string.logout_no)) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * The profile is cleared on a background thread that is not awaited, so the steps below run at
     * once on the calling thread.
     */
    private fun logout() {
        Thread {
            (Model.instance()
                .getProxy("profile.proxy") as ProfileProxy).clearProfile()
        }.start()
        org.brirelia.app.utils.Utils.resetPreference()
        Utils.stopLocationService()
        org.brirelia.app.utils.Utils.disconnectFromFacebook()
        val intent = Intent(this@SettingActivity, LoginFragmentActivity::class.java)
        // Clearing the task means Back cannot return to this screen after logout.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
        org.brirelia.app.utils.Utils.clearMessageTable()
    }

    /**
     * Only a language different from the current one triggers a restart. Picking the same language
     * does nothing.
     */
    fun showLanguageDialog(v: View?) {
        LanguageDialog(this, object : LanguageDialogOnApplyListener {
            override fun onApply(isAlreadySelectedLanguage: Boolean) {
                if (!isAlreadySelectedLanguage) {
                    finish()
                    startActivity(intent)
                    showLanguage()
                    restartApp()
                }
            }
        })
    }

    /**
     * Sends the user to the home screen and finishes this activity. It then launches this
     * package's launcher intent and ends the process, so the app starts fresh in the new language.
     */
    private fun restartApp() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
        finish()
        openApp(this, PACKAGE_NAME)
        System.exit(0)
    }

    /**
     * Maps the stored code to a label. "uk" uses the language_ua string, and any other code, or
     * null, leaves the text unchanged.
     */
    private fun showLanguage() {
        val localLang = AppPreferences.userPrefLanguage
        when (localLang) {
            "en" -> language!!.text = resources.getString(R.string.language_en)
            "pl" -> language!!.text = resources.getString(R.string.language_pl)
            "pt" -> language!!.text = resources.getString(R.string.language_pt)
            "ru" -> language!!.text = resources.getString(R.string.language_ru)
            "uk" -> language!!.text = resources.getString(R.string.language_ua)
        }
    }

    /**
     * If the layout has no toolbar with this id, the action bar is left unconfigured.
     */
    private fun initToolbar() {
        val toolbar = findViewById<View>(furniture.expo.R.id.activityFragmentToolbar) as Toolbar?
        if (toolbar != null) {
            // -0x1 is 0xFFFFFFFF, opaque white in ARGB.
            toolbar.setTitleTextColor(-0x1)
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                val resources = this@SettingActivity.resources
                actionBar.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.color_primary_dark)))
                actionBar.setTitle(getString(R.string.menu_setting).uppercase(Locale.getDefault()))
                // The back arrow is tinted white with SRC_ATOP, so its shape is kept and only its
                // colour changes.
                val drawable = resources.getDrawable(R.drawable.ic_arrow_white)
                if (drawable != null) {
                    drawable.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                    actionBar.setHomeAsUpIndicator(drawable)
                }
            }
        }
    }

    private fun initWidgets() {
        language = findViewById(R.id.txtlanguage)
        eventsSwitch = findViewById(R.id.events_switch)
        geoSwitch = findViewById(R.id.geoSwitch)
        eventPushLayout = findViewById(R.id.events_expanded_push)
        eventDayPush = findViewById(R.id.event_push_day_check)
        eventHourPush = findViewById(R.id.event_push_hour_check)
        meetingSwitch = findViewById(R.id.meeeting_switch)
        transportSwitch = findViewById(R.id.transport_switch)
        geoLayout = findViewById(R.id.geoLayout)
        notificationLayout = findViewById(R.id.notification_layout)
        eventLayout = findViewById(R.id.eventLayout)
        meetingLayout = findViewById(R.id.meeetingLayout)
        transportLayout = findViewById(R.id.transportLayout)
        initVisibilityPusLayouts()
    }

    /**
     * The GPS card is always hidden, so its switch cannot be reached here even though it still
     * gets a listener.
     */
    private fun initVisibilityPusLayouts() {
        geoLayout!!.visibility = View.GONE
        eventLayout!!.visibility = View.VISIBLE
        meetingLayout!!.visibility = View.VISIBLE
        transportLayout!!.visibility = View.VISIBLE
    }

    /**
     * Home finishes the screen, but the item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * PACKAGE_NAME is shared by every instance and stays null until an instance's onCreate has
     * run.
     */
    companion object {
        var PACKAGE_NAME: String? = null
        /**
         * Returns false when the package has no launch intent. A null package name throws on the
         * assertion.
         */
        private fun openApp(context: Context, packageName: String?): Boolean {
            val manager = context.packageManager
            val i = manager.getLaunchIntentForPackage(packageName!!) ?: return false
            i.addCategory(Intent.CATEGORY_LAUNCHER)
            context.startActivity(i)
            return true
        }

        /**
         * Sends the stored language to the server. A success response is ignored, and each call
         * builds a new Volley queue on the application context.
         */
        private fun makeRequest() {
            val lang = AppPreferences.userPrefLanguage
            val request = UserLanguageRequest(
                Request.Method.POST, lang,
                Response.Listener<JSONObject> { }, errorListener
            )
            val requestQueue = Volley.newRequestQueue(AndroidApplication.context)
            requestQueue.add(request)
        }

        /**
         * The getter builds a new listener on each access. Failures are logged only when the
         * server returned a body, decoded as UTF-8; errors without a response are dropped
         * silently.
         */
        private val errorListener: Response.ErrorListener
            private get() = Response.ErrorListener { error ->
                if (error?.networkResponse != null) {
                    val body = String(error.networkResponse.data, Charsets.UTF_8)
                    L.e(body)
                }
            }
    }
}
