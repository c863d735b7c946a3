/*
 * Shows the company event list (COMPANY_ALL) inside the shared HomeEventListFragment screen, first
 * from a local cache and then from the presenter. initView submits GetAllEventsRunnable to a
 * cached thread pool and then asks the presenter to load. The cache result comes back through
 * showAllEventResult and parsed results come through showResult, and both end in setEventsInList.
 * Tapping a row hands the chosen event to the shared EventProxy before opening the details screen.
 * The search and buffer callbacks of IEventViewer are accepted but do nothing here.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import org.brirelia.R
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.event.utils.GetAllEventsRunnable
import org.brirelia.presentation.ui.event.utils.ParseEventResultRunnable
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model
import java.util.Collections

/**
 * Implements both runnable listener interfaces so the background cache read and the parse jobs can
 * call back into this fragment.
 */
class CompanyEventFragment : HomeEventListFragment(),
        ParseEventResultRunnable.ShowResultListener,
        GetAllEventsRunnable.OnMainThreadShowAllEventResultListener {

    override var typeOfList: TypeOfEventList = TypeOfEventList.COMPANY_ALL

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // showCashedEvents only queues the cache read, so downloadEvents starts without waiting
        // for cached events to appear.
        showCashedEvents()
        downloadEvents()
    }

    override fun showEvents(events: List<Event>) {
        if (!isAdded) {
            return
        }
        updateEmptyViewOnMain(events, false, false)
        // The adapter receives a synchronized wrapper around the same list rather than a copy of
        // it.
        eventsAdapter!!.setEvents(Collections.synchronizedList(events))

    }

    // Cached events are delivered asynchronously through showAllEventResult
    override fun showCashedEvents(): List<Event>? {
        ExecutorServiceUtil.getCachedThreadPoolService().submit(GetAllEventsRunnable(this, helper))
        // Callers of the base method get null here and must not expect events back from this call.
        return null
    }

    override fun onRefresh() {
        presenter.onRefreshEvents()
    }

    override fun updateEvents() {
        Log.v("HomeEventListFragment", "MyEventList send REQUEST ")
    }

    override fun showResult(events: List<Event>, isFromCache: Boolean) {
        // isFromCache comes from the runnable; the two trailing false flags are the same ones that
        // showAllEventResult passes.
        setEventsInList(events, isFromCache, false, false)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        // The selected event is stored in the process-wide proxy, because the intent below carries
        // no extras and the event reaches the details screen only through the proxy.
        eventProxy.openEvent = eventsAdapter!!.getItem(position)

        val eventActivity = Intent(activity, EventDetailsActivity::class.java)

        // The result comes back through onActivityResult under MainActivity.EVENT_DETAILS_RC.
        startActivityForResult(eventActivity, MainActivity.EVENT_DETAILS_RC)
    }

    override fun downloadEvents() {
        presenter.loadEvents()
    }


    override fun getErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // The progress bar is hidden for every VolleyError, and an error type not matched
                // below gets only this step.
                setVisibilityProgressBar(false)
                if (error is NetworkError) {
                    // Network, server, offline and timeout errors keep the current eventList when
                    // the empty view is refreshed, while auth and parse errors pass null.
                    updateEmptyView(eventList, false)
                    removeRefresh()
                } else if (error is ServerError) {
                    updateEmptyView(eventList, false)
                    removeRefresh()
                } else if (error is AuthFailureError) {
                    updateEmptyView(null, false)
                    removeRefresh()
                } else if (error is ParseError) {
                    updateEmptyView(null, false)
                    removeRefresh()
                } else if (error is NoConnectionError) {
                    updateEmptyView(eventList, false)
                    removeRefresh()
                    showLongToast(R.string.err_oops_looks_like_we_are_offline)
                } else if (error is TimeoutError) {
                    updateEmptyView(eventList, false)
                    removeRefresh()
                    showLongToast("Oops. Timeout error!")
                }
            }
        }
    }

    override fun showAllEventResult(events: List<Event>) {
        // Cached results are always flagged as from cache here, unlike showResult, which takes the
        // flag from its caller.
        setEventsInList(events, true, false, false)
    }

    /**
     * These IEventViewer callbacks are no-ops, so a parent forwarding search, cancel or buffers to
     * this fragment changes nothing.
     */
    override fun cancelSearch() {}

    override fun errorLoading() {}

    override fun isMyEvent(): Boolean {
        return false
    }

    override fun searchEvents(eventBuffer: EventBuffer) {}

    override fun showEvents(eventBuffer: EventBuffer) {}

    override fun transferDataForSearch(data: SearchParameters) {}

    companion object {

        fun newInstance(): CompanyEventFragment {
            return CompanyEventFragment()
        }

        fun newInstance(bundle: Bundle): CompanyEventFragment {
            // The bundle becomes the fragment arguments, which Android keeps when it recreates the
            // fragment.
            val eventAllList = CompanyEventFragment()
            eventAllList.arguments = bundle
            return eventAllList
        }
    }
}
