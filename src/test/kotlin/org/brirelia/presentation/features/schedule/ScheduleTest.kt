/*
 * Robolectric tests that drive the event agenda against StubBackend: from the saved log-in's event
 * list through the event page's action grid to the schedule, a session's details, favourites,
 * questions, speakers and search. tapInGrid walks main list, event page and grid item and returns
 * the started Intent. openSchedule, sessions and openDetails build on it in that order. The
 * helpers measure and lay out lists by hand before reading children, because only laid-out lists
 * have child rows. They poll with idleUntil while backend replies arrive.
 */
package org.brirelia.presentation.features.schedule

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.google.android.material.tabs.TabLayout
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.features.schedule.impl.ScheduleActivity
import org.brirelia.presentation.features.schedule.old.EventDetailsScheduleActivity
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.SpeakerActivity
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.people.ProfileLinearLayout
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The event's agenda by day and hall, a session's details, favourites and questions, reached from the event page's grid. */
@RunWith(AppTestRunner::class)
class ScheduleTest {

    @Before
    fun startBackend() {
        // startOnce keeps one server for the whole run. reset then clears whatever a previous test
        // left, such as favourites or questions.
        StubBackend.startOnce()
        StubBackend.reset()
        // The purchase is recorded after reset, since reset would otherwise wipe it.
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
    }

