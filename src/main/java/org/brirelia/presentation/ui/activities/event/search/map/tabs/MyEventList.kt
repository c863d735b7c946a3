/*
 * Lists the user's own events, with list type MY. When the KEY_IS_MY_TICKETS argument is true,
 * only events whose isTicket flag is set are shown. For a logged-in user, initView shows the list
 * and asks the presenter to load events; otherwise it shows the login panel. showEvents,
 * showResult and showResultLocal all pass results through the same ticket filter before display.
 * Refresh and the loading indicators check login state, attachment and current visibility before
 * touching views.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Collections

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.event.utils.GetMyEventsFromDbRunnable
import org.brirelia.presentation.ui.event.utils.ParseEventResultRunnable
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model

class MyEventList : HomeEventListFragment(),
    ParseEventResultRunnable.ShowResultListener,
    GetMyEventsFromDbRunnable.OnMainThreadShowMyEventResultListener,
    View.OnClickListener {

    override var typeOfList: TypeOfEventList = TypeOfEventList.MY

    private var isMyTickets = false

    /**
     * When true, showResultLocal ignores cached results, so stored events cannot replace a list
     * that is already shown.
     */
    private var alreadyReceiveDataFromServer = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initDataFromArguments()
        if (AppPreferences.isUserLoggedIn()) {
            isShowingList(true)
            downloadEvents()
        } else {
            // loginTextDesc may be null, in which case the text is skipped but the login panel is
            // still shown.
            loginTextDesc?.text = getString(R.string.need_login_text)
            isShowingList(false)
        }
    }

    override fun showEvents(events: List<Event>) {
        if (!isAdded) return
        val shownEvents = getEvents(events)
        updateEmptyViewOnMain(shownEvents, false, false)
        eventsAdapter!!.setEvents(Collections.synchronizedList(shownEvents))
    }

    override fun showEvents(eventBuffer: EventBuffer) {

    }

    /**
     * isMyTickets stays false when there are no arguments or the key is missing. initView reads it
     * before loading starts, so the filter is set before any result arrives.
     */
    private fun initDataFromArguments() {
        arguments?.let { arguments ->
            if (arguments.containsKey(KEY_IS_MY_TICKETS)) {
                isMyTickets = arguments.getBoolean(KEY_IS_MY_TICKETS, false)
            }
        }
    }

    override fun onClick(v: View) {
    }

    override fun isMyEvent(): Boolean = true

    override fun cancelSearch() {

    }

    override fun errorLoading() {
    }

    override fun showCashedEvents(): List<Event>? {
        // Returns null at once. The stored events arrive later through showResultLocal or another
        // listener callback, and helper must be non-null or the !! throws.
        ExecutorServiceUtil.getCachedThreadPoolService()
            .submit(GetMyEventsFromDbRunnable(this, helper!!))
        return null
    }

    override fun onRefresh() {
        // A logged-out swipe is stopped at once and the login panel is shown, without calling the
        // presenter.
        if (!AppPreferences.isUserLoggedIn()) {
            removeRefresh()
            isShowingList(false)
        } else {
            presenter.onRefreshEvents()
        }
    }

    override fun updateEvents() {
        // Returns unchanged if the fragment is detached, a refresh spinner is already showing, or
        // the progress bar is in any state but GONE, so the swipe spinner never appears on top of
        // the progress bar.
        if (!isAdded || swipeContainer!!.isRefreshing || view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility != View.GONE) {
            return
        }
        // Setting isRefreshing from code only shows the spinner; it does not call onRefresh or
        // start a load.
        swipeContainer!!.isRefreshing = true
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        eventProxy.openEvent = eventsAdapter?.getItem(position)
        val intent = Intent(activity, EventDetailsActivity::class.java)
        startActivityForResult(intent, MainActivity.EVENT_DETAILS_RC)
    }

    override fun downloadEvents() {
        presenter.loadEvents()
    }

    /**
     * true shows the progress bar, the list and the empty view and hides needLoginLnr; false does
     * the opposite for all four.
     */
    private fun isShowingList(state: Boolean) {
        setVisibilityProgressBar(state)
        Utils.setVisibility(view!!.findViewById<RecyclerView>(R.id.listViewEvent), state, false)
        Utils.setVisibility(emptyView, state, false)
        Utils.setVisibility(needLoginLnr, !state, true)
    }

    override fun showResult(events: List<Event>, isFromCache: Boolean) {
        if (!isAdded) return

        val shownEvents = getEvents(events)
        updateEmptyViewOnMain(shownEvents, false, false)
        eventsAdapter!!.setEvents(Collections.synchronizedList(shownEvents))
    }

    override fun searchEvents(eventBuffer: EventBuffer) {

    }

    override fun transferDataForSearch(data: SearchParameters) {
    }

    /**
     * With isMyTickets false the same list object is returned unchanged; otherwise a new filtered
     * list is built.
     */
    private fun getEvents(events: List<Event>): List<Event> {
        return if (isMyTickets) getMyTicketsEvents(events) else events
    }

    /**
     * Cached results pass true and isMyTickets to setEventsInList, where MyEventInCompanyFragment
     * passes false for both.
     */
    override fun showResultLocal(eventList: List<Event>?, isCachedEvents: Boolean) {
        if (alreadyReceiveDataFromServer) return
        setEventsInList(if (isMyTickets) getMyTicketsEvents(eventList) else eventList, isCachedEvents, true, isMyTickets)
    }

    /**
     * Builds a new list holding only the events with isTicket true, in their original order; a
     * null input gives an empty list. For example, [A(ticket), B, C(ticket)] gives [A, C].
     */
    private fun getMyTicketsEvents(eventList: List<Event>?): List<Event> {
        val ticketsOfUserEvents: MutableList<Event> = ArrayList()
        eventList?.let { events ->
            for (event in events) {
                if (event.isTicket) {
                    ticketsOfUserEvents.add(event)
                }
            }
        }
        return ticketsOfUserEvents
    }

    companion object {
        /**
         * Bundle key read by initDataFromArguments; put a Boolean under it in the arguments given
         * to newInstance(Bundle).
         */
        const val KEY_IS_MY_TICKETS = "key_is_my_tickets"

        fun newInstance(): MyEventList {
            return MyEventList()
        }

        fun newInstance(arguments: Bundle): MyEventList {
            val fragment = MyEventList()
            fragment.arguments = arguments
            return fragment
        }
    }
}
