/*
 * Shows the company-wide list of events as a home tab, passing loading, searching, refreshing and
 * search cancellation to the presenter inherited from HomeEventListFragment. The first load starts
 * in onViewCreated, and the presenter answers through showEvents(List), which updates the empty
 * view and fills the adapter. Tapping a row puts the chosen event into the event proxy held by
 * Model and opens EventDetailsActivity for a result.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import java.util.Collections
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model

class AllEventList : HomeEventListFragment() {
    /**
     * Set to COMPANY_ALL so the base fragment treats this tab as the company-wide list.
     */
    override var typeOfList: TypeOfEventList = TypeOfEventList.COMPANY_ALL

    companion object{
        fun newInstance() = AllEventList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initScope is called before super.onCreate, so keep this order when changing how the
        // fragment is created.
        super.initScope()
        super.onCreate(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading waits until the view exists, so the results have an adapter and empty view to
        // fill.
        downloadEvents()
    }


    override fun downloadEvents() {
        presenter.loadEvents()
    }

    override fun transferDataForSearch(data: SearchParameters) {
        presenter.searchEvents(data)
    }

    override fun cancelSearch() {
        presenter.cancelSearch()
    }

    override fun searchEvents(eventBuffer: EventBuffer){

    }

    /**
     * Returning false marks this list as not the user's own events.
     */
    override fun isMyEvent(): Boolean = false

    override fun showEvents(eventBuffer: EventBuffer) {}

    override fun showEvents(events: List<Event>) {
        // The presenter can answer after the fragment is detached, so the method returns early and
        // touches no views.
        if (!isAdded)
            return
        this.updateEmptyViewOnMain(events, false, false)
        // synchronizedList wraps the same list rather than copying it, so the adapter sees the
        // presenter's list through a synchronized view.
        eventsAdapter!!.setEvents(Collections.synchronizedList(events))
    }

    override fun onRefresh() {
        presenter.onRefreshEvents()
    }

    /**
     * Returns the inherited eventList itself, not a copy.
     */
    override fun showCashedEvents(): ArrayList<Event> = eventList

    override fun updateEvents() {
        // The swipe spinner turns on only when the fragment is attached, no refresh is already
        // showing and the progress bar is GONE. For example, while the progress bar is VISIBLE
        // during the first load, the spinner stays off, so two loading indicators never show
        // together.
        if (isAdded && !swipeContainer!!.isRefreshing && view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility == View.GONE) {
            swipeContainer!!.isRefreshing = true
        }
    }

    override fun errorLoading() {
    }

    /**
     * The event reaches EventDetailsActivity through the proxy's openEvent, not the Intent, so the
     * details screen must read it from there.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        (Model.instance().getProxy("event.proxy") as EventProxy).openEvent =
            eventsAdapter!!.getItem(position)
        // Request code for opening the event details screen
        startActivityForResult(
            Intent(activity!!, EventDetailsActivity::class.java),
            101
        )
    }
}
