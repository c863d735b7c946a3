/*
 * Opens "Friends" from the main screen's drawer as a logged-in user. It then reaches fragments
 * that the tabs' pager creates lazily, through the reified helper fragment, which waits until one
 * of type T exists and has a view. One test reads the friends list and then switches the TabHost
 * to its second tab to read the friends' activity feed. The other logs in as a user with no
 * friends and waits for the empty view.
 */
package org.brirelia.presentation.ui.activities.people.friends

import android.widget.ListView
import android.widget.TabHost
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.feed.FeedsFragment
import org.brirelia.presentation.ui.transport.TransportSearchTest
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** "Friends" in the drawer: the user's friends and, on the second tab, what they have been doing. */
@RunWith(AppTestRunner::class)
class FriendsTest {

    @Before
    fun startBackend() {
        // Resetting the backend keeps the friend lists at their starting data, so user 501 has one
        // friend and user 503 has none.
        StubBackend.startOnce()
        StubBackend.reset()
    }

    private fun openFriends(token: String, userId: String): MainActivity {
        AppPreferences.token = token
        AppPreferences.userId = userId
        AppPreferences.loginViaFacebook = true // the drawer offers Friends to Facebook log-ins only
        AppPreferences.setUserLoggedIn(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        with(MainDrawerTest) { main.tapDrawerItem(Const.FRIENDS) }
        // The drawer tap commits the fragment asynchronously. Executing pending transactions puts
        // it into the fragment manager before fragment() looks for it.
        main.supportFragmentManager.executePendingTransactions()
        return main
    }

    /** The shown fragment of type [T], once the tabs' pager has made it. */
    private inline fun <reified T : androidx.fragment.app.Fragment> MainActivity.fragment(): T {
        // The pager may have created a fragment that has no view yet, so both conditions are
        // waited on before requireView is called.
        idleUntil { TransportSearchTest.fragments(supportFragmentManager).any { it is T && it.view != null } }
        return TransportSearchTest.fragments(supportFragmentManager).filterIsInstance<T>().first()
    }

    @Test
    fun friendsAndTheirActivities() {
        val main = openFriends("token-olena-501", "501")
        val friends = main.fragment<FriendsListFragment>().requireView().findViewById<RecyclerView>(R.id.friends_list)
        idleUntil { friends.childCount == 1 }
        assertTrue(texts(friends).containsAll(listOf("Taras Melnyk", "Melnyk Woodworks")))

        // Moving the TabHost to index 1 is what makes the pager create FeedsFragment, which the
        // next line then waits for.
        main.fragment<MyFriendsListFragment>().requireView().findViewById<TabHost>(android.R.id.tabhost).currentTab = 1
        val feed = main.fragment<FeedsFragment>().requireView().findViewById<ListView>(R.id.listView)
        // The feed sets its adapter only after its data has come, so the adapter is read after
        // this wait.
        idleUntil { feed.adapter != null }
        // only friends' activities: Taras's event, not Iryna's hotel (the list's footer is its loading row)
        val items = (feed.adapter as android.widget.HeaderViewListAdapter).wrappedAdapter
        // The wrapped adapter excludes the footer row, so its count is the number of feed items
        // alone.
        assertEquals(1, items.count)
        // getView with a null convertView inflates a fresh row for item 0, so its texts can be
        // read without the list having laid it out.
        assertTrue(texts(items.getView(0, null, feed)).containsAll(listOf("Taras Melnyk", "Kyiv Furniture Expo 2027")))
    }

    @Test
    fun noFriendsShowsTheEmptyText() {
        val main = openFriends("token-iryna-503", "503")
        // User 503 has no friends, so the list fragment should show its empty view rather than
        // rows.
        val empty = main.fragment<FriendsListFragment>().requireView().findViewById<android.view.View>(R.id.emptyView)
        idleUntil { empty.visibility == android.view.View.VISIBLE }
    }
}