    /** Opens the expo's page from the saved log-in's event list, taps [title] in its action grid and returns the Intent it starts. */
    private fun tapInGrid(title: String): Intent {
        // The token, user id and logged-in flag are written before MainActivity is built, so it
        // opens on the event list rather than the login.
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        AppPreferences.setUserLoggedIn(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        // The list fills from the backend asynchronously, so rows are searched only once some
        // exist.
        idleUntil { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Kyiv Furniture Expo 2027") }
            .findViewById<View>(R.id.event_item).performClick()
        // The event page binds to SendUserLocationGeoService. Registering the real service's
        // binder with the shadow application lets that bind succeed under Robolectric.
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        shadowOf(main.application).setComponentNameAndServiceForBindService(
            ComponentName(main, SendUserLocationGeoService::class.java), service.onBind(Intent()))
        val page = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.actionList)
        var item: View? = null
        idleUntil {
            // Each pass measures the grid at an exact 1080 px width with unbounded height, then
            // lays it out at the measured height so every item gets a child view. The loop repeats
            // until a row with the title appears, as the grid's entries come from the backend.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            grid.layout(0, 0, 1080, grid.measuredHeight)
            item = (0 until grid.childCount).map { grid.getChildAt(it) }.firstOrNull { texts(it).contains(title) }
            item != null
        }
        item!!.findViewById<View>(R.id.actionItem).performClick()
        // The Intent is returned unlaunched, so callers can assert its target before building the
        // activity.
        return shadowOf(page).nextStartedActivity
    }

    private fun openSchedule(): ScheduleActivity {
        val intent = tapInGrid("Agenda")
        assertEquals(ScheduleActivity::class.java.name, intent.component!!.className)
        // The grid passes the schedule ids 4101 to 4104, in order, as an integer list extra.
        assertEquals(listOf(4101, 4102, 4103, 4104), intent.getIntegerArrayListExtra("extra.schedule.ids"))
        return Robolectric.buildActivity(ScheduleActivity::class.java, intent).setup().get()
    }

    /** The shown hall's session list once it has rows. */
    private fun sessions(schedule: Activity): ListView {
        var list: ListView? = null
        idleUntil {
            list = schedule.findViewById<View>(R.id.fragmentContainer).findViewById(R.id.scheduleListView)
            // measure(0, 0) is UNSPECIFIED on both axes. The 1080 by 4000 layout that follows
            // makes the ListView create rows to read.
            list?.let { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }
            (list?.childCount ?: 0) > 0
        }
        return list!!
    }

    private fun openDetails(schedule: Activity): AppCompatActivity {
        // The click is made on the row's scheduleDataContainer, which is what starts the details
        // screen.
        sessions(schedule).getChildAt(0).findViewById<View>(R.id.scheduleDataContainer).performClick()
        val intent = shadowOf(schedule).nextStartedActivity
        assertEquals(EventDetailsScheduleActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(EventDetailsScheduleActivity::class.java, intent).setup().get()
    }

    @Test
    fun agendaShowsTheDaysHallsAndASessionsDetails() {
        val schedule = openSchedule()
        // Tabs exist only after the schedule has loaded, so their count is polled before reading
        // them.
        idleUntil { schedule.findViewById<TabLayout>(R.id.tabs)?.tabCount ?: 0 > 0 }
        val tabs = schedule.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Main hall", "Hall B"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val rows = texts(sessions(schedule))
        // containsAll is used because rows also hold time strings, which follow the device's zone.
        assertTrue(rows.toString(), rows.containsAll(listOf("OPENING OF THE EXPO", "SUSTAINABLE WOOD IN FURNITURE DESIGN", "Taras Melnyk")))

        val details = openDetails(schedule)
        val view = details.findViewById<View>(R.id.fragment_container)
        assertEquals("OPENING OF THE EXPO", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Main hall, Pavilion 1", view.findViewById<TextView>(R.id.tvPlace).text.toString())
        assertEquals("Welcome words and the programme of the three days.", view.findViewById<TextView>(R.id.tvDescription).text.toString())
        // "Marked as favourite": Taras
        idleUntil { view.findViewById<ProfileLinearLayout>(R.id.usersLogoList).totalPeople == 1 }
    }

    @Test
    fun aSpeakerTappedInASessionOpensThatSessionsDetails() {
        val schedule = openSchedule()
        // A session row holds its speakers in a nested RecyclerView. Tapping the first speaker
        // opens that session's details, not a speaker page.
        val speakers = sessions(schedule).getChildAt(0).findViewById<RecyclerView>(R.id.scheduleSpeakerRecycleView)
        speakers.getChildAt(0).findViewById<View>(R.id.speakerItem).performClick()
        val details = Robolectric.buildActivity(EventDetailsScheduleActivity::class.java, shadowOf(schedule).nextStartedActivity).setup().get()
        val view = details.findViewById<View>(R.id.fragment_container)
        assertEquals("OPENING OF THE EXPO", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        idleUntil { view.findViewById<ProfileLinearLayout>(R.id.usersLogoList).totalPeople == 1 }
    }

    /** The background colour of the first session row, yellow when it is the user's favourite. */
    private fun firstRowColour(schedule: Activity): Int =
        (sessions(schedule).getChildAt(0).findViewById<View>(R.id.scheduleDataContainer).background as ColorDrawable).color

    @Test
    fun aFavouriteSessionIsKeptAfterARestart() {
        // The colour is read from the app's own resource, so the comparison follows the theme
        // value.
        val yellow = org.robolectric.RuntimeEnvironment.getApplication().getColor(R.color.schedule_yellow)
        val schedule = openSchedule()
        // The row starts unmarked, so a later yellow can only come from the star tap.
        assertTrue(firstRowColour(schedule) != yellow)
        val details = openDetails(schedule)
        details.findViewById<View>(R.id.favoriteImageView).performClick()
        // a new start of the schedule reads the mark back from the backend
        lateinit var again: ScheduleActivity
        idleUntil {
            // Each pass builds a fresh ScheduleActivity from the first one's Intent and checks its
            // first row. The loop ends once a new load shows the mark.
            again = Robolectric.buildActivity(ScheduleActivity::class.java, schedule.intent).setup().get()
            firstRowColour(again) == yellow
        }
        // the star in the list takes it off again
        sessions(again).getChildAt(0).findViewById<View>(R.id.favoriteImageView).performClick()
        // Unmarking is checked the same way: fresh activities are built until one shows the first
        // row without yellow.
        idleUntil { firstRowColour(Robolectric.buildActivity(ScheduleActivity::class.java, schedule.intent).setup().get()) != yellow }
    }

    /** The texts of the session's question list, laid out. */
    private fun questions(details: Activity): List<String> {
        val list = details.findViewById<RecyclerView>(R.id.questionsRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return texts(list)
    }

    private fun ask(details: Activity, text: String): android.app.AlertDialog {
        details.findViewById<View>(R.id.askQuestion).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.question).setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work the positive button posted, such as closing the
        // dialog or showing a new one, before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun askAQuestionDuringASessionAndReadTheQuestions() {
        val details = openDetails(openSchedule())
        // The backend already holds one question for this session, and it must be listed before a
        // new one is asked.
        idleUntil { questions(details).contains("Will the opening be streamed?") }
        ask(details, "Which woods are certified?")
        idleUntil { questions(details).contains("Which woods are certified?") }
        assertTrue(questions(details).contains("Olena Kovalenko"))
    }

    @Test
    fun anEmptyQuestionIsNotSentAndTheDialogShowsAgain() {
        val details = openDetails(openSchedule())
        val first = ask(details, "")
        // After a blank question, the latest dialog is a different one and is showing, so the
        // prompt came back instead of being sent.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() !== first && ShadowAlertDialog.getLatestAlertDialog().isShowing)
        idleUntil { questions(details).isNotEmpty() }
        // Among texts ending in a question mark, only the stored question remains.
        assertEquals(listOf("Will the opening be streamed?"), questions(details).filter { it.endsWith("?") })
    }

    /** The texts of a RecyclerView, laid out in full. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun speakersListAndASpeakersDetailsWithTheirSessions() {
        val intent = tapInGrid("Speakers")
        assertEquals(SpeakerActivity::class.java.name, intent.component!!.className)
        val speakers = Robolectric.buildActivity(SpeakerActivity::class.java, intent).setup().get()
        val list = speakers.findViewById<RecyclerView>(R.id.eventSpeakersRecyclerView)
        idleUntil { rows(list).size == 3 }
        assertEquals(listOf("Taras Melnyk", "Iryna Bondar", "Marko Lysenko"), rows(list).map { it.findViewById<TextView>(R.id.speakerNameTextView).text.toString() })
        // The speaker's page replaces the list inside fragmentContainer. Idling lets that fragment
        // transaction run before reading it.
        rows(list)[0].findViewById<View>(R.id.speakerItem).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val page = speakers.findViewById<View>(R.id.fragmentContainer)
        assertEquals("Taras Melnyk", page.findViewById<TextView>(R.id.speakerName).text.toString())
        assertEquals("Runs a family woodworking business in Lviv.", page.findViewById<TextView>(R.id.description).text.toString())
        // Each theme row is flattened to its texts, so session titles are found whatever the row's
        // layout.
        val themes = rows(page.findViewById(R.id.themes_list)).flatMap { texts(it) }
        assertTrue(themes.toString(), themes.containsAll(listOf("Opening of the Expo", "Export markets panel")))
    }

    @Test
    fun aSpeakersSessionStarMarksItAndTheSecondTapTakesTheMarkOff() {
        val speakers = Robolectric.buildActivity(SpeakerActivity::class.java, tapInGrid("Speakers")).setup().get()
        val list = speakers.findViewById<RecyclerView>(R.id.eventSpeakersRecyclerView)
        idleUntil { rows(list).size == 3 }
        rows(list)[0].findViewById<View>(R.id.speakerItem).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val themes = speakers.findViewById<View>(R.id.fragmentContainer).findViewById<RecyclerView>(R.id.themes_list)
        // The first tap must send a POST and the second a DELETE, so one star toggles the mark.
        // Each tap waits for its own answered request before the next.
        for (method in listOf(Request.Method.POST, Request.Method.DELETE)) {
            idleUntilAnswered({ it is ScheduleFavoriteRequest && it.method == method }) {
                rows(themes)[0].findViewById<View>(R.id.favoriteImageView).performClick()
            }
        }
    }

    /** Submits [query] in the schedule's toolbar search field. */
    private fun search(schedule: Activity, query: String) {
        sessions(schedule)
        // The search view is the toolbar menu's first item. Passing true to setQuery submits the
        // query, not just types it.
        val toolbar = schedule.findViewById<Toolbar>(R.id.activityFragmentToolbar)
        (toolbar.menu.getItem(0).actionView as SearchView).setQuery(query, true)
    }

    @Test
    fun searchShowsTheMatchingSessionsInTheirHall() {
        val schedule = openSchedule()
        search(schedule, "timber")
        // the time (first) follows the device's zone
        idleUntil { texts(sessions(schedule)).drop(1) == listOf("SUSTAINABLE WOOD IN FURNITURE DESIGN", "Iryna Bondar", "Bondar Design Studio") }
        val tabs = schedule.findViewById<TabLayout>(R.id.tabs)
        // Only halls that keep a matching session keep a tab.
        assertEquals(listOf("Main hall"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun searchWithoutMatchesSaysSo() {
        val schedule = openSchedule()
        search(schedule, "no such talk")
        // When nothing matches, the no-content layout is shown instead of rows.
        idleUntil { schedule.findViewById<View>(R.id.layoutNoContent).visibility == View.VISIBLE }
    }
}
