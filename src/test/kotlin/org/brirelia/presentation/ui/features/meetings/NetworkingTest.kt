/*
 * Drives NetworkingActivity, started with a visitor profile and an event id in its Intent, through
 * picking a time cell, sending the appointment dialog and reading the invitation result. The
 * helpers chain: open builds the activity and returns its fragment, times waits for a filled time
 * list in a child fragment, dialog waits for a child dialog of a given class to get a view, and
 * book combines them. screen holds the controller of the last open call so a test can close that
 * screen. Tests cover a slot taken by a second screen, leaving while the invitation is sent, and
 * the booking read back in MeetingsActivity.
 */
package org.brirelia.presentation.ui.features.meetings

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.robolectric.RuntimeEnvironment
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.data.repository.networking.models.UserMeetingProfileModel
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleFor
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.features.meetings.activity.MeetingsActivity
import org.brirelia.presentation.ui.features.networking.activity.NetworkingActivity
import org.brirelia.presentation.ui.features.networking.impl.NetworkingFragment
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.impl.CreateAppointmentDialog
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.impl.SendInvitationResultDialog
import org.brirelia.stubs.backend.StubBackend
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Booking a person's free time slot from the visitors list (its Intent), with the invitation result dialog. */
@RunWith(AppTestRunner::class)
class NetworkingTest {

    @Before
    fun logIn() = startLoggedIn()

    /**
     * The profile handed to the screen; its first and last name fields make the header text
     * checked in aFreeSlotIsBookedAndShowsInMyMeetings.
     */
    private val taras = UserMeetingProfileModel("502", "Taras", "Melnyk", "", "Melnyk Woodworks", "Owner", "Lviv", null)

    /** The screen [open] last started. */
    private lateinit var screen: ActivityController<NetworkingActivity>

    private fun open(): NetworkingFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), NetworkingActivity::class.java)
            .putExtra("key_profile", taras).putExtra("key_event_id", 1856062L)
        // setup runs create, start and resume, so the fragment is in the container when open
        // returns; screen is overwritten on each call.
        screen = Robolectric.buildActivity(NetworkingActivity::class.java, intent).setup()
        val activity = screen.get()
        return activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NetworkingFragment
    }

    /** The time cells of the day shown, once loaded. */
    private fun times(fragment: NetworkingFragment): RecyclerView {
        lateinit var list: RecyclerView
        idleUntil {
            // The time list lives in a child fragment's view; a list with no children yet is
            // skipped, so the wait ends only once some page shows its cells.
            val page = fragment.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recyclerTimes) }
            list = page.firstOrNull { it.childCount > 0 } ?: return@idleUntil false
            true
        }
        return list
    }

    private fun dialog(fragment: NetworkingFragment, tag: Class<*>): DialogFragment {
        // A dialog fragment is added before its view exists; waiting for the view keeps the later
        // requireView from throwing.
        idleUntil { fragment.childFragmentManager.fragments.any { tag.isInstance(it) && it.view != null } }
        return fragment.childFragmentManager.fragments.first { tag.isInstance(it) } as DialogFragment
    }

    /** Taps the cell [time] and sends the appointment dialog. */
    private fun book(fragment: NetworkingFragment, time: String) {
        val list = times(fragment)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it)[0] == time }.findViewById<View>(R.id.root).performClick()
        dialog(fragment, CreateAppointmentDialog::class.java).requireView().findViewById<View>(R.id.buttonSend).performClick()
    }

    @Test
    fun aSlotTakenMeanwhileIsRefused() {
        // This screen loads its times before the other one books, so it still offers 10:00 after
        // the slot is taken.
        val late = open()
        times(late)
        val first = open()
        book(first, "10:00")
        // Waiting for the result dialog means the first booking was answered before the second
        // screen tries the same slot.
        dialog(first, SendInvitationResultDialog::class.java)
        book(late, "10:00")
        idleUntil { ShadowToast.getTextOfLatestToast() == "This time is already taken" }
        // The refusal shows only a toast: no result dialog is added on the late screen.
        assertTrue(late.childFragmentManager.fragments.none { it is SendInvitationResultDialog })
    }

    @Test
    fun leavingWhileTheInvitationIsSentLeavesNothingToAnswerTheClosedScreen() {
        val fragment = open()
        times(fragment)
        // a callback failing on the closed screen goes to RxJava's error handler; on a device that ends the app
        val errors = mutableListOf<Throwable>()
        // Errors are collected rather than rethrown; the finally block restores RxJava's default
        // handler so later tests are unaffected.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // A 500 ms delay keeps the invitation in flight while the screen is destroyed below,
            // and idleFor(2000) lets its answer arrive afterwards.
            StubBackend.setLatency(500)
            book(fragment, "10:00")
            screen.pause().stop().destroy()
            idleFor(2000)
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun aFreeSlotIsBookedAndShowsInMyMeetings() {
        val fragment = open()
        assertEquals("Taras Melnyk", fragment.requireView().findViewById<TextView>(R.id.profileName).text.toString())
        val list = times(fragment)
        val cells = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals("10:00", texts(cells[0])[0])
        // 11:00 is our meeting, 12:00 his meeting with someone else: neither can be booked
        assertTrue(cells.filter { texts(it)[0] in listOf("11:00", "12:00") }.none { it.findViewById<View>(R.id.root)?.hasOnClickListeners() == true })

        cells.first { texts(it)[0] == "10:00" }.findViewById<View>(R.id.root).performClick()
        val create = dialog(fragment, CreateAppointmentDialog::class.java)
        assertEquals("Make an appointment with Taras", create.requireView().findViewById<TextView>(R.id.description).text.toString())
        create.requireView().findViewById<EditText>(R.id.inputMessage).setText("About the oak tables")
        create.requireView().findViewById<View>(R.id.buttonSend).performClick()
        val result = dialog(fragment, SendInvitationResultDialog::class.java)
        assertEquals("Invitation sent", result.requireView().findViewById<TextView>(R.id.textHeader).text.toString())

        // read back: my meetings at the expo list the invitation at 10:00
        val meetings = Robolectric.buildActivity(MeetingsActivity::class.java,
            Intent().putExtra(MeetingsActivity.EVENT_ID_KEY, 1856062)).setup().get()
        val pager = meetings.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.meetingsViewPager)
        // MeetingsActivity loads asynchronously, so the test waits until the pager's texts include
        // the booked slot.
        idleUntil { texts(pager).contains("16 Mar, 10:00 - 10:30") }
    }
}
