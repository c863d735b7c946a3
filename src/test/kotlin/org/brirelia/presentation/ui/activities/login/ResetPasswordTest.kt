/*
 * Walks from the log-in screen to the email screen and on to ResetPasswordFragment, checking that
 * the typed email is carried over. It then submits two emails to the stub backend. An address the
 * server doesn't know must show the server's own message as a toast and keep the reset screen. A
 * known address shows the localized check-your-email toast and returns to EmailLoginFragment.
 */
package org.brirelia.presentation.ui.activities.login

import android.widget.EditText
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.login.LoginScreens.click
import org.brirelia.presentation.ui.activities.login.LoginScreens.current
import org.brirelia.presentation.ui.activities.login.LoginScreens.type
import org.brirelia.presentation.ui.activities.login.LoginScreens.waitFor
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ResetPasswordTest {
    companion object {
        /**
         * Runs once for the class, so its single test starts on a freshly reset backend.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            StubBackend.startOnce()
            StubBackend.reset()
        }
    }

    @Test
    fun forgottenPasswordIsResetAndUnknownEmailGetsTheServersError() {
        val activity = LoginScreens.open()
        activity.waitFor(LoginFragment::class.java)
        activity.click(R.id.emailLoginButton)
        activity.waitFor(EmailLoginFragment::class.java)
        activity.type(R.id.email_field, "nobody@brirelia.example")
        activity.click(R.id.resetPassword)
        val reset = activity.waitFor(ResetPasswordFragment::class.java)
        assertEquals("nobody@brirelia.example", reset.requireView().findViewById<EditText>(R.id.email_field).text.toString())

        reset.requireView().findViewById<android.view.View>(R.id.resetPassword).performClick()
        // The answer is asynchronous, so the toast is polled for. Its text is compared verbatim
        // because it comes from the server, not from string resources.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("User not found", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.current() is ResetPasswordFragment)

        // Cleared so the next wait can't pass on the "User not found" toast that is still
        // recorded.
        ShadowToast.reset()
        activity.type(R.id.email_field, "olena@brirelia.example")
        reset.requireView().findViewById<android.view.View>(R.id.resetPassword).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.reset_password_check_your_email), ShadowToast.getTextOfLatestToast())
        // Waiting for EmailLoginFragment is the check that a successful reset leads back to the
        // email screen.
        activity.waitFor(EmailLoginFragment::class.java)
    }
}
