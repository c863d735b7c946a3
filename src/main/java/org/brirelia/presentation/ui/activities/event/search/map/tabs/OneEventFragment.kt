/*
 * Shows the single-event list in the map search tabs and loads its rows from the presenter when
 * online or from every stored Event row when offline. The presenter calls back into showEvents,
 * which fills the adapter and hands the events to a background thread. Searches and
 * pull-to-refresh are handed to the presenter. A tapped row is placed in the shared event proxy
 * before the details screen opens.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar

import java.util.ArrayList
import java.util.Collections

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.Utils as PresentationUtils
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.event.utils.ParseEventResultRunnable
import org.brirelia.presentation.ui.event.utils.SaveEventsThread
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model

class OneEventFragment : HomeEventListFragment() {

    override var typeOfList = TypeOfEventList.ONE_EVENT

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the scope exists before the base class's creation steps.
        initScope()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        downloadEvents()
    }

    override fun downloadEvents() {
        // Offline, the list is filled at once from the local Event table, so helper must already
        // be set by this point.
        if (PresentationUtils.isOnline()) presenter.loadEvents()
        else setEventsInList(ArrayList(helper!!.getDao(Event::class.java).queryForAll()), true, false, false)
    }

    override fun transferDataForSearch(data: SearchParameters) {
        presenter.searchEvents(data)
    }

    override fun cancelSearch() {
        presenter.cancelSearch()
    }

    override fun showEvents(events: List<Event>) {
        // Callbacks can arrive after the fragment is detached, and the activity!! call below would
        // then throw.
        if (!isAdded) {
            return
        }

        //update Empty view
        updateEmptyViewOnMain(events, false, false)

        // synchronizedList wraps the same list the presenter passed in rather than copying it.
        eventsAdapter!!.setEvents(Collections.synchronizedList(events)!!)
        // The listener is empty, so nothing in this fragment reacts when the thread finishes.
        SaveEventsThread(activity!!, events, object : ParseEventResultRunnable.ShowResultListener {
            override fun showResult(events: List<Event>, isFromCache: Boolean) {}
        }, false).start()
    }

    override fun searchEvents(eventBuffer: EventBuffer) {
    }

    override fun showEvents(eventBuffer: EventBuffer) {
    }

    override fun onRefresh() {
        presenter.onRefreshEvents()
    }

    override fun errorLoading() {
    }

    override fun isMyEvent(): Boolean {
        return false
    }

    override fun showCashedEvents(): ArrayList<Event>? {
        //get stored events
        return eventList
    }

    override fun updateEvents() {
        if (isAdded) {
            // only show the refresh indicator when neither it nor the progress bar is already shown
            if (!swipeContainer!!.isRefreshing && requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility == View.GONE) {
                swipeContainer!!.isRefreshing = true
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        (Model.instance().getProxy("event.proxy") as EventProxy).openEvent = eventsAdapter!!.getItem(position)
        // Request code 101 is what onActivityResult sees when the details screen returns.
        startActivityForResult(Intent(activity!!, EventDetailsActivity::class.java), 101)
    }

    companion object {
        fun newInstance() = OneEventFragment()
    }
}
