/*
 * Plays a guest from app start to an event page. The first-run and language prompts are switched
 * off, SplashActivity's next intent starts MainActivity, and the Kyiv expo row is tapped.
 * EventDetailsActivity is then built from the intent that tap started. Once the about fragment is
 * filled, tapping check-in must show a snackbar asking to log in, whose action starts
 * LoginFragmentActivity while the user stays logged out.
 */
package org.brirelia.presentation.ui.activities.login

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.AboutEventFragment
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A guest (no account) sees the events; an action that needs an account offers to log in. */
@RunWith(AppTestRunner::class)
class GuestTest {

    /**
     * Unlike the email, reset and sign-up tests, this resets the backend before every test rather
     * than once per class.
     */
    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    @Test
    fun guestCheckInOffersLogIn() {
        AppPreferences.setFirstTimeOpenApp(false)
        AppPreferences.showLangDialog = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        // The event rows arrive from the backend asynchronously. The row is then picked by its
        // visible text, not by its position.
        idleUntil { list.childCount > 0 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Kyiv Furniture Expo 2027") }
        row.findViewById<View>(R.id.event_item).performClick()
        // Takes the start out of the main activity's queue, and this intent is used to build the
        // event page.
        val next = shadowOf(main).nextStartedActivity
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        // Robolectric answers a bindService for this component with this service's binder. It is
        // registered before the event page is set up, so any bind made during setup is served.
        shadowOf(main.application).setComponentNameAndServiceForBindService(
            ComponentName(main, SendUserLocationGeoService::class.java), service.onBind(Intent()))
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, next).setup().get()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.fragments_content) as AboutEventFragment
        // A filled address is the sign used here that the fragment has loaded its event before
        // check-in is tapped.
        idleUntil { fragment.view?.findViewById<TextView>(R.id.eventAddress)?.text?.isNotEmpty() == true }

        fragment.requireView().findViewById<View>(R.id.cb_check_in).performClick()
        // Idles the main looper so the snackbar posted by the click is shown before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Searched from the window's decor view, so the snackbar's text and action are found
        // wherever it was attached.
        val snackbar = page.window.decorView
        assertEquals(page.getString(R.string.need_login_text),
            snackbar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        snackbar.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertFalse(AppPreferences.isUserLoggedIn)
    }
}
