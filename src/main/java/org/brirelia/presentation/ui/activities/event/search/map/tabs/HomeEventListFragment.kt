/*
 * Shared base for event-list tabs: subclasses supply the list type, the my-events flag, cached
 * events and a download step, while this class wires up the RecyclerView, pull-to-refresh,
 * empty-state text and progress bar around an injected EventsPresenter. When the view is created,
 * the presenter first gets this fragment as its view and the list type. initView then builds the
 * list, shows the progress bar, seeds the category table when it is empty and may open a pending
 * check-in link. The presenter drives the screen back through the EventsView callbacks for
 * progress, paging limits and scroll enabling. Subclasses push results through setEventsInList,
 * which updates eventList, the adapter and the empty view on the UI thread.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.toolbox.Volley
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.j256.ormlite.android.apptools.OpenHelperManager
import java.sql.SQLException
import java.util.Collections
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils as PresentationUtils
import org.brirelia.presentation.ui.WrapContentLinearLayoutManager
import org.brirelia.presentation.ui.activities.event.api.CategoriesResponse
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.EndlessRecyclerOnScrollListener
import org.brirelia.presentation.ui.activities.event.search.map.EventsAdapter
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.base.BaseFragment
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.features.events.EventsPresenter
import org.brirelia.presentation.ui.features.events.EventsView
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.L

/**
 * Implements EventsView so the presenter can call back into the screen, and OnRefreshListener for
 * the swipe container; the abstract members decide which list is shown and how it is filled.
 */
