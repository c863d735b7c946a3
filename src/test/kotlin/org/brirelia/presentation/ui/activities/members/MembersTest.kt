/*
 * Opens MembersActivity under Robolectric against StubBackend, delaying the backend so the members
 * answer arrives after the screen is laid out. The rows helper forces the RecyclerView to lay out
 * every item and waits until the rows match the expected names, in order. searchCompany opens the
 * filter fragment from the menu and submits a company. One test goes from the drawer through the
 * list and a search to a profile. The other searches before the list answer arrives and records
 * any uncaught exception instead of letting it end the run.
 */
package org.brirelia.presentation.ui.activities.members

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleFor
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.activities.members.fragment.MembersFragment
import org.brirelia.presentation.ui.activities.members.fragment.PeopleFilterFragment
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Club members (drawer item 16): the company's members from the backend, a search, and a member's profile. */
@RunWith(AppTestRunner::class)
class MembersTest {

    @Before
    fun backend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    /** The rows once the list holds [names] in full, laid out as the user scrolls through it. */
    private fun MembersActivity.rows(vararg names: String): List<View> {
        val list = findViewById<RecyclerView>(R.id.friends_list)
        idleUntil {
            // An UNSPECIFIED height lets the list measure as tall as all its rows, and the layout
            // below gives it that height. Every item then gets a child view, not only those that
            // fit the screen. This is redone on each poll as rows arrive.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(list.left, list.top, list.right, list.top + list.measuredHeight)
            // The match is by position: child i must contain names[i], so names are given in list
            // order, and an extra or missing row keeps the poll waiting.
            list.childCount == names.size && (0 until names.size).all { texts(list.getChildAt(it)).contains(names[it]) }
        }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Opens the search, types [company] and taps search. */
    private fun MembersActivity.searchCompany(company: String) {
        shadowOf(this).clickMenuItem(R.id.action_search_user)
        val list = supportFragmentManager.findFragmentByTag(MembersFragment.TAG) as MembersFragment
        // The filter fragment is added by a pending child transaction; running it first lets
        // findFragmentByTag return it.
        list.childFragmentManager.executePendingTransactions()
        val filter = list.childFragmentManager.findFragmentByTag(PeopleFilterFragment.TAG)!!.requireView()
        filter.findViewById<EditText>(R.id.filterCompany).setText(company)
        filter.findViewById<View>(R.id.searchButton).performClick()
    }

    @Test
    fun membersListSearchAndProfile() {
        startLoggedIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        with(MainDrawerTest) { main.tapDrawerItem(Const.MEMBERS_CLUB) }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MembersActivity::class.java.name, intent.component!!.className)
        // Set before MembersActivity is built, so its members request is answered after setup.
        StubBackend.setLatency(500) // as on a device, the screen is laid out before the members answer comes
        val members = Robolectric.buildActivity(MembersActivity::class.java, intent).setup().get()
        val all = members.rows("Iryna Bondar", "Olena Kovalenko", "Taras Melnyk")
        // Index 2 is Taras's row, the third expected name, and it also shows his company.
        assertTrue(texts(all[2]).contains("Melnyk Woodworks"))

        // a search by company keeps the members of that company
        members.searchCompany("woodworks")
        // The lowercase query still matches Melnyk Woodworks, and the list must shrink to that one
        // row.
        val found = members.rows("Taras Melnyk")

        found[0].findViewById<View>(R.id.iv_profile).performClick()
        val profile = shadowOf(members).nextStartedActivity
        assertEquals(ProfileFragmentActivity::class.java.name, profile.component!!.className)
        assertEquals("502", profile.getStringExtra("key_profile_id"))
    }

    @Test
    fun searchBeforeTheMembersHaveCome() {
        startLoggedIn()
        StubBackend.setLatency(500)
        val members = Robolectric.buildActivity(MembersActivity::class.java).setup().get()
        // A synchronized list, since an uncaught exception may be reported from any thread.
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Every uncaught exception is recorded instead of ending the run; the previous handler is
        // put back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            members.searchCompany("woodworks")
            // Waits past the 500 ms latency, so the members answer lands after the search has run.
            idleFor(1500) // the filter runs, and the members' answer comes
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // The recorded throwables serve as the failure message.
        assertTrue(crashes.toString(), crashes.isEmpty())
    }
}
