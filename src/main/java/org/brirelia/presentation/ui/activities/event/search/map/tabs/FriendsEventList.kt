/*
 * Shows events of the FRIENDS list type and loads them through the presenter as soon as the view
 * exists. Unlike the company list, it passes search and cancel requests on to the presenter. When
 * the user did not log in through Facebook, a notice view is made visible. Tapping a row opens the
 * details screen by handing the chosen event to the shared EventProxy.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.TextView
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model
import java.util.Collections

class FriendsEventList : HomeEventListFragment() {

    override var typeOfList: TypeOfEventList = TypeOfEventList.FRIENDS

    override fun onCreate(savedInstanceState: Bundle?) {
        initScope()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts on every view creation, including each time the view is recreated.
        downloadEvents()

        // The notice is only ever made visible here; this class never hides it again.
        if (!AppPreferences.getLoginViaFacebook()) {
            requireView().findViewById<TextView>(R.id.need_login_via_facebook).visibility = View.VISIBLE
        }
    }

    override fun downloadEvents() {
        presenter.loadEvents()
    }

    override fun transferDataForSearch(data: SearchParameters) {
        // Search parameters go straight to the presenter, so this list reacts to search while
        // CompanyEventFragment ignores it.
        presenter.searchEvents(data)
    }

    override fun cancelSearch() {
        presenter.cancelSearch()
    }

    override fun errorLoading() {}

    override fun searchEvents(eventBuffer: EventBuffer) {}

    override fun showEvents(events: List<Event>) {
        if (!isAdded) {
            return
        }
        updateEmptyViewOnMain(events, false, false)
        // As in the company list, the adapter gets a synchronized wrapper rather than a copy of
        // events.
        eventsAdapter!!.setEvents(Collections.synchronizedList(events))
    }

    override fun onRefresh() {
        presenter.onRefreshEvents()
    }

    override fun isMyEvent(): Boolean {
        return false
    }

    override fun showCashedEvents(): ArrayList<Event>? {
        // Returns the list the base class already holds, with no background read, unlike the
        // company list's queued cache task.
        return eventList
    }

    // Shows the refresh indicator only when no other loading indicator is visible
    override fun updateEvents() {
        // Only GONE counts as hidden, so a progress bar that is VISIBLE or INVISIBLE blocks the
        // spinner. A swipe that is already refreshing is left as it is.
        if (isAdded && !swipeContainer!!.isRefreshing && requireView().findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE) {
            swipeContainer!!.isRefreshing = true
        }
    }

    override fun showEvents(eventBuffer: EventBuffer) {}

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        // The intent below carries no extras, so the details screen gets the event only through
        // this proxy.
        eventProxy.openEvent = eventsAdapter!!.getItem(position)

        val eventActivity = Intent(activity!!, EventDetailsActivity::class.java)

        startActivityForResult(eventActivity, MainActivity.EVENT_DETAILS_RC)

    }

    companion object {

        fun newInstance(): FriendsEventList {
            return FriendsEventList()
        }
    }
}
