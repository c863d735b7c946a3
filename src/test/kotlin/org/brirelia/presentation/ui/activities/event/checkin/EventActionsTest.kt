/*
 * Drives the page of expo 1856062 as three users and checks both the UI and what StubBackend
 * recorded. backend() reads server state directly over HttpURLConnection, adding a USER-AUTH
 * header only when a token is given, so the assertions compare the screen with the backend rather
 * than with the app's own state. openExpoPage hands over to ExpoPageSteps to log in and reach the
 * page's about view. The backend is reset before each test, so check-ins and recorded pushes start
 * from the same state.
 */
package org.brirelia.presentation.ui.activities.event.checkin

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.RemoveEventCheckinJSONRequest
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** On the event page: check in and out, and the owner's push to the attendees. */
@RunWith(AppTestRunner::class)
class EventActionsTest {

    companion object {
        /** GET [url] from the stand-in backend as the user with [token]. */
        fun backend(url: String, token: String? = null): String {
            // No request method is set, so this is a plain GET, and the whole body is read as
            // text.
            val c = URL(url).openConnection() as HttpURLConnection
            // With no token the header is left out; the people count at the check-in test is read
            // this way.
            token?.let { c.setRequestProperty("USER-AUTH", it) }
            return c.inputStream.bufferedReader().readText()
        }

        /** Logs in with the saved session [token], taps the expo in the main list and returns its page once shown. */
        fun openExpoPage(token: String, userId: String): View = with(ExpoPageSteps) { openExpoPage(startApp(token, userId)).about() }
    }

    /**
     * The event resource that both checkinStatus and the people count read.
     */
    private val expo = "https://portal.example/api/events/1856062"

    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    /**
     * Reads the event as the given user sees it; checkin_status is a string, "1" after a check-in
     * and "0" after a check-out.
     */
    private fun checkinStatus(token: String) = JSONObject(backend(expo, token)).getString("checkin_status")

    @Test
    fun checkInWithStatusThenCheckOut() {
        val page = openExpoPage("token-iryna-503", "503")
        val box = page.findViewById<CheckBox>(R.id.cb_check_in)
        assertEquals(false, box.isChecked)

        // Checking the box opens a dialog, and idling the main looper lets it show before
        // getLatestDialog is called.
        box.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_your_info).setText("Buyer of oak tables")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button sends the check-in asynchronously, so the backend is polled until it
        // reports "1".
        idleUntil { checkinStatus("token-iryna-503") == "1" }
        assertEquals(true, box.isChecked)
        // Iryna's check-in raises the count that every user sees to 3.
        assertEquals(3, JSONObject(backend(expo)).getInt("total_people"))

        // Unchecking sends RemoveEventCheckinJSONRequest with no dialog, and the wait ends once
        // that request is answered.
        idleUntilAnswered({ it is RemoveEventCheckinJSONRequest }) { box.performClick() }
        assertEquals("0", checkinStatus("token-iryna-503"))
        assertEquals(false, box.isChecked)
    }

    @Test
    fun ownerSendsPushToAttendees() {
        val page = openExpoPage("token-taras-502", "502")
        val send = page.findViewById<View>(R.id.send_push_btn)
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The input has no id to look it up by, so the first EditText in the dialog window's view
        // tree is used.
        val input = dialog.window!!.decorView.editTexts().first()
        input.setText("Hall B opens at 10:00")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The toast text is matched exactly as the app shows it.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Message send" }
        // The host is read from a system property and defaults to loopback.
        val ip = System.getProperty("brirelia.stub.ip", "127.0.0.1")
        val sent = JSONArray(backend("http://$ip/stub/events/1856062/pushes")).getJSONObject(0)
        assertEquals("Hall B opens at 10:00", sent.getString("msg"))
        // The recipients are the ids of users 501 and 502, compared as JSON text, so their order
        // matters.
        assertEquals("[501,502]", sent.getJSONArray("recipients").toString())
    }

    @Test
    fun onlyTheOwnerSeesTheOrganiserTools() {
        val page = openExpoPage("token-olena-501", "501")
        // Olena (501) is not the owner, and the button must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, page.findViewById<View>(R.id.send_push_btn).visibility)
    }

    /**
     * Depth-first in child order, so first() at the push dialog returns the earliest EditText.
     */
    private fun View.editTexts(): List<EditText> = when (this) {
        is EditText -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editTexts() }
        else -> emptyList()
    }
}
