/*
 * Runs the event search screen. It places a tab list fragment in a container, keeps a list of
 * IEventViewer objects and one shared EventBuffer, and sends show, search and error calls to every
 * viewer in that list. Search input comes from FilterActivity results, loader results or saved
 * preferences and becomes a QueryEventsCategory. When online, that query becomes a query-string
 * request on the request queue; when offline, it goes to SearchCashedEventsRunnable. Responses are
 * parsed on a cached thread pool by ParseEventRunnable, which fills eventBuffer and calls back
 * here, and those callbacks move to the UI thread before they touch any viewer.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.android.volley.Response
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.VisibleRegion
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao

import java.net.URLEncoder
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.PermissionRequestFragment
import org.brirelia.presentation.ui.activities.FilterActivity
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.activities.event.api.Geo
import org.brirelia.presentation.ui.activities.event.async.EventsCategoryLoader
import org.brirelia.presentation.ui.activities.event.async.MyEventLoader
import org.brirelia.presentation.ui.activities.event.async.MyEventsUpdateLoader
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.async.query.QueryEventsCategory
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.MapSearchFragment
import org.brirelia.presentation.ui.activities.event.search.map.ShowLoadingListener
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ParseEventRunnable
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.core.BaseFragment
import org.brirelia.presentation.ui.core.api.JsonObjectRequest
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.event.utils.ParseEventResultRunnable
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil
import org.brirelia.presentation.ui.transport.SearchCitiesEditView
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.OneEventFireListener

/**
 * Acts as the listener for map camera moves, loaders, permission results, parse results and event
 * notifications, so other components report back through these interface methods.
 */
