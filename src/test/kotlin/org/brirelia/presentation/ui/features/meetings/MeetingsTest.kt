/*
 * Opens MeetingsActivity for one event and reads its rows through the ViewPager2's inner
 * RecyclerView. The activity is opened either from the Intent that the expo page's grid item
 * starts or from an Intent that carries only the event id. Confirming or declining an invitation
 * is checked twice: first on screen, where the row loses its confirm button, then in a second
 * activity opened with the same Intent, which has to show the same state.
 */
package org.brirelia.presentation.ui.features.meetings

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.features.meetings.activity.MeetingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The event page's "My meetings": the meetings with their people, times and places; an invitation confirmed or declined. */
@RunWith(AppTestRunner::class)
class MeetingsTest {

    @Before
    fun logIn() = startLoggedIn()

    /** The rows of the meetings page shown (all meetings first). */
    private fun rows(activity: MeetingsActivity): List<View> {
        val pager = activity.findViewById<ViewPager2>(R.id.meetingsViewPager)
        lateinit var list: RecyclerView
        idleUntil {
            // ViewPager2 keeps its pages in an inner RecyclerView, its first child; the page at
            // currentItem may not be attached yet, and then the check returns false.
            val page = (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(pager.currentItem)
            list = page?.findViewById(R.id.recyclerView) ?: return@idleUntil false
            // The list counts as loaded only when it has at least one child, so an event with no
            // meetings would never end this wait.
            list.childCount > 0
        }
        // Only children attached to the RecyclerView are returned, so rows scrolled out of view
        // are missing.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(MeetingsActivity::class.java, intent).setup().get()

    /**
     * first throws, failing the test, when no row shows name.
     */
    private fun row(activity: MeetingsActivity, name: String) = rows(activity).first { texts(it).contains(name) }

    @Test
    fun aReceivedInvitationIsConfirmed() {
        val intent = MeetingScreens.tapExpoGridItem("My meetings")
        // The grid item passes the event id as an Int extra; 0 comes back only when the extra is
        // missing.
        assertEquals(1856062, intent.getIntExtra(MeetingsActivity.EVENT_ID_KEY, 0))
        val meetings = open(intent)
        // The first text of each row is compared, in the order the list shows them.
        assertEquals(listOf("Iryna Bondar", "Taras Melnyk"), rows(meetings).map { texts(it)[0] })
        val taras = row(meetings, "Taras Melnyk")
        assertTrue(texts(taras).containsAll(listOf("16 Mar, 11:00 - 11:30", "Stand B12", "Let's discuss the new oak collection")))
        taras.findViewById<View>(R.id.buttonConfirm).performClick()
        // The row is looked up again on every check, since the list may rebind the row after the
        // answer.
        idleUntil { row(meetings, "Taras Melnyk").findViewById<View>(R.id.buttonConfirm) == null }

        // read back: opened again, the meeting is confirmed
        assertNull(row(open(intent), "Taras Melnyk").findViewById<View>(R.id.buttonConfirm))
    }

    @Test
    fun aReceivedInvitationIsDeclined() {
        // This test skips the expo page and builds an Intent holding only the event id under
        // EVENT_ID_KEY.
        val intent = Intent().putExtra(MeetingsActivity.EVENT_ID_KEY, 1856062)
        val first = open(intent)
        row(first, "Taras Melnyk").findViewById<View>(R.id.buttonReject).performClick()
        idleUntil { row(first, "Taras Melnyk").findViewById<View>(R.id.buttonConfirm) == null }
        val meetings = open(intent)
        // read back: no longer waiting for an answer; a declined meeting offers no confirm
        assertNull(row(meetings, "Taras Melnyk").findViewById<View>(R.id.buttonConfirm))
    }
}
