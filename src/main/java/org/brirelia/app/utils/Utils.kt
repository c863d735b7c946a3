/*
 * Gathers UI helpers around the shared AndroidApplication instance: view and menu visibility,
 * status and action bar heights, toasts and snackbars, logout, the open event's time zone, and a
 * lambda-based text listener. Most helpers read AndroidApplication.instance or its context, so
 * they assume the application object already exists. Logout runs in a fixed order: it clears
 * stored preferences, starts clearing the profile on a background thread, resets preference flags,
 * stops location updates, empties the chat message table and finally opens the login screen on a
 * fresh task.
 */
package org.brirelia.app.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.android.material.snackbar.Snackbar
import com.j256.ormlite.android.apptools.OpenHelperManager
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.chat.entity.NewChatMessage
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.L

object Utils {

    /**
     * True on API 26 and above.
     */
    fun isAndroidOorHigher():Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * True on API 21 and above.
     */
    fun isAndroidLorHigher():Boolean{
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    }
    /**
     * Each view goes through the null-checking three-argument overload with the same flags.
     */
    fun setVisibility(views: List<View>, isVisible: Boolean, isNeedGone: Boolean) {
        for (view in views) {
            setVisibility(view, isVisible, isNeedGone)
        }
    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its layout space; a null view is ignored.
     */
    fun setVisibility(view: View?, isVisible: Boolean) {
        if (view == null) return

        if (isVisible)
            setVisibility(view, View.VISIBLE)
        else
            setVisibility(view, View.INVISIBLE)
    }

    /**
     * When hiding, isNeedGone picks GONE, which frees the layout space, over INVISIBLE, which
     * keeps it.
     */
    fun setVisibility(view: View?, isVisible: Boolean, isNeedGone: Boolean) {
        if (view == null) return

        if (isVisible)
            setVisibility(view, View.VISIBLE)
        else
            setVisibility(view, if (isNeedGone) View.GONE else View.INVISIBLE)
    }

    /**
     * Writes only when the value differs, so repeated calls with the same state do nothing.
     */
    fun setVisibility(view: View, visibility: Int) {
        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    fun setVisibility(menuItem: MenuItem?, isVisible: Boolean) {
        if (menuItem == null) return
        menuItem.isVisible = isVisible
    }

    // Getters methods

    fun getStatusBarHeight(): Int {
        // Stays 0 when the application instance is missing or the system dimension cannot be
        // found.
        var result = 0


        val resources = AndroidApplication.instance?.resources

        if (resources == null) return result

        // getIdentifier returns 0 for an unknown resource, hence the check for a positive id.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getActionBarHeight(): Int {

        val tv = TypedValue()
        val application = AndroidApplication.instance

        // resolveAttribute is true only if the theme defines actionBarSize; the value is converted
        // with display metrics, so 56dp at density 3 gives 168 pixels.
        if (application != null && application.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true) == true) {
            return TypedValue.complexToDimensionPixelSize(tv.data, application.resources.displayMetrics)
        } else return 0

    }

    // Show appropriate message
    fun showToast(resID: Int?) {
        // Both non-null assertions throw if resID is null or the application has not been created.
        showToast(AndroidApplication.instance!!.getString(resID!!), false)
    }

    fun showToast(message: String?) {
        showToast(message, false)
    }

    fun showToast(resID: Int?, isLong: Boolean) {
        showToast(AndroidApplication.instance!!.getString(resID!!), isLong)
    }

    fun showToast(message: String?, isLong: Boolean) {
        // TextUtils.isEmpty is true for null as well as "", so neither shows a toast.
        if (TextUtils.isEmpty(message)) return

        val instance = AndroidApplication.instance
        Toast.makeText(instance as Context, message, if (isLong) Toast.LENGTH_LONG
        else Toast.LENGTH_SHORT).show()
    }

    fun showSnackBar(view: View?, textMessage: String?, textAction: String?, clickListener: View.OnClickListener) {
        if (view == null) return
        // Null message or action text becomes an empty string rather than failing.
        val snackbar = Snackbar.make(view, textMessage ?: "", Snackbar.LENGTH_LONG)
                .setAction(textAction ?: "", clickListener)
                .setActionTextColor(
                        AndroidApplication.context
                                .resources
                                .getColor(R.color.text_registration_snackbar))

        val snackBarView = snackbar.view

        // Text and background are restyled after make but before show, so the first frame already
        // has the app colours.
        val textView = snackBarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(textView.context.resources.getColor(R.color.white))
        snackBarView.setBackgroundColor(snackBarView.context.resources.getColor(R.color.main_app_color))
        snackbar.show()
    }

    @JvmStatic
    fun logoutApp() {
        AppPreferences.clearAll()
        Thread {
            // Runs on its own thread with no join, so the profile may still be clearing after the
            // login screen starts.
            var profileProxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
            profileProxy.clearProfile()
        }.start()
        resetPreference()
        org.brirelia.presentation.ui.Utils.stopLocationService()
        clearMessageTable()
        val intent = Intent(AndroidApplication.context, LoginFragmentActivity::class.java)
        // NEW_TASK is required when starting from an application context; CLEAR_TASK drops
        // existing activities so Back cannot return to the logged-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        AndroidApplication.context.startActivity(intent)
    }

    @JvmStatic
    fun disconnectFromFacebook() {
        // Without a current token there are no permissions to revoke.
        if (AccessToken.getCurrentAccessToken() == null)
            return
        // executeAndWait blocks the calling thread until the DELETE completes; the SDK logout
        // happens in the callback afterwards.
        GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, GraphRequest.Callback { LoginManager.getInstance().logOut() }).executeAndWait()
    }