class BaseEventFragment : BaseFragment(),MapSearchFragment.OnCameraChangedListener,
        LoaderManager.LoaderCallbacks<Any>,
        GoogleApiClient.OnConnectionFailedListener,
        PermissionRequestFragment.OnRequestPermissionsListener,
        ParseEventResultRunnable.ShowResultListener,
        ShowLoadingListener, OneEventFireListener {

    companion object {
        val FRAGMENT_TAG: String = BaseEventFragment::class.java.simpleName
        var DEFAULT_TEXT = "ALL CITY"
            private set

        fun newInstance(): BaseEventFragment =
               BaseEventFragment()
    }

    /**
     * Holds the last region reported by onMapCameraUpdated and stays null until the map reports
     * one. It is read when search requests are built.
     */
    private var lastVisibleRegion: VisibleRegion? = null

    private var mapFragment: MapSearchFragment? = null
    private var baseTabEventsFragment: BaseTabEventsFragment? = null
    private var fragment: CompanyEventFragment? = null

    private var cityIndicator: TextView? = null
    private var isListShow: Boolean = false
    private var isMapShow: Boolean = true // not use fro this time
    /**
     * Created in initViewers and handed to ParseEventRunnable, which fills it. showEvents and
     * searchEvents pass this same instance to every viewer, so they dereference it with !! and
     * need initViewers to have run first.
     */
    internal var eventBuffer: EventBuffer? = null
    /**
     * Receives every fan-out call. It stays null until initViewers runs, and addEventViewer keeps
     * each viewer in it only once.
     */
    private var eventViewerList: MutableList<IEventViewer>? = null
    private var mDatabaseHelper: DatabaseHelper? = null
    private var mSearchCity: SearchCitiesEditView? = null

    /**
     * Set to whole seconds since the epoch. Integer division drops the milliseconds, so 12345678
     * ms becomes 12345.
     */
    private var currentTime: Long = 0

    /**
     * Returns only Category rows whose "checked" column is true. If the query throws SQLException,
     * the empty list from the first line is returned instead, so callers see no categories rather
     * than an exception.
     */
    private fun getCategories(): List<Category> {
        var categoryList: List<Category> = ArrayList()
        try {
            categoryList = getHelper()!!.getDao<Dao<Category, Int>, Category>(Category::class.java).queryBuilder().where()
                    .eq("checked", true).query()
        } catch (e: SQLException) {
        }
        return categoryList
    }

    /**
     * True only while the fragment is added and not detached. onActivityResult checks it before
     * acting on filter results.
     */
    private val isAvailable: Boolean
        get() = this.isAdded && !this.isDetached


    /**
     * Gets the ORMLite helper on first use and reuses the cached instance afterwards. It needs an
     * attached activity the first time.
     */
    private fun getHelper(): DatabaseHelper? {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        }
        return mDatabaseHelper
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSearchCity = view.findViewById(R.id.location)


        currentTime = System.currentTimeMillis() / 1000


        // Sends one open_screen UI event to the analytics tracker each time the view is created.
        val trackingId = resources.getString(R.string.ga_trackingId)
        val tracker = GoogleAnalytics.getInstance(activity!!).newTracker(trackingId)
        tracker.setScreenName("EventsFragment")
        tracker.send(HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Events Fragment")
                .build())


    }

    override fun getContentView(): Int = R.layout.activity_event_search_map

    /**
     * Skips all setup when there is no context. initViewers creates eventBuffer and the viewer
     * list before loadCashedEvents runs, and the later fan-out methods dereference both with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        context?.apply {
            MapsInitializer.initialize(this)
            setHasOptionsMenu(true)
            initWidget()
            initViewers()
            loadCashedEvents()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        context?.apply {
        }
    }

    /**
     * The QR action has three outcomes: a logged-out user sees the register snackbar; a logged-in
     * user without camera permission gets a permission fragment and the method returns true at
     * once; otherwise the scanner opens. Every path except the early return falls through to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> showFilter()
            R.id.action_list -> showEventAsList()
            R.id.action_map -> showEventAsMap()
            R.id.action_qr_code -> if (AppPreferences.isUserLoggedIn) {
                if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    startPermissionFragment(Manifest.permission.CAMERA)
                    return true
                } else {
                    openQrScan()
                }
            } else {
               RegisterSnackBar.showSnackbar(getView(), context!!,null)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {

        resetActionBar()
        super.onDestroyView()
    }

    /**
     * Invalidates the options menu for every result, then handles only FilterActivity results. OK
     * reads the search fields from the extras, with 0 meaning no date and the city falling back to
     * the saved default city. CANCELED resets the indicator text and cancels the search in the tab
     * fragments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activity!!.invalidateOptionsMenu()
        if (requestCode == FilterActivity.REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (data == null) return
                    val bundle = data.extras
                    // Results that arrive while the fragment is not attached, or that lack the
                    // SEARCH_QUERY key, are ignored.
                    if (isAvailable && bundle != null && bundle.containsKey("SEARCH_QUERY")) {
                        val query = bundle.getString("SEARCH_QUERY", "")
                        val from = bundle.getLong("SEARCH_FROM", 0)
                        val to = bundle.getLong("SEARCH_TO", 0)
                        val city = bundle.getLong("SEARCH_CITY_INDEX", AppPreferences.getDefaultCityId())
                        @Suppress("UNCHECKED_CAST")
                        val categoryList = bundle.getSerializable("SEARCH_CATEGORY_LIST") as ArrayList<Category>
                        // Refreshes the city indicator before the new search reaches the viewers.
                        setCityindicator()
                        transferDataForSearch(query, from, to, city, categoryList)
                    }
                }
                Activity.RESULT_CANCELED -> {
                    cityIndicator!!.text = getString(R.string.city_indicator_default)
                    cancelSearch()
                }
            }
        }
    }

    /**
     * Builds SearchParameters once and passes them only to viewers that are BaseTabEventsFragment.
     * Viewers of any other type are skipped.
     */
    private fun transferDataForSearch(query: String,
                                      fromDate: Long?,
                                      toDate: Long?,
                                      cityIndex: Long?,
                                      categoryList: ArrayList<Category>) {

        val data = prepareData(query, fromDate, toDate, cityIndex, categoryList)
        for (eventViewer in eventViewerList!!) {
            if (eventViewer is BaseTabEventsFragment) {
                eventViewer.transferDataForSearch(data)
            }
        }
    }

    /**
     * Cancels the search only in viewers that are BaseTabEventsFragment, as transferDataForSearch
     * does.
     */
    private fun cancelSearch() {
        for (eventViewer in eventViewerList!!) {
            if (eventViewer is BaseTabEventsFragment) {
                eventViewer.cancelSearch()
            }
        }
    }

    /**
     * Formats dates given in milliseconds as yyyy-MM-dd, using the user's preferred language as
     * the locale. A null or 0 date becomes null, so that bound is left open. Category objects are
     * reduced to their ids, so categories 3 and 7 become [3, 7], and the city index is narrowed to
     * Int.
     */
    private fun prepareData(query: String, fromDate: Long?,
                            toDate: Long?,
                            cityIndex: Long?,
                            categoryList: ArrayList<Category>): SearchParameters {

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale(AppPreferences.getUserPrefLanguage()))
        val string_from_date = if (fromDate != null && fromDate != 0L) dateFormat.format(Date(fromDate)) else null
        val string_to_date = if (toDate != null && toDate != 0L) dateFormat.format(Date(toDate)) else null

        val cityI = cityIndex?.toInt()

        val transfList: MutableList<Int> = java.util.ArrayList()

        for (category in categoryList) {
            transfList.add(category.id)
        }

        return SearchParameters(query, string_from_date, string_to_date, cityI, transfList)
    }


    /**
     * Hides the title, logo and home icon, shows the up arrow and sets the inflated city indicator
     * as the custom view.
     */
    private fun showActionBarFull(actionBar: ActionBar) {
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayUseLogoEnabled(false)
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.customView = inflateCityindIcator()
    }

    private fun showActionBarMini(actionBar: ActionBar) {
        actionBar.setDisplayShowTitleEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.title = getString(R.string.app_name).toUpperCase()
    }


    /**
     * Restores the title, logo and home icon and removes the custom view. onDestroyView calls it
     * before super, so the host activity's bar does not keep showing this fragment's city
     * indicator.
     */
    private fun resetActionBar() {
        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayUseLogoEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowCustomEnabled(false)
        }
    }

    /**
     * Inflates with no parent and stores the TextView in cityIndicator, which setCityindicator and
     * onActivityResult later dereference. Tapping the indicator opens the filter screen.
     */
    private fun inflateCityindIcator(): View {
        val navigationCustomView = activity!!.layoutInflater
                .inflate(R.layout.actionbar_event_city_indicator, null, false)
        cityIndicator = navigationCustomView.findViewById(R.id.city_indicator)
        cityIndicator!!.setOnClickListener { showFilter() }
        setCityindicator()
        return navigationCustomView
    }

    /**
     * Empty text, as after a fresh inflation, gets the default label. Otherwise the saved search
     * city wins over the current city, and if both are null the existing text stays.
     */
    private fun setCityindicator() {
        val searchText = cityIndicator!!.text
        if (searchText.isEmpty()) {
            cityIndicator!!.text = getString(R.string.city_indicator_default)
        } else {
            if (AppPreferences.getSearchFieldCity() != null) {
                cityIndicator!!.text = AppPreferences.getSearchFieldCity()
            } else if (AppPreferences.getCurrentCity() != null) {
                cityIndicator!!.text = AppPreferences.getCurrentCity()
            }
        }
    }

    /**
     * Does nothing for null. commitAllowingStateLoss lets the transaction run even after the
     * activity has saved its state, instead of throwing.
     */
    private fun showFragment(fragment: Fragment?) {
        if (fragment == null) return
        activity!!.supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
    }

    /**
     * Mirrors showFragment: null is ignored and the hide commits with state loss allowed.
     */
    private fun hideFragment(fragment: Fragment?) {
        if (fragment == null) return
        activity!!.supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
    }


    /**
     * Gives the shared buffer to every registered viewer. It must run on the UI thread, which is
     * why the callbacks below post it there.
     */
    private fun showEvents() {
        for (eventViewer in eventViewerList!!) eventViewer.showEvents(eventBuffer!!)
    }

    /**
     * Tells every registered viewer that loading failed.
     */
    internal fun errorLoadingEvents() {
        for (eventViewer in eventViewerList!!) eventViewer.errorLoading()
    }

    /**
     * Passes the shared buffer to every viewer's searchEvents.
     */
    private fun searchEvents() {
        for (eventViewer in eventViewerList!!) eventViewer.searchEvents(eventBuffer!!)
    }

    override fun onLoaderReset(loader: Loader<Any>) {}

    /**
     * Handles only the events-category loader. Its result is treated as a QueryEventsCategory and
     * sent as a network search that aborts earlier requests, with the filter flag off.
     */
    override fun onLoadFinished(loader: Loader<Any>, data: Any) {
        when (loader.id) {
            R.id.loader_load_events_category -> searchEvents(lastVisibleRegion, data as QueryEventsCategory, true, false)
        }
    }

    /**
     * Both named loader ids need a non-null bundle. Any other id creates a MyEventLoader.
     */
    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Any> {
        return ((when (id) {
            R.id.loader_update_my_event -> MyEventsUpdateLoader(activity, bundle!!)
            R.id.loader_load_events_category -> EventsCategoryLoader(activity, bundle!!)
            else -> MyEventLoader(activity)
        })) as Loader<Any>
    }

    /**
     * Only records the region, which the next search picks up.
     */
    override fun onMapCameraUpdated(region: VisibleRegion) {
        lastVisibleRegion = region
    }


    /**
     * Each call replaces eventBuffer with a new instance. The viewer list survives repeated calls,
     * so viewers are not lost when the view is rebuilt.
     */
    private fun initViewers() {
        eventBuffer = EventBuffer()
        if (eventViewerList == null) eventViewerList = ArrayList()
        initEventMap()
        initEventList()
    }

    private fun initCompanyEventList() {
        if (fragment == null)
            fragment = CompanyEventFragment.newInstance()
        addFragment(fragment!!, false, R.id.fragments_conteiner_events)
        addEventViewer(baseTabEventsFragment)
    }

    /**
     * The tab fragment is created and added to the container only once. Registering it again is
     * harmless because addEventViewer skips duplicates.
     */
    private fun initEventList() {
        if (baseTabEventsFragment == null) {
            baseTabEventsFragment = BaseTabEventsFragment.newInstance()
            addFragment(baseTabEventsFragment!!, false, R.id.fragments_conteiner_events)
        }
        addEventViewer(baseTabEventsFragment)
    }

    private fun initEventMap() {
        if (!isAdded) return
    }

    internal fun showCashesEvents(eventList: List<Event>) {
        if (!isAdded) return
    }

    /**
     * A null viewer is ignored. The contains check stops one viewer from receiving each fan-out
     * twice.
     */
    private fun addEventViewer(eventViewer: IEventViewer?) {
        if (eventViewer == null) return
        if (!eventViewerList!!.contains(eventViewer)) eventViewerList!!.add(eventViewer)
    }


    /**
     * Passes the permission name under the "PERMISSION NAME" argument key, sets this fragment as
     * the listener and target with request code 11, and adds the fragment to the events container.
     * The outcome arrives through permissionGranted or permissionDenied.
     */
    private fun startPermissionFragment(permission: String) {
        val permissionFragment = PermissionRequestFragment()
        permissionFragment.mOnRequestPermissionsListener = this
        val bundle = Bundle()
        bundle.putString("PERMISSION NAME", permission)
        permissionFragment.arguments = bundle
        permissionFragment.setTargetFragment(this, 11)
        addFragment(permissionFragment, false, R.id.fragments_conteiner_events)
    }

    /**
     * A granted permission continues straight to the QR scanner, the step that was blocked in
     * onOptionsItemSelected.
     */
    override fun permissionGranted(permissionName: String) {
        openQrScan()
    }

    override fun permissionDenied(messageDenied: String?) {
    }

    /**
     * Called from the parsing thread, so the buffer update and the fan-out both run on the UI
     * thread. The events replace what the buffer held, and isFromCache does not change the
     * handling.
     */
    override fun showResult(events: List<Event>, isFromCache: Boolean) {
        if (!isAdded) return
        activity!!.runOnUiThread {
           eventBuffer!!.setEvents(events)
            showEvents()
        }
    }


    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    /**
     * Sets up the full action bar only when the host activity has a support action bar.
     */
    private fun initWidget() {
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.let { showActionBarFull(it) }
    }


    /**
     * Saves the map location before hiding the map, then invalidates the menu so it is rebuilt for
     * the new mode.
     */
    private fun showEventAsList() {
        mapFragment?.saveMapLocation()

        showFragment(baseTabEventsFragment)
        hideFragment(mapFragment)
        isListShow = false
        isMapShow = true
        activity!!.invalidateOptionsMenu()
    }

    private fun showEventAsMap() {
        showFragment(mapFragment)
        hideFragment(baseTabEventsFragment)
        isListShow = true
        isMapShow = false
        activity!!.invalidateOptionsMenu()
    }

    private fun openQrScan() {
        startActivity(Intent(activity, CameraActivity::class.java))
    }


    /**
     * Does nothing when detached. The result comes back through onActivityResult under
     * FilterActivity.REQUEST_CODE.
     */
    private fun showFilter() {
        if (activity == null) return
        startActivityForResult(Intent(activity, FilterActivity::class.java), FilterActivity.REQUEST_CODE)
    }


    /**
     * Runs the same UI-thread fan-out that showResult does, but without changing the buffer.
     */
    override fun onEventFire() {
        if (!isAdded) return
        activity!!.runOnUiThread{
            showEvents()
        }
    }

    override fun onShowLoading() {}

    /**
     * Posts the no-argument searchEvents fan-out to the UI thread, and only while the fragment is
     * added.
     */
    override fun onEventSearch() {
        if (!isAdded) return
        activity!!.runOnUiThread{searchEvents()}
    }

    /**
     * load events from cash
     */
    private fun loadCashedEvents() {
        // Cached events load only when the event filter preference is off. runOnUiThread runs the
        // runnable at once if the caller is already on the UI thread.
        if (!AppPreferences.isEventFilterEnabled()) activity!!
                .runOnUiThread(LoadCashedEventsRunnable(this))
    }

    /**
     * Builds a category query from the saved search fields
     */
    internal fun buildQueryEventsCategory(): QueryEventsCategory {
        // Combines the checked categories from the database with the saved search name, dates and
        // city.
        val query =  QueryEventsCategory()
        query.categoryList = getCategories()
        query.fromDate = AppPreferences.getSearchFieldStartDate()
        query.toDate = AppPreferences.getSearchFieldEndDate()
        query.query = AppPreferences.getSearchFieldEventName()
        query.city = AppPreferences.getSearchFieldCity()
        return query
    }

    /**
     * Preparation request for search events
     */
    private fun initSearchQuery(query: String?,
                                fromDate: Long,
                                toDate: Long,
                                cityIndex: Long,
                                categoryList: List<Category>?) {
        var categoryLists = categoryList
        var newQuery = query
        var newFromDate = fromDate
        var newToDate = toDate

        if (!AppPreferences.isEventFilterEnabled()) {
            categoryLists = categoryList
            newQuery = query
            newFromDate = fromDate
            newToDate = toDate
        } else {
            if (categoryLists.isNullOrEmpty()) {
                categoryLists = getCategories()
            }
            newQuery = AppPreferences.getSearchFieldEventName()
            newToDate = AppPreferences.getSearchFieldEndDate()
            newFromDate = AppPreferences.getSearchFieldStartDate()
            if (newQuery == null) newQuery = query
            if (newFromDate <= 0) newFromDate = fromDate
            if (newToDate <= 0) newToDate = toDate
        }
    val queryCategory= QueryEventsCategory()

        queryCategory.setCategoryList(categoryLists)
        queryCategory.setFromDate(newFromDate)
        queryCategory.setToDate(newToDate)
        queryCategory.setCityIndex(cityIndex)
        queryCategory.setQuery(newQuery)
        val args = Bundle()
        args.putSerializable("EVENTS_CATEGORY_QUERY_TAG", queryCategory)
        searchEvents(lastVisibleRegion, queryCategory, true, AppPreferences.isEventFilterEnabled())

    }

    /**
     * Online: the request is built, any queued requests with the same tag are cancelled first when
     * abortRequests is true, and the new request is enqueued. An InternalError while building or
     * enqueuing is logged, not thrown. Offline: the query goes to SearchCashedEventsRunnable on
     * the UI thread with the same filter flag.
     */
    private fun searchEvents(visibleRegion: VisibleRegion?, queryEventsCategory: QueryEventsCategory, abortRequests: Boolean, filter: Boolean) {
        lastVisibleRegion = visibleRegion // for this fragment not use visibleRegion

        if (OnlineUtil.isOnline) {
            try {
                val jsonRequest = getJSONArrayRequest(filter, queryEventsCategory)
                if (abortRequests) requestQueue!!.cancelAll(jsonRequest.tag)
                requestQueue!!.add(jsonRequest)
            } catch (e: InternalError) {
                Log.e(BaseEventFragment::class.java.simpleName, e.toString())
            }

        } else {

            activity!!.runOnUiThread(SearchCashedEventsRunnable(this, queryEventsCategory, filter))
        }
    }

    /**
     * Always starts with lang, then adds the other parameters in a fixed order. For language "en",
     * query "jazz night", fromDate 0, category ids 2 and 5 and city index 3, the appended string
     * is "?lang=en&title=jazz+night&category[][id]=2&category[][id]=5&city=3". URLEncoder turns
     * the space into "+".
     */
    private fun buildSearchUrl(url: String, visibleRegion: VisibleRegion?, queryEventsCategory: QueryEventsCategory): String {

        val buffer = StringBuilder(url)
        buffer.append("?").append("lang=").append(AppPreferences.getUserPrefLanguage())
        val title = queryEventsCategory.query
        // A null or blank title leaves the title parameter out entirely.
        if (!title.isNullOrBlank()) {
            buffer.append("&").append("title=").append(URLEncoder.encode(title, "UTF-8"))
        }
        // A date of 0 or less leaves that bound out of the URL.
        if (queryEventsCategory.fromDate > 0) {
            val from = SimpleDateFormat("yyyy-MM-dd").format(Date(queryEventsCategory.fromDate))
            buffer.append("&").append("date_from=").append(from)
        }
        if (queryEventsCategory.toDate > 0) {
            val to = SimpleDateFormat("yyyy-MM-dd").format(Date(queryEventsCategory.toDate))
            buffer.append("&").append("date_to=").append(to)
        }
        buffer.append(getCategory(queryEventsCategory.categoryList))

        // A city index of 0 is still sent, and only a negative index drops the city parameter.
        if (queryEventsCategory.cityIndex >= 0) {
            buffer.append("&").append("city=").append(queryEventsCategory.cityIndex)
        }

        L.e("${buffer}")
        return buffer.toString()
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise it adds one "&category[][id]="
     * pair per category, each with its own leading "&" so it can be appended directly after the
     * other parameters.
     */
    private  fun getCategory(categoryList: List<Category>?):String {
        val buffer = StringBuilder()
        if (categoryList.isNullOrEmpty()) {
            return ""
        } else {
            for (category in categoryList) {
                buffer.append("&").append("category[][id]=" + category.id)
            }
        }
        return buffer.toString()
    }

    private fun getGeo(visibleRegion: VisibleRegion): Geo {
        val geo = Geo()
        geo.setLatitude(visibleRegion.latLngBounds.northeast.latitude)
        geo.setLongitude(visibleRegion.latLngBounds.northeast.longitude)
        geo.setLatitude2(visibleRegion.latLngBounds.southwest.latitude)
        geo.setLongitude2(visibleRegion.latLngBounds.southwest.longitude)
        return geo
    }

    /**
     * Builds the URL from lastVisibleRegion and the query. The returned request carries a success
     * listener that parses off the UI thread and an error listener that knows the filter flag and
     * the query.
     */
    private  fun getJSONArrayRequest(isFilter: Boolean , queryEventsCategory: QueryEventsCategory):JsonObjectRequest  {
        val urlRequest = buildSearchUrl("https://service.example/api/events", lastVisibleRegion, queryEventsCategory)
        return LoadEventsRequest(this, urlRequest, isFilter, queryEventsCategory, urlRequest, getResponseListener(isFilter), getResponseErrorListener(isFilter, queryEventsCategory))

    }

    /**
     * Each response is handed to a cached thread pool, so JSON parsing does not block the UI
     * thread. ParseEventRunnable gets this fragment for both listener arguments and writes into
     * the shared eventBuffer.
     */
    private  fun getResponseListener(isFilter: Boolean): Response.Listener<JSONObject> {
        return object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                if (!isAdded && eventBuffer != null) return

                val cached = ExecutorServiceUtil.getCachedThreadPoolService()

                cached.submit(ParseEventRunnable(
                        activity!!.baseContext,
                        response!!,
                        eventBuffer!!,
                        this@BaseEventFragment,
                        this@BaseEventFragment,
                        isFilter))
            }
        }
    }

    /**
     * The error listener keeps the filter flag and the query, so failure handling can refer to the
     * search that failed.
     */
    private fun getResponseErrorListener(isFilter: Boolean, queryEventsCategory: QueryEventsCategory): Response.ErrorListener {
        return LoadEventsErrorListener(this, isFilter, queryEventsCategory)
    }


}