abstract class HomeEventListFragment : BaseFragment<EventsPresenter>(), EventsView,
    AdapterView.OnItemClickListener, IEventViewer, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown when there are no events; its text switches between the tickets and the general
     * no-results strings.
     */
    protected var emptyView: TextView? = null

    /**
     * Handed to the presenter in onViewCreated before super runs, so subclasses must have it set
     * by then.
     */
    protected abstract var typeOfList: TypeOfEventList
    protected var eventsAdapter: EventsAdapter? = null
    protected var swipeContainer: SwipeRefreshLayout? = null
    protected var needLoginLnr: LinearLayout? = null
    protected var loginTextDesc: TextView? = null
    protected var loginTxt: TextView? = null

    /**
     * Backing field for helper; it stays null until first access and is released and cleared in
     * onDestroy.
     */
    private var databaseHelper: DatabaseHelper? = null

    // Lazily opened ORMLite helper, released in onDestroy
    protected val helper: DatabaseHelper?
        get() {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
            }
            return databaseHelper
        }

    /**
     * List handed to the adapter; it is replaced on a first page or a cached load and appended to
     * on later pages of my events.
     */
    protected var eventList = ArrayList<Event>()
    override var scope: String = "events_scope"

    /**
     * Last requested progress-bar state, recorded even when the fragment is not added and the view
     * is left unchanged.
     */
    protected var isVisibleProgressBar = false

    protected abstract fun isMyEvent(): Boolean

    protected abstract fun showCashedEvents(): List<Event>?
    protected abstract fun downloadEvents()

    override val presenter: EventsPresenter by inject()

    /**
     * Layout manager state restored from the saved bundle in onCreate; it is also the fallback
     * saved again if the list view is gone.
     */
    private var listState: Parcelable? = null
    /**
     * Paging offset read in setEventsInList: 0 means the incoming page replaces the list, and any
     * other value appends to it.
     */
    protected var offset = 0
    protected var mScrollListener: EndlessRecyclerOnScrollListener? = null

    override val contentView: Int
        get() = R.layout.map_search_list_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listState = savedInstanceState?.getParcelable(EXTRA_LIST_STATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is bound to this view and list type before super.onViewCreated runs the
        // base class's view setup.
        presenter.view = this
        presenter.initTypeOfList(typeOfList)

        super.onViewCreated(view, savedInstanceState)

        val ga = resources.getString(R.string.ga_trackingId)
        val tracker = GoogleAnalytics.getInstance(activity!!).newTracker(ga)
        tracker.setScreenName("MapSearchListFragment")
        tracker.send(
            HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Map Search List Fragment")
                .build()
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (view != null) {
            swipeContainer = view!!.findViewById(furniture.expo.R.id.swipe_container)
        }
        swipeContainer!!.setOnRefreshListener(this)

        emptyView = view!!.findViewById(furniture.expo.R.id.emptyView)

        needLoginLnr = view!!.findViewById(R.id.needLoginLnr)
        loginTextDesc = view!!.findViewById(R.id.loginTextDesc)
        loginTxt = view!!.findViewById(R.id.loginTxt)
        // The login link starts the login flow with no extra data.
        loginTxt?.setOnClickListener { view: View ->
            RegisterSnackBar.startLogin(context, null)
        }

        // The adapter and scroll listener are created before the progress bar is shown and
        // categories are loaded, and the refresh spinner is reset afterwards.
        initList()
        setVisibilityProgressBar(true)
        loadCategories()
        swipeContainer!!.isRefreshing = false
        checkToOpenEventDetailsAfterLogin()
    }

    private fun checkToOpenEventDetailsAfterLogin() {
        // A stored check-in link is opened every time this view is set up, but it is cleared only
        // once the user is logged in, so a guest sees it again after logging in.
        val checkInLink = AppPreferences.getCheckInLink
        if (checkInLink != null) {
            openEvent(checkInLink)
            if (AppPreferences.isUserLoggedIn) {
                AppPreferences.setCheckInLink(null)
            }
        }
    }

    private fun openEvent(link: String) {
        val intent = Intent(context, EventDetailsActivity::class.java)
        // The link travels to the details screen as the intent's data URI.
        intent.data = Uri.parse(link)
        startActivity(intent)
    }

    protected fun setVisibilityProgressBar(isVisibility: Boolean) {
        // Recorded first so the flag reflects the request even when the fragment is detached.
        isVisibleProgressBar = isVisibility
        if (isAdded) {
            // Posted through runOnUiThread so callers on any thread can use it; the view lookup
            // happens inside the posted block.
            activity?.runOnUiThread {
                Utils.setVisibility(
                    view!!.findViewById<ProgressBar>(R.id.progressBar),
                    isVisibility,
                    true
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases only when the lazy getter opened a helper, matching that single getHelper call.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper()
            databaseHelper = null
        }
    }

    override fun endOfList() {
        if (mScrollListener != null) {
            // Marks the last page so the scroll listener stops asking for more; clearOffset undoes
            // this when paging restarts.
            mScrollListener!!.setLastPage(true)
        }
    }

    override fun clearOffset() {
        if (mScrollListener != null) {
            mScrollListener!!.setLastPage(false)
        }
    }

    override fun showProgress() {
        setVisibilityProgressBar(true)
    }

    override fun hideProgress() {
        setVisibilityProgressBar(false)
    }

    override fun scrollListener(isEnable: Boolean) {
        if (mScrollListener != null) {
            // Inverted on purpose: enabling scrolling means the listener is no longer loading, so
            // onLoadMore may fire again.
            mScrollListener!!.setLoading(!isEnable)
        }
    }

    protected fun initList() {
        if (activity != null) {
            // Built only once; later calls keep the existing adapter and scroll listener.
            if (eventsAdapter == null) {
                val isMyEvent = isMyEvent()
                eventsAdapter = EventsAdapter(activity!!, isMyEvent)
                // Must run before addOnScrollListener below, which dereferences mScrollListener.
                initScrollListener()
                val recyclerView = view!!.findViewById<RecyclerView>(R.id.listViewEvent)
                if (recyclerView != null) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager != null) {
                        // Applies the saved scroll position to a layout manager that is already
                        // attached, before the WrapContentLinearLayoutManager is set.
                        layoutManager.onRestoreInstanceState(listState)
                    }
                    recyclerView.layoutManager = WrapContentLinearLayoutManager(
                        recyclerView.context
                    )
                    recyclerView.adapter = eventsAdapter
                    recyclerView.addOnScrollListener(mScrollListener!!)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.listViewEvent)
        // Prefers the live layout state; if the view or its layout manager is gone, the state
        // restored in onCreate is saved again so it survives repeated recreation.
        val state = recyclerView?.layoutManager?.onSaveInstanceState() ?: listState
        outState.putParcelable(EXTRA_LIST_STATE, state)
    }

    private fun initScrollListener() {
        mScrollListener = object : EndlessRecyclerOnScrollListener() {
            override fun showUpdateProgress(isVisible: Boolean) {
                eventsAdapter!!.showPaginationProgress(isVisible)
            }

            override fun onLoadMore() {
                // Scrolling near the end asks the presenter for the next page.
                presenter.nextPagination()
            }
        }
    }

    /**
     * Hides the empty view if the new list or the adapter holds events. Otherwise it is shown only
     * when the data source matches connectivity: cached data while offline, or fresh data while
     * online. Example: a cached empty list while online leaves the view untouched until the
     * network result arrives.
     */
    protected fun updateEmptyView(eventList: List<Event>?, isCachedEvents: Boolean) {
        if (emptyView != null && activity != null) {
            if (isAdded) {
                activity!!.runOnUiThread {
                    removeRefresh()
                    if (eventList != null && eventList.isNotEmpty() ||
                        eventsAdapter != null && isAdapterHasEvent()
                    ) {
                        emptyView!!.visibility = View.GONE
                    } else if (isCachedEvents && !PresentationUtils.isOnline() ||
                        !isCachedEvents && PresentationUtils.isOnline()
                    ) {
                        emptyView!!.visibility = View.VISIBLE
                        setVisibilityProgressBar(false)
                        try {
                            // Only my-events lists set the no-results text here; other lists keep
                            // their current text.
                            if (isMyEvent()) {
                                emptyView!!.text = resources.getString(R.string.no_results)
                            }
                        } catch (e: IllegalStateException) {
                            Log.e(
                                HomeEventListFragment::class.java.name, "updateEmptyView", e
                            )
                        }
                    }
                }
            }
        }
    }

    protected fun removeRefresh() {
        if (isAdded) {
            activity?.runOnUiThread { swipeContainer?.isRefreshing = false }
        }
    }

    private fun loadCategories() {
        try {
            val helper = this.helper
            // Categories are fetched from the server only when the local table is empty; otherwise
            // the stored rows are kept.
            val categories = helper!!.getDao(Category::class.java)
            val list = categories.queryForAll()
            if (list.size == 0) {
                val url =
                    "https://api.events-service.example/api/v3/events/categories?lang=${AppPreferences.userPrefLanguage}"
                L.d("URL:$url")
                val request = LoadCategoriesRequest(
                    this,
                    url, url,
                    object : VolleySuccessListener<CategoriesResponse, JSONObject>() {
                        override fun onResult(response: CategoriesResponse) {
                            try {
                                L.d(response.toString())
                                // Saving happens inside the network callback, outside the outer
                                // try, so its SQLException is caught here.
                                saveList(response.categories)
                            } catch (e: SQLException) {
                                L.e(e.toString())
                            }
                        }
                    },
                    LoadCategoriesErrorListener
                )
                RequestQueueUtil.addRequest(activity, request)
                Volley.newRequestQueue(activity!!).add(request)
            }
        } catch (e: SQLException) {
            // Covers failures of the DAO lookup and the local query.
            Log.e("Load categories error: ", e.toString())
        }
    }

    @Throws(SQLException::class)
    private fun saveList(list: List<Category>) {
        // Takes its own helper from OpenHelperManager instead of using the lazy field.
        val helperForThread = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        val dao = helperForThread.getDao(Category::class.java)
        var category: Category
        val size = list.size
        for (i in 0 until size) {
            category = list[i]
            // Looks up the stored row by id so the user's isChecked choice survives a refresh. For
            // example, a stored category 5 with isChecked true keeps true after the server copy of
            // category 5 is saved.
            val oldCategoryQuery = dao.queryBuilder().where()
                .eq("id", category.id).queryForFirst()
            if (oldCategoryQuery != null) {
                category.isChecked = oldCategoryQuery.isChecked
            }
            // Inserts new ids and overwrites existing rows.
            dao.createOrUpdate(category)
        }
    }

    protected fun setEventsInList(
        events: List<Event>?,
        isCachedEvents: Boolean,
        isMy: Boolean,
        isTicketScreen: Boolean
    ) {
        if (!isAdded) return

        activity?.runOnUiThread {
            events?.let { list ->
                updateEmptyViewOnMain(ArrayList(list), isCachedEvents, isTicketScreen)
            }

            // A null or empty result only updates the empty view; the adapter keeps its current
            // events.
            if (events == null || events.isEmpty()) return@runOnUiThread
            // Fresh my-events pages use the offset: at 0 the adapter is cleared and the list
            // replaced, while at 20 the new page is appended to the current list. Cached results
            // and other lists always replace the whole list.
            if (!isCachedEvents && isMy) {
                if (offset == 0) {
                    eventsAdapter?.clear(false)
                    // This cast requires callers to pass an ArrayList; any other List type throws
                    // ClassCastException.
                    this.eventList = events as ArrayList<Event>;
                } else {
                    this.eventList.addAll(events)
                }
            } else {
                this.eventList = events as ArrayList<Event>;
            }
            // The synchronized wrapper is backed by eventList itself, not a copy of it.
            eventsAdapter?.setEvents(Collections.synchronizedList(this.eventList))
        }
    }

    /**
     * Runs on the caller's thread (setEventsInList calls it on the UI thread) and absorbs the
     * IllegalStateException that changeViewVisibility may raise.
     */
    fun updateEmptyViewOnMain(
        eventList: List<Event>,
        isCachedEvents: Boolean,
        isTicketScreen: Boolean
    ) {
        if (emptyView != null && activity != null) {
            try {
                changeViewVisibility(
                    eventList,
                    isCachedEvents,
                    isTicketScreen
                )
            } catch (e: IllegalStateException) {
                Log.e(
                    HomeEventListFragment::class.java.name, "updateEmptyView", e
                )
            }
        }
    }

    @Throws(IllegalStateException::class)
    private fun changeViewVisibility(
        eventList: List<Event>,
        isCachedEvents: Boolean,
        isTicketScreen: Boolean
    ) {
        // Loading counts as finished when the result source matches connectivity; a cached result
        // while online leaves the spinner running for the network result.
        if (isCachedEvents && !PresentationUtils.isOnline() || !isCachedEvents && PresentationUtils.isOnline()) {
            setVisibilityProgressBar(false)
            removeRefresh()
        }
        // The empty text needs no incoming events, an empty adapter and the same
        // source/connectivity match. Example: offline with a cached empty list shows it, while
        // offline with a fresh empty list hides it.
        if (eventList.isEmpty() && !isAdapterHasEvent() && (isCachedEvents && !PresentationUtils.isOnline() ||
                    !isCachedEvents && PresentationUtils.isOnline()
            )
        ) {
            val message =
                if (isTicketScreen) R.string.no_results_tickets else R.string.no_results
            emptyView!!.text = resources.getString(message)
            Utils.setVisibility(emptyView, true, true)
        } else {
            Utils.setVisibility(emptyView, false, true)
        }
    }

    private fun isAdapterHasEvent(): Boolean {
        // Requires eventsAdapter to be set; initList creates it during initView.
        return eventsAdapter!!.itemCount > 0
    }

    companion object {
        /**
         * Bundle key under which the RecyclerView layout state is saved and restored.
         */
        protected const val EXTRA_LIST_STATE = "ListState"
    }
}
