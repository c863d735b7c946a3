/*
 * Drives the first-start language choice and the settings screen through Robolectric, building
 * each activity from the intent the previous one recorded. The first test picks a language in the
 * dialog on the login screen and catches the process exit the app asks for. It then starts the app
 * again and checks the chosen language in the login text, on the settings screen and in the stub
 * backend's profile. The second test toggles notification preferences, rebuilds the settings
 * screen to read them back, and logs out. logIn must run before openSettings so the main screen
 * starts logged in.
 */
package org.brirelia.presentation.ui.activities

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.activities.login.LoginFragment
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.activities.login.LoginScreens.waitFor
import org.brirelia.presentation.ui.activities.login.backendProfile
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.Permission

/** The language asked on first start, and the settings screen of drawer item 21. */
@RunWith(AppTestRunner::class)
class SettingsTest {

    /**
     * Runs before every test, so each test's backend calls go to a stub that has just been reset.
     */
    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    /**
     * Writes the token, user id and logged-in flag straight into AppPreferences, so screens built
     * afterwards start as a logged-in user without passing through the login screens. The first
     * test later looks this token up in the backend profile.
     */
    private fun logIn() {
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        AppPreferences.setUserLoggedIn(true)
    }

    /** Opens the main screen's drawer and taps Settings; returns the screen it starts. */
    private fun openSettings(): SettingActivity {
        // Robolectric records a started activity's intent instead of launching it. So the main
        // screen is built, its Settings item is tapped through MainDrawerTest's helper, and the
        // settings screen is built from the intent popped off the main screen's shadow.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        with(MainDrawerTest) { main.tapDrawerItem(Const.SETTING) }
        return Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Runs [action], which ends the process (the app's restart); returns the exit status it asked for. */
    private fun exitStatus(action: () -> Unit): Int? {
        // Swaps in a SecurityManager whose checkExit records the requested code and then throws,
        // so System.exit inside action comes back here instead of ending the test JVM.
        // checkPermission is overridden empty so no other check is refused. If action never exits,
        // status stays null.
        var status: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit")
            }
        })
        // The thrown SecurityException is swallowed. The finally block removes the manager whether
        // or not action exited, so later tests run without it.
        try {
            action()
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        return status
    }

    @Test
    fun firstStartAsksTheLanguageAndTheRestartedAppSpeaksIt() {
        // The splash screen records the login intent; building the login screen from it shows the
        // language dialog, read here as the latest dialog.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(LoginFragmentActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // The Polish choice is hidden in this dialog, so only the other language buttons can be
        // picked.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnLanguagePl).visibility)
        dialog.findViewById<RadioButton>(R.id.btnLanguageUa).performClick()
        // Confirming the choice must end the process with status 0, which exitStatus reports
        // instead of the test JVM stopping.
        assertEquals(0, exitStatus { dialog.findViewById<Button>(R.id.btnChooseLanguage).performClick() })
        assertEquals("uk", AppPreferences.userPrefLanguage)
        // Before exiting, the app asked its application context to start SplashActivity, which is
        // the restart.
        assertEquals(SplashActivity::class.java.name, shadowOf(login.application).nextStartedActivity.component!!.className)

        // On the second run from splash to login, waitFor holds until the login fragment is shown,
        // and by then the language dialog must not be showing.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val login2 = Robolectric.buildActivity(LoginFragmentActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        login2.waitFor(LoginFragment::class.java)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The e-mail button's label is in Ukrainian, which shows the restarted screens use the
        // stored "uk" choice.
        assertEquals("Увійти з e-mail", login2.findViewById<Button>(R.id.emailLoginButton).text.toString())

        // once logged in, the settings show the language and send it to the account
        logIn()
        // idleUntil keeps running queued work until the stub's profile for this token reports lang
        // "uk", so opening settings must also send the choice to the server.
        val settings = openSettings()
        assertEquals("Українська", settings.findViewById<TextView>(R.id.txtlanguage).text.toString())
        idleUntil { backendProfile("token-olena-501").optString("lang") == "uk" }
    }

    @Test
    fun switchesAreSavedAndLogOutReturnsToLogin() {
        // showLangDialog is switched off before any screen is built in this test, and the language
        // row is then expected to read English.
        logIn()
        AppPreferences.showLangDialog = false
        val settings = openSettings()
        assertEquals("SETTINGS", settings.supportActionBar!!.title)
        assertEquals("English", settings.findViewById<TextView>(R.id.txtlanguage).text.toString())
        val meetings = settings.findViewById<SwitchCompat>(R.id.meeeting_switch)
        // wanted is the opposite of the switch's current state, so the check holds whichever way
        // the stored preference starts. One click must write it through to AppPreferences at once.
        val wanted = !meetings.isChecked
        meetings.performClick()
        assertEquals(wanted, AppPreferences.notificationMeetingsSwitchState)
        val events = settings.findViewById<SwitchCompat>(R.id.events_switch)
        // Clicks only when events are off, so the switch ends up on either way and the reminder
        // panel is expanded.
        if (!events.isChecked) events.performClick()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.events_expanded_push).visibility)
        // with neither reminder left, event notifications switch off
        settings.findViewById<CheckBox>(R.id.event_push_day_check).performClick()
        settings.findViewById<CheckBox>(R.id.event_push_hour_check).performClick()
        // The events preference is read only after both reminder clicks, so the test does not fix
        // which of the two clicks turns the switch off.
        assertFalse(AppPreferences.notificationEventsSwitchState)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.events_expanded_push).visibility)

        // Built with no intent, this second settings screen can only show what was saved: meetings
        // at wanted and events off.
        val reopened = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(wanted, reopened.findViewById<SwitchCompat>(R.id.meeeting_switch).isChecked)
        assertFalse(reopened.findViewById<SwitchCompat>(R.id.events_switch).isChecked)

        // Logout first asks for confirmation; the alert's positive button confirms it.
        reopened.findViewById<View>(R.id.settingLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work the confirmation posted. After that, the login
        // screen has been started from the reopened settings, the token is null and the logged-in
        // flag is false.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(reopened).nextStartedActivity.component!!.className)
        assertNull(AppPreferences.token)
        assertFalse(AppPreferences.isUserLoggedIn())
    }
}
