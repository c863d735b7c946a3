/*
 * Shows the current user's company events, with list type COMPANY_MY, inside the shared
 * HomeEventListFragment layout. For a logged-in user, initView first submits a
 * GetMyEventsFromDbRunnable to a cached thread pool to read stored events and then asks the
 * presenter to load events. For a logged-out user it shows the login panel and disables
 * pull-to-refresh instead. Results from either source come back through showResult,
 * showResultLocal or showEvents. Volley failures are sorted by type in getErrorListener, and auth
 * or parse failures also delete the stored events flagged is_my.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError

import java.sql.SQLException
import java.util.Collections

import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.AppPreferences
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

class MyEventInCompanyFragment : HomeEventListFragment(),
    ParseEventResultRunnable.ShowResultListener,
    GetMyEventsFromDbRunnable.OnMainThreadShowMyEventResultListener,
    View.OnClickListener {

    override var typeOfList: TypeOfEventList = TypeOfEventList.COMPANY_MY

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Looked up after super.initView because the logged-out branch below needs it; view must
        // already exist or the !! throws.
        needLoginLnr = view!!.findViewById<LinearLayout>(R.id.needLoginLnr)

        // Stored events are requested before the load so the list can fill from the database. Both
        // results arrive asynchronously, and this code fixes no order between them.
        if (AppPreferences.isUserLoggedIn()) {
            showCashedEvents()
            downloadEvents()

        } else {
            Utils.setVisibility(needLoginLnr, true)
            Utils.setVisibility(view!!.findViewById<ProgressBar>(R.id.progressBar), false)
            // Disabling the SwipeRefreshLayout and clearing isRefreshing keeps a logged-out user
            // from triggering onRefresh.
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_container).isEnabled = false
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
        }
    }

    override fun showEvents(eventBuffer: EventBuffer) {

    }

    override fun onClick(v: View) {
    }

    override fun isMyEvent(): Boolean = true

    override fun cancelSearch() {

    }

    override fun errorLoading() {
    }

    /**
     * Every error first hides the progress bar. AuthFailureError and ParseError then wipe the
     * stored events and pass null to updateEmptyView, while NetworkError, ServerError and
     * TimeoutError keep the current eventList.
     */
    override fun getErrorListener(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            setVisibilityProgressBar(false)

            // Kotlin's when runs only the first branch whose type check matches, and any error
            // type not listed here gets only the progress-bar change.
            when (error) {
                // begin volley error exception block
                is NetworkError -> {
                    updateEmptyView(eventList, false)
                    removeRefresh()
                }
                is ServerError -> {
                    updateEmptyView(eventList, false)
                    removeRefresh()
                }
                is AuthFailureError -> {
                    clearMyEvents()
                    updateEmptyView(null, false)
                    removeRefresh()
                }
                is ParseError -> {
                    clearMyEvents()
                    updateEmptyView(null, false)
                    removeRefresh()
                }
                is NoConnectionError -> {
                    updateEmptyView(eventList, false)
                    removeRefresh()
                    showLongToast(R.string.err_oops_looks_like_we_are_offline)
                }
                is TimeoutError -> {
                    updateEmptyView(eventList, false)
                    removeRefresh()
                    showLongToast("Oops. Timeout error!")
                }
            }
        }
        // end volley error handle block
    }

    /**
     * Deletes every Event row whose is_my column is true through the DAO taken from helper. An
     * SQLException is only printed, so the caller continues either way, and helper must be
     * non-null or the !! throws.
     */
    private fun clearMyEvents() {
        try {
            val helper = helper
            val eventDao = helper!!.getDao(Event::class.java)
            val builder = eventDao.deleteBuilder()
            builder.where().eq("is_my", true)
            builder.delete()
            builder.reset()
        } catch (ex: SQLException) {
            ex.printStackTrace()
        }

    }

    /**
     * Returns null at once. The stored events reach the screen later through a listener callback
     * on this fragment, and helper must be non-null when this runs.
     */
    override fun showCashedEvents(): List<Event>? {
        ExecutorServiceUtil.getCachedThreadPoolService().submit(GetMyEventsFromDbRunnable(this, helper!!))
        return null
    }

    override fun showEvents(events: List<Event>) {
        // The callback can arrive after the fragment is detached, so it returns early instead of
        // touching views or the adapter.
        if (!isAdded) return
        updateEmptyViewOnMain(events, false, false)
        // Collections.synchronizedList wraps the given list rather than copying it, so the adapter
        // shares the caller's list.
        eventsAdapter!!.setEvents(Collections.synchronizedList(events))
    }

    /**
     * Pull-to-refresh and the initial load are both handed to the presenter; this class starts no
     * request itself.
     */
    override fun onRefresh() {
        presenter.onRefreshEvents()
    }

    override fun downloadEvents() {
        presenter.loadEvents()

    }

    override fun updateEvents() {
        Log.v("HomeEventListFragment", "MyEventList send REQUEST ")
    }

    override fun transferDataForSearch(data: SearchParameters) {
    }

    override fun searchEvents(eventBuffer: EventBuffer) {

    }

    /**
     * Local and loaded results both go to setEventsInList with the last two flags false, unlike
     * MyEventList, which passes true and its ticket flag.
     */
    override fun showResultLocal(eventList: List<Event>?, isCachedEvents: Boolean) {
        setEventsInList(eventList, isCachedEvents, false, false)
    }

    override fun showResult(events: List<Event>, isFromCache: Boolean) {
        setEventsInList(events, isFromCache, false, false)
    }

    /**
     * The tapped event is handed over through the shared EventProxy rather than the intent, and
     * the activity result returns under MainActivity.EVENT_DETAILS_RC.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The cast requires the model registered under "event.proxy" to be an EventProxy; any
        // other type throws ClassCastException.
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        eventProxy.openEvent = eventsAdapter!!.getItem(position)
        val intent = Intent(activity, EventDetailsActivity::class.java)
        startActivityForResult(intent, MainActivity.EVENT_DETAILS_RC)
    }

    companion object {
        fun newInstance(): MyEventInCompanyFragment {
            return MyEventInCompanyFragment()
        }

        /**
         * The arguments are attached before the fragment is added; this class's own code reads
         * none of them.
         */
        fun newInstance(arguments: Bundle): MyEventInCompanyFragment {
            val fragment = MyEventInCompanyFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
