/*
 * Exercises social log-in on LoginFragment against the stub backend, which is reset before every
 * test. Facebook sign-in is simulated by installing an AccessToken and calling facebookLogin()
 * directly; Google's is simulated by storing its id and token and calling onComplete.
 * mainProfile() then waits for MainActivity to start and returns its Profile extra. The cases are
 * an unknown network id getting a new account, a Google sign-in reaching account 502, and the
 * Google button failing to connect. The rest are a network account linked through SocAsynkTask
 * logging in to that account, and a forged token being refused.
 */
package org.brirelia.presentation.ui.activities.login

import android.Manifest
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.google.android.gms.common.api.GoogleApiClient
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.ShadowPlayServicesPresent
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.asynctask.SocAsynkTask
import org.brirelia.presentation.ui.auth.SocialNetworksId
import org.brirelia.presentation.ui.listeners.ConnectionListener
import org.brirelia.presentation.ui.web.params.ResultReason
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.login.LoginScreens.click
import org.brirelia.presentation.ui.activities.login.LoginScreens.current
import org.brirelia.presentation.ui.activities.login.LoginScreens.waitFor
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Log-in through Facebook or Google: the sign-in service's token is posted to the backend, which answers the session. */
@RunWith(AppTestRunner::class)
class SocialLoginTest {

    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    /** What Facebook's SDK holds once the user has signed in with [token] as [userId]. */
    private fun facebookSignedIn(token: String, userId: String) = AccessToken.setCurrentAccessToken(
        AccessToken(token, FacebookSdk.getApplicationId(), userId, null, null, null, null, null, null, null))

    /**
     * Peeks until a start is queued, then takes it, checks it is MainActivity and returns the
     * Profile under PROFILE_TAG. Callers must already have taken any earlier start, such as
     * FacebookActivity, or the class check fails.
     */
    private fun LoginFragmentActivity.mainProfile(): Profile {
        idleUntil { shadowOf(this).peekNextStartedActivity() != null }
        val main = shadowOf(this).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        return main.getParcelableExtra("PROFILE_TAG")!!
    }

    @Test
    fun facebookSignInLogsInAsANewAccount() {
        val activity = LoginScreens.open()
        val login = activity.waitFor(LoginFragment::class.java)
        activity.click(R.id.facebookLoginButton)
        // nextStartedActivity removes the FacebookActivity start from the queue. Without this,
        // mainProfile's peek would see FacebookActivity first and fail.
        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        facebookSignedIn("fb-token-petro", "fb-10777")
        // Called directly instead of returning from FacebookActivity, after the SDK's current
        // token was set on the line above.
        login.facebookLogin()
        val profile = activity.mainProfile()
        // fb-10777 reaches a new account, whose id must be the one the app saved.
        assertEquals(listOf("Petro", "petro@brirelia.example", AppPreferences.userId), listOf(profile.firstName, profile.email, profile.id))
        assertTrue(AppPreferences.isUserLoggedIn)
    }

    @Test
    fun googleSignInLogsInTheAccountOfItsEmail() {
        val activity = LoginScreens.open()
        val login = activity.waitFor(LoginFragment::class.java)
        // what GPlusLoginCallback saves and reports once Google has answered
        AppPreferences.setGoogleSignInUserId("g-20502")
        AppPreferences.setGoogleSignInToken("g-token-taras")
        login.onComplete(SocialNetworkType.GOOGLE)
        assertEquals("Taras", activity.mainProfile().firstName)
        assertEquals("502", AppPreferences.userId)
    }

    /**
     * Robolectric can shadow only instrumented classes, so GooglePlayServicesUtil is instrumented
     * for the added shadow to apply.
     */
    @Test
    @Config(shadows = [ShadowPlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common.GooglePlayServicesUtil"])
    fun theGoogleButtonWithoutGooglePlusStaysOnTheLogInScreen() {
        val activity = LoginScreens.open()
        activity.waitFor(LoginFragment::class.java)
        shadowOf(activity.application).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        activity.click(R.id.googleLoginButton)
        // Google+ is no longer served: its client reports the connection failed, without a resolution
        val client = GoogleApiClient.getAllClients().single()
        idleUntil { !client.isConnecting }
        assertFalse(client.isConnected)
        assertTrue(activity.current() is LoginFragment)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aLinkedNetworkAccountLogsInToTheAccountItIsLinkedTo() {
        // the profile editor links a network account to the logged-in user with SocAsynkTask
        var result: ResultReason? = null
        SocAsynkTask(SocialNetworksId.FACEBOOK, "fb-10501", "fb-token-olena", "token-olena-501", object : ConnectionListener {
            override fun onBeforeTaskAction() {}
            // Either callback sets result, so the wait below ends on success or on error, and the
            // assert tells the two apart.
            override fun onError(resultReason: ResultReason) { result = resultReason }
            override fun onComplete(json: String?) { result = ResultReason.OK }
            override fun onItemLoaded() {}
        }).execute()
        idleUntil { result != null }
        assertEquals(ResultReason.OK, result)

        val activity = LoginScreens.open()
        val login = activity.waitFor(LoginFragment::class.java)
        // The same network user id and token as were linked above, so the login resolves to
        // account 501 and not to a new account.
        facebookSignedIn("fb-token-olena", "fb-10501")
        login.facebookLogin()
        assertEquals("Olena", activity.mainProfile().firstName)
        assertEquals("501", AppPreferences.userId)
    }

    @Test
    fun aTokenTheNetworkDidNotIssueIsRefused() {
        val activity = LoginScreens.open()
        val login = activity.waitFor(LoginFragment::class.java)
        // A token the stub backend did not issue, paired with the user id that logs in as a new
        // account in the first test.
        facebookSignedIn("forged-token", "fb-10777")
        login.facebookLogin()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // The server's message is shown verbatim. The screen stays on LoginFragment and no session
        // token is stored.
        assertEquals("Invalid social token", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.current() is LoginFragment)
        assertNull(AppPreferences.token)
    }
}
