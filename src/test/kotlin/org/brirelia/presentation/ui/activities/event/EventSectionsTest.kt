/*
 * Robolectric tests for the event page's sections. Each is reached by tapping an item in the
 * action grid of a page that ExpoPageSteps opens after starting the app with a saved token and
 * user id. @Before starts and clears StubBackend, records a purchase for the user and opens the
 * page into the field every test shares. openSection repeats the grid tap until an Intent starts,
 * and start checks that Intent's target before building it. Each test then waits with idleUntil
 * for lists filled from the backend before clicking through to details, polls, floor plans, the
 * gallery or directions.
 */
package org.brirelia.presentation.ui.activities.event

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.event.api.LocationsArraysRequest
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventLocationPlanFragment
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.features.networking.activity.NetworkingActivity
import org.brirelia.presentation.ui.gallery.GalleryActivity
import org.brirelia.presentation.ui.how_to_get_to.HowToGetToActivity
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The event page's sections, each opened from the action grid of a page whose visitor bought an exhibition ticket. */
@RunWith(AppTestRunner::class)
class EventSectionsTest {

    private lateinit var page: EventDetailsActivity

    @Before
    fun openExpoPage() {
        StubBackend.startOnce()
        StubBackend.reset()
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        page = ExpoPageSteps.openExpoPage(ExpoPageSteps.startApp("token-olena-501", "501"))
    }

