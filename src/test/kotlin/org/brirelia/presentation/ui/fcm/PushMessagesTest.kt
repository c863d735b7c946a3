/*
 * Drives MyFirebaseMessagingService with hand-built RemoteMessage data bundles under Robolectric
 * and reads back the notifications it posts through the shadowed NotificationManager. Each test
 * sends one push_code with its fields and checks the title or text in the notification extras.
 * Some tests also follow the notification's content intent: into EventDetailsActivity, which needs
 * the location service's binder registered first, or into a MainActivity that is already running,
 * whose invitation dialog is then answered. The setup logs in and turns notifications on before
 * every test, and the last test turns them off again and expects nothing to be posted.
 */
package org.brirelia.presentation.ui.fcm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** A push message becomes a notification that opens the screen it names; a meeting invitation is answered from the main screen. */
@RunWith(AppTestRunner::class)
class PushMessagesTest {

    /**
     * Runs before every test, so each message reaches a logged-in app with notifications allowed;
     * a test that needs them off has to switch them off after this.
     */
    @Before
    fun startBackend() {
        startLoggedIn()
        AppPreferences.enableNotifications(true) // as the log-in does
    }

    /** Hands [data] to the messaging service as Firebase would; returns the notifications posted. */
    private fun posted(vararg data: Pair<String, String>): List<Notification> {
        // A new service instance is built and created for each call, so nothing held by an earlier
        // instance carries over to this message.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Every pair becomes a string extra in the Bundle, as in a data-only payload; if a key is
        // passed twice, the later value wins because putString overwrites it.
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The shadow returns every notification the manager holds, not only the ones from this
        // call, so a second call in one test would also return the earlier ones.
        return shadowOf(manager).allNotifications
    }

    /**
     * single() fails the test when the message posts no notification or more than one, including
     * one left over from an earlier call in the same test.
     */
    private fun receive(vararg data: Pair<String, String>): Notification = posted(*data).single()

    @Test
    fun organiserMessageOpensTheEventPage() {
        // an event the app has not saved yet: its page is loaded by id
        val n = receive("push_code" to "33", "event_id" to "1856064", "event_name" to "Woodworking Business Summit",
            "message" to "Hall B opens at 10:00")
        // For code 33 the event_name field becomes the title and the message field becomes the
        // text.
        assertEquals("Woodworking Business Summit", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Hall B opens at 10:00", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // savedIntent is the Intent the PendingIntent was built from, so its component shows which
        // screen a tap would open without sending the PendingIntent.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(EventDetailsActivity::class.java.name, open.component!!.className)
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        // Registers the binder the created service returns for its component, so a bind to
        // SendUserLocationGeoService made while the page starts gets that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SendUserLocationGeoService::class.java), service.onBind(Intent()))
        // The page is started from the notification's own Intent, so it only has the extras the
        // service put there; the title check passes only once the page has filled eventTitle from
        // that Intent's data.
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, open).setup().get()
        idleUntil { page.findViewById<TextView>(R.id.eventTitle)?.text?.toString() == "Woodworking Business Summit" }
    }

    @Test
    fun ownersPushShowsItsMessage() {
        // For code 44 the text is the msg field behind a fixed prefix; the id field does not
        // appear in it.
        val n = receive("push_code" to "44", "id" to "1856062", "msg" to "Hall B opens at 10:00")
        assertEquals("Message from the organiser: Hall B opens at 10:00", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun taxiPassengerStatusIsShown() {
        // a fellow passenger joins the user's taxi ride
        val n = receive("push_code" to "34", "address" to "Kyiv, Khreshchatyk 1",
            "taxi_push_passenger_status" to """{"chatUser":{"first_name":"Taras","last_name":"Melnyk"},"status":"1"}""")
        // The first_name and last_name of chatUser, read from the JSON string, are joined with a
        // space, and status "1" gives the "joined the ride" wording; the address field is not part
        // of the text.
        assertEquals("Taras Melnyk joined the ride", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun meetingInvitationIsAnsweredOnTheMainScreen() {
        // MainActivity is set up before the push arrives, so the content intent can be handed to a
        // running instance through newIntent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val n = receive("push_code" to "31", "user_id" to "502", "first_name" to "Taras", "last_name" to "Melnyk",
            "company" to "Melnyk Woodworks", "position" to "Owner", "avatar_url" to "", "where" to "Hall B, stand 12",
            "request_id" to "9101", "msg" to "Let's talk about oak", "timeStart" to "1805190000")
        assertEquals("Taras Melnyk invites you to a meeting", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // newIntent delivers the notification's Intent to the running activity, and the activity
        // answers it by showing the invitation dialog filled from the pushed fields.
        main.newIntent(open)
        // getLatestDialog returns the most recently shown dialog, so another dialog opened after
        // the intent would be read here instead.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Taras Melnyk", dialog.findViewById<TextView>(R.id.txtUserTitle).text.toString())
        assertEquals("Melnyk Woodworks", dialog.findViewById<TextView>(R.id.txtCompany).text.toString())
        assertEquals("Let's talk about oak", dialog.findViewById<TextView>(R.id.msg).text.toString())

        dialog.findViewById<EditText>(R.id.message).setText("See you at the stand")
        // Accepting with a typed reply closes the dialog, schedules one alarm and sends the reply
        // to the backend; the checks below confirm each of these.
        dialog.findViewById<android.view.View>(R.id.btnAccept).performClick()
        assertFalse(dialog.isShowing)
        // accepted: a reminder is set for ten minutes before the meeting
        val alarms = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // timeStart is in seconds: the reminder comes 600 s (ten minutes) earlier, then times 1000
        // for a millisecond trigger, so 1805190000 gives 1805189400000; single() also requires
        // exactly one scheduled alarm.
        assertEquals((1805190000L - 600) * 1000, shadowOf(alarms).scheduledAlarms.single().triggerAtTime)
        // the user's typed reply reached the backend
        idleUntil { (URL("https://tickets.example/api/meetings/my-meeting").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("USER-AUTH", "token-olena-501") }.inputStream.reader().readText().contains("See you at the stand") }
    }

    @Test
    fun nothingIsShownWithNotificationsOff() {
        AppPreferences.enableNotifications(false)
        // posted is used instead of receive because single() would fail on the empty list expected
        // here, even though the message matches the first test's code.
        assertEquals(0, posted("push_code" to "33", "event_id" to "1856062", "message" to "Hall B opens at 10:00").size)
    }
}
