/*
 * Opens the event's visitor tabs from the intent that ExpoPageSteps.tapAction returns for
 * "Visitors", then works on one visitor row. tab finds each EventUserListFragment by its
 * "USER_CHECKIN_TAG" argument and returns its list. A favourite click is checked through the
 * favourites tab's reload. The chat and meeting buttons are checked by the class of each intent
 * they start, read one by one from Robolectric's queue of started activities.
 */
package org.brirelia.presentation.ui.activities.people

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.chat.PersonalChatActivity
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventUserListFragment
import org.brirelia.presentation.ui.features.networking.activity.NetworkingActivity
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The event's visitors from the event page's "Visitors": the list, a favourite, and a chat or a meeting request. */
@RunWith(AppTestRunner::class)
class VisitorsTest {

    @Before
    fun startBackend() {
        // The backend is reset so the favourites tab starts empty and gains exactly one row after
        // the click.
        StubBackend.startOnce()
        StubBackend.reset()
    }

    private fun UserEventTabActivity.tab(name: String): RecyclerView {
        // first throws when no fragment has the given tag, which fails the test if the tab was
        // never created.
        val fragment = supportFragmentManager.fragments.filterIsInstance<EventUserListFragment>()
            .first { it.requireArguments().getString("USER_CHECKIN_TAG") == name }
        return fragment.requireView().findViewById(R.id.event_people_list)
    }

    @Test
    fun visitorsFavouriteChatAndMeeting() {
        // tapAction returns the intent the event page starts, so the first check is that it
        // targets UserEventTabActivity.
        val intent = ExpoPageSteps.tapAction("Visitors")
        assertEquals(UserEventTabActivity::class.java.name, intent.component!!.className)
        StubBackend.setLatency(500) // as on a device, the tabs are laid out before the visitors answer comes
        val visitors = Robolectric.buildActivity(UserEventTabActivity::class.java, intent).setup().get()
        val all = visitors.tab("all")
        // The "all" tab must hold exactly one visitor row before the row is read.
        idleUntil { all.childCount == 1 }
        val taras = all.getChildAt(0)
        assertTrue(texts(taras).containsAll(listOf("Taras Melnyk", "Melnyk Woodworks")))

        // a favourite, kept by the backend: the favourites tab reloads with it
        taras.findViewById<View>(R.id.user_favorite).performClick()
        // The favourites tab is looked up after the click and waited on, because it reloads from
        // the backend.
        val favorites = visitors.tab("favorite")
        idleUntil { favorites.childCount == 1 }
        assertTrue(texts(favorites.getChildAt(0)).contains("Taras Melnyk"))

        taras.findViewById<View>(R.id.iv_message).performClick()
        // nextStartedActivity removes the intent it returns from the queue. The meeting button's
        // intent, read next, is therefore not mixed up with the chat's.
        assertEquals(PersonalChatActivity::class.java.name, shadowOf(visitors).nextStartedActivity.component!!.className)
        taras.findViewById<View>(R.id.buttonProfileMeeting).performClick()
        assertEquals(NetworkingActivity::class.java.name, shadowOf(visitors).nextStartedActivity.component!!.className)
    }
}