    /** Taps the grid item titled [title] until its screen starts (the page loads the section's data first). */
    private fun openSection(title: String): Intent {
        var started: Intent? = null
        // tapGridItem gives null until the item starts a screen, so the tap is repeated while the
        // page loads.
        idleUntil { started = with(ExpoPageSteps) { page.tapGridItem(title) }; started != null }
        return started!!
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        // Asserting the component first gives a plain failure if the grid opened another screen.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Only rows already created as child views are returned, so calls come after the list has
     * loaded and been laid out.
     */
    private fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

    @Test
    fun sponsorsListOpensASponsorsDetails() {
        val sponsors = start(SponsorActivity::class.java, openSection("Sponsors"))
        val list = sponsors.findViewById<RecyclerView>(R.id.list)
        idleUntil { list.childCount == 3 }
        // The click is made on the second row's sponsorImage, which is what opens the detail
        // screen.
        list.rows()[1].findViewById<View>(R.id.sponsorImage).performClick()
        val detail = start(SponsorDetailActivity::class.java, shadowOf(sponsors).nextStartedActivity)
        assertEquals("Lviv Textile", detail.findViewById<TextView>(R.id.sponsorNameTv).text.toString())
        assertEquals("https://lviv-textile.example", detail.findViewById<TextView>(R.id.sponsorLinkTv).text.toString())
        // The action bar shows the name in capitals.
        assertEquals("LVIV TEXTILE", detail.supportActionBar!!.title)
    }

    @Test
    fun standShowsItsStaffAndOffersAMeetingRequest() {
        val stands = start(StandsActivity::class.java, openSection("Stands"))
        val list = stands.findViewById<RecyclerView>(R.id.list)
        idleUntil { list.childCount == 2 }
        list.rows()[0].findViewById<View>(R.id.sponsorImage).performClick()
        val stand = start(StandDetailActivity::class.java, shadowOf(stands).nextStartedActivity)
        assertEquals("Stand A-12: Brirelia Interiors", stand.findViewById<TextView>(R.id.sponsorNameTv).text.toString())
        val staff = stand.findViewById<RecyclerView>(R.id.stand_user_rv)
        idleUntil { staff.childCount == 2 }
        // First and last names come back as separate texts, so they are checked one by one.
        assertTrue(texts(staff).containsAll(listOf("Taras", "Melnyk", "Iryna")))
        staff.rows()[0].findViewById<View>(R.id.buttonProfileMeeting).performClick()
        val request = shadowOf(stand).nextStartedActivity
        assertEquals(NetworkingActivity::class.java.name, request.component!!.className)
        // The meeting button opens networking for the event, carrying the same 1856062 given to
        // recordPurchase under key_event_id.
        assertEquals(1856062L, request.getLongExtra("key_event_id", 0))
    }

    /** Opens the surveys screen and taps the poll named [name]. */
    private fun openPoll(name: String): SurveyActivity {
        val surveys = start(SurveyActivity::class.java, openSection("Surveys"))
        val polls = surveys.findViewById<ListView>(R.id.pollsList)
        idleUntil { polls.childCount == 2 }
        val row = (0 until polls.childCount).first { texts(polls.getChildAt(it)).contains(name) }
        // The row index is passed as the position, and the id argument is 0.
        polls.performItemClick(polls.getChildAt(row), row, 0)
        // Pending transactions are run at once so the poll's fragment views can be read right
        // away.
        surveys.supportFragmentManager.executePendingTransactions()
        return surveys
    }

    /** The text of the view [id] in the poll's screen (not in the hidden poll list). */
    private fun SurveyActivity.shown(id: Int) = findViewById<View>(R.id.fragmentContainer).findViewById<TextView>(id)?.text?.toString()

    @Test
    fun answeringAPollShowsItsResults() {
        val surveys = openPoll("Which trend will shape 2027?")
        val answers = surveys.findViewById<RecyclerView>(R.id.answersList)
        idleUntil { answers.childCount == 3 }
        answers.rows().first { texts(it).contains("Modular spaces") }.findViewById<View>(R.id.imgBtnLike).performClick()
        surveys.findViewById<View>(R.id.sendAnswerButton).performClick()
        // vote_count is polled because the answer goes to the backend before the results show.
        idleUntil { surveys.shown(R.id.vote_count) == "3" }
        val results = surveys.findViewById<View>(R.id.fragmentContainer).findViewById<RecyclerView>(R.id.list)
        idleUntil { results.childCount == 3 }
        // One vote of three is shown as the count followed by 33%.
        assertEquals(listOf("1 (33%)"), results.rows().filter { texts(it).contains("Modular spaces") }.map { it.findViewById<TextView>(R.id.answerVotes).text.toString() })
    }

    @Test
    fun sendingWithoutAnAnswerIsRefused() {
        val surveys = openPoll("Which trend will shape 2027?")
        surveys.findViewById<View>(R.id.sendAnswerButton).performClick()
        assertEquals("Choose an answer", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aClosedPollShowsOnlyItsResults() {
        val surveys = openPoll("Day one: how was the conference?")
        idleUntil { surveys.shown(R.id.vote_count) == "2" }
        // A closed poll's screen has no send button, so findViewById returns null.
        assertEquals(null, surveys.findViewById<View>(R.id.sendAnswerButton))
    }

    @Test
    fun locationsListOpensAFloorPlan() {
        val locations = start(EventLocationActivity::class.java, openSection("Locations"))
        val list = locations.findViewById<RecyclerView>(R.id.list)
        idleUntil { list.childCount == 2 }
        assertTrue(texts(list).containsAll(listOf("Hall A", "Conference hall")))
        list.rows().first { texts(it).contains("Conference hall") }.performClick()
        // Clicking a location swaps in the plan fragment. Running pending transactions makes it
        // findable by FRAGMENT_TAG.
        locations.supportFragmentManager.executePendingTransactions()
        assertEquals("Conference hall", locations.supportActionBar!!.title)
        val plan = locations.supportFragmentManager.findFragmentByTag(EventLocationPlanFragment.FRAGMENT_TAG)!!.requireView()
        assertEquals("Brovarskyi Ave 15, pavilion 2, floor 2", plan.findViewById<TextView>(R.id.address).text.toString())
    }

    @Test
    fun aLocationTheServerHasChangedIsStoredAnewWhenTheLocationsOpen() {
        // the page stored the locations; an older copy of the conference hall, as cached before the server changed it
        val dao: Dao<EventLocation, Long> = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper::class.java).getDao(EventLocation::class.java)
        fun hall() = dao.queryForEq("name", "Conference hall").single()
        idleUntil { dao.queryForEq("name", "Conference hall").isNotEmpty() }
        // An older address is written into the cached row, so only a fresh store can bring back
        // the server's value.
        dao.update(hall().apply { address = "Brovarskyi Ave 15, pavilion 1" })

        idleUntilAnswered({ it is LocationsArraysRequest }) { start(EventLocationActivity::class.java, openSection("Locations")) }
        idleUntil { hall().address == "Brovarskyi Ave 15, pavilion 2, floor 2" }
        // Still two rows, so the changed hall was updated in place and not stored a second time.
        assertEquals(2, dao.queryForAll().size)
    }

    @Test
    fun galleryShowsPhotosAndPlaysAVideo() {
        val gallery = start(GalleryActivity::class.java, openSection("Gallery"))
        val pics = gallery.findViewById<RecyclerView>(R.id.pics_list)
        // The test waits for four adapter items and more than one laid-out row, because the second
        // row is the video.
        idleUntil { (pics.adapter?.itemCount ?: 0) == 4 && pics.childCount > 1 }
        val video = pics.rows()[1]
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.play_video).visibility)
        video.findViewById<View>(R.id.videoItem).performClick()
        // Tapping the video starts an activity whose data is the video's web address.
        assertEquals("https://www.youtube.com/watch?v=kFe2027Expo", shadowOf(gallery).nextStartedActivity.dataString)
    }

    @Test
    fun howToGetThereListsTheWaysAndOpensOne() {
        val howTo = start(HowToGetToActivity::class.java, openSection("How to get there"))
        val list = howTo.findViewById<RecyclerView>(R.id.recycler_view_list)
        idleUntil { list.childCount == 4 }
        assertEquals(listOf("By metro", "By shuttle bus", "Get there on my own", "By car"), texts(list))
        list.getChildAt(1).performClick()
        val about = start(AboutActivity::class.java, shadowOf(howTo).nextStartedActivity)
        // The second row opens AboutActivity, with the way's name in capitals as its title.
        assertEquals("BY SHUTTLE BUS", about.supportActionBar!!.title)
        // The description is loaded as data into the WebView, and the shadow keeps the last loaded
        // data for the check.
        assertTrue(shadowOf(about.findViewById<WebView>(R.id.descriptionWv)).lastLoadData!!.data.contains("Free shuttles"))
    }
}
