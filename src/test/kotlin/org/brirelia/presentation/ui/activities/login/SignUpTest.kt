/*
 * Signs up a new account through the sign-up fragment: the fields are filled, the terms box is
 * ticked, and accept is tapped. The stub backend's answer must start MainActivity logged in, with
 * a Profile extra whose id matches the saved user id and whose email and last name are the typed
 * ones. That id must differ from 501, the existing account's id.
 */
package org.brirelia.presentation.ui.activities.login

import android.widget.CheckBox
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.login.LoginScreens.click
import org.brirelia.presentation.ui.activities.login.LoginScreens.type
import org.brirelia.presentation.ui.activities.login.LoginScreens.waitFor
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SignUpTest {
    companion object {
        /**
         * Runs once per class, so the single test starts on a freshly reset backend.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            StubBackend.startOnce()
            StubBackend.reset()
        }
    }

    @Test
    fun newAccountLandsLoggedInWithItsProfile() {
        val activity = LoginScreens.open()
        activity.waitFor(LoginFragment::class.java)
        activity.click(R.id.switch_btn_signup)
        activity.waitFor(SignUpFragment::class.java)
        activity.type(R.id.emailField, "mykola@brirelia.example")
        activity.type(R.id.passwordField, "secret-77")
        activity.type(R.id.firstName, "Mykola")
        activity.type(R.id.lastName, "Bondar")
        // Ticked directly on the view with no click, so an OnClickListener on the box does not
        // run; the accept tap comes after.
        activity.findViewById<CheckBox>(R.id.check_box).isChecked = true
        activity.click(R.id.acceptChanges)

        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(true, AppPreferences.isUserLoggedIn)
        // the new account's profile, read back from the server under the id it gave
        val profile = main.getParcelableExtra<Profile>("PROFILE_TAG")!!
        // Compared as lists so a failure shows all three values at once. The id is checked against
        // the user id that sign-up stored in AppPreferences.
        assertEquals(listOf(AppPreferences.userId, "mykola@brirelia.example", "Bondar"), listOf(profile.id, profile.email, profile.lastName))
        // 501 is the account the email log-in test uses, so a different id shows a new account was
        // made.
        assertNotEquals("501", profile.id)
    }
}
