/*
 * Hosts one UserTabFragment for the event passed under "EVENT_TAG" and relays requests from the
 * event's visitor list fragments to it: a refresh of the favourites tab, an update of a tab and a
 * search in a tab. After recreation the fragment is found again by its class-name tag, so a new
 * one is added only on first creation.
 */
package org.brirelia.presentation.ui.activities.people

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventUserListFragment

/** The event's visitors (extra "EVENT_TAG"), one tab per list, hosted in [UserTabFragment]. */
class UserEventTabActivity : AppCompatActivity(), EventUserListFragment.OnTabRefreshListener,
        EventUserListFragment.OnFragmentUpdateDataListener, EventUserListFragment.OnFragmentSearchVisitors {

    private var userTabFragment: UserTabFragment? = null
    private var event: Event? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_event_tab)
        // The event may be null if the extra is missing; the title then falls back to the visitors
        // string.
        event = intent.getParcelableExtra("EVENT_TAG")
        setupToolbar(event?.name)
        // Reusing the tagged fragment keeps the instance the framework restored instead of
        // stacking a second one in the container.
        userTabFragment = supportFragmentManager.findFragmentByTag(UserTabFragment::class.java.name) as UserTabFragment?
        if (userTabFragment == null) {
            val bundle = Bundle()
            bundle.putParcelable("EVENT_TAG", event)
            userTabFragment = UserTabFragment.newInstance(bundle)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, userTabFragment!!, UserTabFragment::class.java.name)
                    .commit()
        }
    }

    private fun setupToolbar(title: String?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_white)
            this.title = title ?: getString(R.string.event_action_title_visitors)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // a favourite was added or removed: reload the favourites tab from its start
    override fun tabRefresh() {
        // If the event, its options or its static tabs are null, the comparison is false and
        // nothing reloads; otherwise the favourites tab is searched with an empty text.
        if (event?.options?.staticTabs?.favorite == UserTabFragment.NEED_SHOWING) userTabFragment?.searchVisitors("favorite", "")
    }

    override fun onFragmentUpdateDataListener(tabName: String) {
        userTabFragment?.updateVisitorsList(tabName)
    }

    override fun onFragmentSearchVisitors(tabName: String, searchText: String) {
        userTabFragment?.searchVisitors(tabName, searchText)
    }
}
