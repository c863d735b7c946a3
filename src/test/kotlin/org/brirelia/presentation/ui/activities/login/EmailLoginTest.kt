/*
 * Drives the email log-in screen against the stub backend. emailScreen() opens
 * LoginFragmentActivity, taps through to EmailLoginFragment and hands the activity to each test,
 * which types into the fields and taps log in. A good pair must start MainActivity with the
 * profile as a parcel extra and leave a user id and token in AppPreferences. An empty password
 * must be refused by the app and a wrong one by the server, each with a toast, with nothing
 * started and no token stored.
 */
package org.brirelia.presentation.ui.activities.login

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
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class EmailLoginTest {
    companion object {
        /**
         * Runs once before the whole class, not before each test, so both tests share whatever
         * backend state the other leaves behind.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            StubBackend.startOnce()
            StubBackend.reset()
        }
    }

    private fun emailScreen(): LoginFragmentActivity {
        val activity = LoginScreens.open()
        activity.waitFor(LoginFragment::class.java)
        activity.click(R.id.emailLoginButton)
        activity.waitFor(EmailLoginFragment::class.java)
        return activity
    }

    @Test
    fun emailAndPasswordLogInAndOpenTheMainScreen() {
        val activity = emailScreen()
        activity.type(R.id.email_field, "olena@brirelia.example")
        activity.type(R.id.password_field, "expo2027")
        activity.click(R.id.loginButton)

        // Peek leaves the start in the queue so the next line can still take it. The poll is
        // needed because the log-in answer arrives asynchronously.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("501", AppPreferences.userId)
        assertEquals(true, AppPreferences.token!!.isNotEmpty())
        assertEquals("Olena", main.getParcelableExtra<Profile>("PROFILE_TAG")!!.firstName)
    }

    @Test
    fun emptyFieldAndWrongPasswordAreRefused() {
        val activity = emailScreen()
        activity.type(R.id.email_field, "olena@brirelia.example")
        activity.click(R.id.loginButton)
        assertEquals(activity.getString(R.string.empty_email_and_password), ShadowToast.getTextOfLatestToast())

        // Cleared so the wait below sees only the server's toast. With the earlier toast still
        // recorded, the wait would pass at once.
        ShadowToast.reset()
        activity.type(R.id.password_field, "wrong-pass")
        activity.click(R.id.loginButton)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertNull(AppPreferences.token)
    }
}