    fun resetPreference() {
        // Returns the stored session, Facebook, notification and first-launch flags to their
        // signed-out values.
        AppPreferences.token = null
        AppPreferences.setFacebookAccessExpires(0)
        AppPreferences.facebookAccessToken = null
        AppPreferences.setFacebookLastAccessUpdate(0)
        AppPreferences.loginViaFacebook = false
        AppPreferences.setCompanyCode(null)
        AppPreferences.setCheckedMyGeolocationButton(false)
        AppPreferences.enableNotifications(false)
        AppPreferences.setUserAvatarUrl(null)
        AppPreferences.setNeedLoadingTags(true)
        AppPreferences.userLoggedIn = false
        AppPreferences.setFirstTimeOpenApp(true)
    }

    fun clearMessageTable() {
        // Gets the shared ORMLite helper and empties only the NewChatMessage table.
        OpenHelperManager.getHelper(AndroidApplication.context, DatabaseHelper::class.java)
                .clearTable(NewChatMessage::class.java)
    }

    fun getCurrentOpenEventTZ(): TimeZone {
        var timeZone: String? = null
        // A missing open event surfaces as a NullPointerException here; it is logged and handled
        // like a blank zone.
        try {
            val openEvent: Event = (Model.instance()
                    .getProxy("event.proxy") as EventProxy).openEvent
            timeZone = openEvent.timeZone
        } catch (e: NullPointerException) {
            L.e(e.message)
        }
        // A null or blank zone falls back to Europe/Kiev; Java's getTimeZone returns GMT for any
        // unrecognised id.
        return if (timeZone.isNullOrBlank()) {
            TimeZone.getTimeZone("Europe/Kiev")
        } else TimeZone.getTimeZone(timeZone)
    }

    fun convertTimeToUTC() {

    }

    fun convertTimeToDeviceTZ(time: Long, dateFormat: SimpleDateFormat) {

    }

    /**
     * Member extension of Utils, so callers need Utils in scope; unset callbacks default to
     * no-ops, and the returned watcher can later be passed to removeTextChangedListener.
     */
    fun TextView.addTextChangedListener(
            beforeTextChanged: (text: CharSequence?, start: Int, count: Int, after: Int) -> Unit = { _, _, _, _ -> },
            onTextChanged: (text: CharSequence?, start: Int, before: Int, count: Int) -> Unit = { _, _, _, _ -> },
            afterTextChanged: (text: Editable?) -> Unit = {}): TextWatcher {

        val listener = object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                afterTextChanged.invoke(text)
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                beforeTextChanged.invoke(text, start, count, after)
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged.invoke(text, start, before, count)
            }
        }
        // Resolves to TextView's own addTextChangedListener(TextWatcher), not this extension,
        // because the argument is a single watcher.
        addTextChangedListener(listener)
        return listener
    }
}
