/*
 * Runs the QR quest against StubBackend, resetting the stub before each test and clearing the
 * database after it, and logs in as different users through ProfScreens. openQuest records a paid
 * ticket, opens the quest from the expo page's grid and waits for the title. scanPoint drives the
 * real CameraActivity by passing a code to its scanner's decode, then hands the camera's result
 * back to the quest as an activity result. The tests cover a player scanning and the leaderboard,
 * an organizer starting the quest and choosing a winner that a player's quest then forwards to
 * QrQuestWinnerActivity, and a player's menu without the admin item.
 */
package org.brirelia.presentation.ui.features.qr.quest

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.CodeScanner
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.tickets.ProfScreens
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps.tapGridItem
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestActivity
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestAdminActivity
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestLeaderboardActivity
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestWinnerActivity
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The event page's "QR quest": scanning points, the leaderboard, the organizer choosing a winner and the winner's screen. */
@RunWith(AppTestRunner::class)
class QrQuestTest {

    @Before
    fun start() {
        StubBackend.startOnce()
        // reset is called before every test, after startOnce, so each test begins from the stub's
        // starting data.
        StubBackend.reset()
    }

    /** Logs in as [email]'s user with a paid ticket and opens the quest from the event page. */
    private fun openQuest(email: String, token: String, userId: String): QrQuestActivity {
        // The login happens before the purchase is recorded and the page is opened, so the expo
        // page loads for this user.
        ProfScreens.logIn(token, userId)
        StubBackend.recordPurchase(email, 1856062, "Квиток на виставку", "1500")
        // The non-null assertion fails the test when tapGridItem returns null.
        val intent = ProfScreens.openExpoPage().tapGridItem("QR quest")!!
        assertEquals(QrQuestActivity::class.java.name, intent.component!!.className)
        val quest = Robolectric.buildActivity(QrQuestActivity::class.java, intent).setup().get()
        // An empty title means the quest data has not arrived; returning earlier would let callers
        // read blank views.
        idleUntil { quest.findViewById<TextView>(R.id.tv_quest_title).text.isNotEmpty() }
        return quest
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Taps "scan" and lets the camera read [code]; the scanner hands it back to the quest. */
    private fun scanPoint(quest: QrQuestActivity, code: String) {
        quest.findViewById<View>(R.id.btn_scan_qr).performClick()
        // The scan button starts the camera for a result; that request's Intent is also what
        // receiveResult matches the answer against.
        val request = shadowOf(quest).nextStartedActivityForResult
        // The camera is set up first so that its scanner exists; the next line reads the private
        // codeScanner field by reflection and calls decode with the code, as if the camera had
        // read it.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, request.intent).setup().get()
        (CameraActivity::class.java.getDeclaredField("codeScanner").apply { isAccessible = true }.get(camera) as CodeScanner).decode(code)
        // The camera's result code and Intent are delivered to the quest for the matching request,
        // as onActivityResult would get them on a device.
        shadowOf(quest).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
    }

    /**
     * freshDatabase runs after every test, so a later test does not start with data this test
     * stored locally.
     */
    @After
    fun tearDown() = ProfScreens.freshDatabase()

    @Test
    fun playerScansAPointAndSeesTheLeaderboard() {
        val quest = openQuest("olena@brirelia.example", "token-olena-501", "501")
        assertEquals("Expo treasure hunt", text(quest, R.id.tv_quest_title))
        // The count reads scanned/total, with three points in this quest.
        assertEquals("0/3", text(quest, R.id.tv_scanned_count))

        scanPoint(quest, "quest2standb2")
        idleUntil { text(quest, R.id.tv_scanned_count) == "1/3" }
        // A new scan moves the count from 0/3 to 1/3 and reports the points in an AlertDialog.
        assertEquals("QR code 2 found: +20 points", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        assertTrue(text(quest, R.id.tv_earned_points).contains("20"))

        scanPoint(quest, "quest2standb2")
        // Scanning the same code again leaves the count alone and shows a toast instead.
        idleUntil { ShadowToast.getTextOfLatestToast() == "QR was scanned earlier" }

        shadowOf(quest).clickMenuItem(R.id.action_leaderboard)
        val board = Robolectric.buildActivity(QrQuestLeaderboardActivity::class.java, shadowOf(quest).nextStartedActivity).setup().get()
        val list = board.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter is read rather than the view's children, since a RecyclerView may attach
        // fewer rows than it holds.
        idleUntil { list.adapter!!.itemCount >= 3 }
        val adapter = list.adapter!!
        // A new view holder is created and bound by hand for every position, so each row's texts
        // are read whether it is laid out or not.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView.let(::texts)
        }
        // The first row must be the user with 40 points; rows.toString() is the failure message,
        // so a failed check prints every row.
        assertTrue(rows.toString(), rows[0].contains("Taras Melnyk") && rows[0].any { it.contains("40") })
        assertTrue(rows.toString(), rows.drop(1).any { it.contains("Olena Kovalenko") })
    }

    @Test
    fun organizerChoosesTheWinnerWhoThenShowsToPlayers() {
        // Logged in as this user, the quest offers the admin menu item.
        val quest = openQuest("taras@brirelia.example", "token-taras-502", "502")
        shadowOf(quest).clickMenuItem(R.id.action_admin)
        val admin = Robolectric.buildActivity(QrQuestAdminActivity::class.java, shadowOf(quest).nextStartedActivity).setup().get()
        // The admin screen shows 3 scanned items and 2 players from the stub data.
        idleUntil { text(admin, R.id.tv_all_scanned_items) == "3" }
        assertEquals("2", text(admin, R.id.tv_all_playing_people))
        admin.findViewById<View>(R.id.btn_start_quest).performClick()
        // Starting the quest hides the start button.
        idleUntil { admin.findViewById<View>(R.id.btn_start_quest).visibility == View.GONE }

        admin.findViewById<View>(R.id.btn_choose_winner).performClick()
        // The chosen winner is announced in an AlertDialog whose message names them.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog && shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message?.contains("Taras Melnyk") == true }

        // a player opening the quest now sees the winner's screen
        ProfScreens.logIn("token-olena-501", "501")
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        // The player's activity reuses the quest's Intent with is_owner set to false.
        val player = Robolectric.buildActivity(QrQuestActivity::class.java, android.content.Intent(quest.intent).putExtra("is_owner", false)).setup().get()
        // The player's quest starts another activity on its own; the wait ends once one is queued.
        idleUntil { shadowOf(player).peekNextStartedActivity() != null }
        val winner = Robolectric.buildActivity(QrQuestWinnerActivity::class.java, shadowOf(player).nextStartedActivity).setup().get()
        assertEquals("Taras Melnyk", text(winner, R.id.tv_user_name))
        // The main looper is drained on every check so that the winner list can lay out its rows.
        idleUntil { shadowOf(Looper.getMainLooper()).idle(); winner.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
    }

    @Test
    fun playerHasNoOrganizerMenu() {
        val quest = openQuest("olena@brirelia.example", "token-olena-501", "501")
        val menu = org.robolectric.fakes.RoboMenu(quest)
        // A RoboMenu lets both menu callbacks run directly; the admin item exists after create and
        // is read for visibility after prepare.
        quest.onCreateOptionsMenu(menu)
        quest.onPrepareOptionsMenu(menu)
        assertEquals(false, menu.findItem(R.id.action_admin).isVisible)
    }
}
