/*
 * Shows one tab of an event's attendee list in a RecyclerView; the tab kind comes from the
 * fragment arguments and decides how each page of check-in records is filtered. The host activity
 * does the fetching. Scrolling to the end asks it for the next page through
 * OnFragmentUpdateDataListener, and search text longer than two characters goes to it through
 * OnFragmentSearchVisitors. It then pushes results back through updateList, setSearchVisitors or
 * showSnackBar. The friends, region and favorite tabs need a logged-in user and otherwise show a
 * login prompt, and empty results swap an inflated view into a placeholder container. Tapping a
 * person opens a profile, meeting planner or chat, and toggling a favorite sends a request whose
 * response updates the item.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.InflateException
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.facebook.CallbackManager
import com.google.android.material.snackbar.Snackbar
import com.perm.kate.api.Api

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONObject
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.data.repository.networking.models.UserMeetingProfileModel
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.chat.PersonalChatActivity
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.activities.event.api.EventPeopleStaticTabsListJSONRequest
import org.brirelia.presentation.ui.activities.event.api.FavoriteRequest
import org.brirelia.presentation.ui.activities.event.async.SendProfileTask
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragment
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.EndlessTabsRecyclerOnScrollListener
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.EventRefreshTabListener
import org.brirelia.presentation.ui.activities.people.friends.adapters.PeopleListAdapter
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.features.networking.activity.NetworkingActivity
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.transport.SearchCitiesEditView
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.SystemUtils

class EventUserListFragment: BaseFragment(), EventRefreshTabListener, View.OnClickListener,
        PeopleListAdapter.OnFavoriteChangeListener, PeopleListAdapter.OnItemClickListener,
        PeopleListAdapter.OnClickListener {

    /**
     * Set in onAttach from the host activity; FavoriteResponse calls it after a favorite toggle
     * succeeds so the host can refresh its tabs.
     */
    private var mOnTabRefreshListener: OnTabRefreshListener? = null
    private var needLoginLnr: LinearLayout? = null
    private var loginTextDesc: TextView? = null
    private var mainContent: RelativeLayout? = null
    private var mProgressBar: ProgressBar? = null

    private var peopleListAdapter: PeopleListAdapter? = null
    private var userRecyclerView: RecyclerView? = null
    private var event: Event? = null
    private var parentEmptyView: FrameLayout? = null
    private var emptyView: View? = null
    private var citiesEditView: SearchCitiesEditView? = null
    /**
     * Tab kind read from the USER_CHECKIN_TAG argument. loadUserList filters for "friends",
     * "from_region", "favorite" and "all", and any other value, or null, shows the list
     * unfiltered. The tab name is also passed to the host for paging and search.
     */
    private var type: String? = null
    private var isFaceBook = false
    private var isVK = false
    private var isTwitter = false
    private var fbCallbackManager: CallbackManager? = null
    private var api: Api? = null
    /**
     * Copy of the last list handed to the adapter from loadUserList's fallback branch or
     * updateUserList. Closing the search view puts it back in the adapter, replacing search
     * results.
     */
    private var mPassengerList: List<CheckInPeopleResponse>? = null
    private var mScrollListenerTabs: EndlessTabsRecyclerOnScrollListener? = null
    private var mListener: OnFragmentUpdateDataListener? = null
    /**
     * Copied from the event in loadUserList, so it stays 0 until a list has loaded. It is then
     * passed to the profile and networking screens.
     */
    private var eventId: Long = 0
    private var mView: View? = null
    private var mainView: View? = null
    private var mSearchListener: OnFragmentSearchVisitors? = null

    override val contentView: Int
        get() = R.layout.event_user_list_fragment

    interface OnFragmentUpdateDataListener {
        fun onFragmentUpdateDataListener(tabName: String)
    }

    interface OnFragmentSearchVisitors {
        fun onFragmentSearchVisitors(tabName: String, searchText: String)
    }

    interface OnTabRefreshListener {
        fun tabRefresh()
    }

    /**
     * Deliberately empty; a tab reloads only when the host calls updateList.
     */
    override fun refreshTab() {
    }

    /**
     * An activity that implements OnTabRefreshListener is also cast to the other two listener
     * interfaces, so it must implement all three. If it does not implement OnTabRefreshListener,
     * none of the listeners is stored.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnTabRefreshListener) {
            mOnTabRefreshListener = context
            mListener = context as OnFragmentUpdateDataListener
            mSearchListener = context as OnFragmentSearchVisitors
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        initFacebookSession(savedInstanceState)
    }

    /**
     * Binds the layout views, then reads the arguments. If reading them throws,
     * getDataFromArguments returns true and the adapter and scroll listener are never created.
     * Later calls such as updateList depend on those, so they must not be made in that case.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mView = view
        if (mView != null) {
            mainContent = mView!!.findViewById(R.id.mainContent)
            needLoginLnr = mView!!.findViewById(R.id.needLoginLnr)
            loginTextDesc = mView!!.findViewById(R.id.loginTextDesc)
            mProgressBar = mView!!.findViewById(furniture.expo.R.id.progressBar)
            userRecyclerView = mView!!.findViewById(R.id.event_people_list)
            parentEmptyView = mView!!.findViewById(R.id.event_people_empty_view)
        }
        if (getDataFromArguments()) return
        initListView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search_view, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The search view is set up here rather than in onCreateOptionsMenu, so its listeners and text
     * color are applied each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val searchManager = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView

        searchView.findViewById<EditText>(R.id.search_src_text).setTextColor(resources.getColor(R.color.white))

        searchView.setOnQueryTextListener(onQueryTextListener)
        // Closing search restores the full list kept in mPassengerList. A copy is passed so the
        // adapter does not share the saved list.
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                if (mPassengerList != null) {
                    val list: MutableList<CheckInPeopleResponse> = ArrayList(mPassengerList!!)
                    peopleListAdapter!!.addItems(list as ArrayList<CheckInPeopleResponse>)
                }
                return false
            }

        })
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.getComponentName()))
    }

    /**
     * Filtering is not done locally: the query is forwarded to the host along with this tab's
     * type, and results come back through setSearchVisitors or showSnackBar.
     */
    private val onQueryTextListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            if (TextUtils.isEmpty(newText)) {
                return false
            }
            // The length is checked before trimming. "ann" is sent, "an" is not, and "  a" passes
            // the check and is sent as "a". Returning true marks the change as handled; submit
            // returns false so the SearchView's default handling still runs.
            if (newText.length > 2) {
                val searchText = newText.trim { it <= ' ' }
                if (peopleListAdapter != null && !TextUtils.isEmpty(searchText)) {
                    mSearchListener!!.onFragmentSearchVisitors(type!!, searchText)
                }
                return true
            }
            return false
        }

    }

    /**
     * Returns true only when reading the bundle throws a RuntimeException, which tells initView to
     * stop. Missing keys simply leave event and type null.
     */
    private fun getDataFromArguments(): Boolean {
        val arguments: Bundle? = arguments
        try {
            if (arguments != null) {
                if (arguments.containsKey("EVENT_TAG")) event = arguments.getParcelable("EVENT_TAG")
                if (arguments.containsKey("USER_CHECKIN_TAG")) type = arguments.getString("USER_CHECKIN_TAG", "")
            }
        } catch (e: RuntimeException) {
            L.e(e.toString())
            return true
        }

        return false
    }

    private fun initFacebookSession(savedInstanceState: Bundle?) {
        fbCallbackManager = CallbackManager.Factory.create()
    }

    /**
     * The list starts hidden and is shown only once loadUserList or checkForUpdateUserList has
     * items. The scroll listener is tagged with this tab's type, so its load-more requests name
     * the right tab to the host.
     */
    private fun initListView() {
        Utils.setVisibility(userRecyclerView, false, true)
        userRecyclerView!!.layoutManager = LinearLayoutManager(activity)
        peopleListAdapter = PeopleListAdapter(context!!, null, this, false, true)
        peopleListAdapter!!.setOnItemClickListener(this)
        peopleListAdapter!!.setOnClickListener(this)
        userRecyclerView!!.adapter = peopleListAdapter

        mScrollListenerTabs = object : EndlessTabsRecyclerOnScrollListener() {
            // Reads the adapter back from the RecyclerView instead of the field, so it always acts
            // on the adapter currently attached.
            override fun showUpdateProgress(value: Int) {
                val adapter: PeopleListAdapter = userRecyclerView!!.adapter as PeopleListAdapter
                adapter.showUpdateProgress(value)
            }

            override fun onLoadMore(tabName: String) {
                mListener!!.onFragmentUpdateDataListener(tabName)
            }
        }
        mScrollListenerTabs!!.setTabName(type)
        userRecyclerView!!.addOnScrollListener(mScrollListenerTabs!!)
    }

    /**
     * Entry point the host uses to deliver a page of people for this tab; all the filtering and
     * empty or login handling happens in loadUserList.
     */
    fun updateList(list: List<CheckInPeopleResponse>) {
        loadUserList(list)
    }

    /**
     * Shown by the host when a search finds nobody. The query text is placed between the two
     * string resources.
     */
    fun showSnackBar(searchText: String) {
        val snackbar = Snackbar
                .make(mView!!, getString(R.string.user) + searchText + getString(R.string.not_found), Snackbar.LENGTH_SHORT)
        val sbView = snackbar.view
        val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setTextColor(resources.getColor(R.color.white))
        sbView.setBackgroundColor(resources.getColor(R.color.main_app_color))
        snackbar.show()
    }

    /**
     * Replaces the adapter contents with search results without touching mPassengerList, so
     * closing search can bring the earlier list back.
     */
    fun setSearchVisitors(list: List<CheckInPeopleResponse>) {
        peopleListAdapter!!.addItems(list as ArrayList<CheckInPeopleResponse>)
    }

    /**
     * Three cases. With a profile city on the friends tab, the share view with the social buttons
     * is used. With a profile city on any other tab, the generic empty layout is inflated and the
     * method returns at once. Without a city, a city picker view is shown so the user can set one.
     */
    private fun initEmptyView() {
        val emptyView = if (isProfileCityPresent() && type == "friends") {
            initFriendsShareView()
        } else if (isProfileCityPresent()) {
            inflateEmptyView(R.layout.user_list_empty_view)
            return
        } else {
            initSearchMyRegionView()
        }
        // The chosen view replaces whatever the emptyView field refers to; if inflation failed and
        // returned null, the container is left as it is.
        if (emptyView != null && parentEmptyView != null) {
            parentEmptyView!!.removeView(this.emptyView)
            parentEmptyView!!.addView(emptyView)
            parentEmptyView!!.requestLayout()
        }
    }

    /**
     * True only when the cached profile exists and its city is non-empty; a null city or an empty
     * one both count as absent.
     */
    private fun isProfileCityPresent(): Boolean {
        val proxy = Model.instance()
                .getProxy("profile.proxy") as ProfileProxy
        val profile = proxy.profile
        return profile != null && !TextUtils.isEmpty(profile.getCity())
    }

    /**
     * Both buttons route to onClick. Inflation errors are logged and turn into a null return,
     * which initEmptyView treats as nothing to show.
     */
    private fun initFriendsShareView(): View? {
        var emptyView: View? = null
        try {
            val inflater = activity!!.layoutInflater
            emptyView = inflater.inflate(R.layout.my_friends_event_emptyview, null)
            emptyView.findViewById<View>(R.id.rl_facebook_btn).setOnClickListener(this)
            emptyView.findViewById<View>(R.id.imageButtonGPlus).setOnClickListener(this)
        } catch (e: InflateException) {
            Log.e("EventUserListFragment", "duplicate error inflating", e)
        } catch (e: NullPointerException) {
            Log.e("EventUserListFragment", "npe", e)
        }

        return emptyView
    }

    /**
     * Keeps the city editor in citiesEditView so the accept button in onClick can read the chosen
     * city from it.
     */
    private fun initSearchMyRegionView(): View? {
        var emptyView: View? = null
        try {
            val inflater = activity!!.layoutInflater
            emptyView = inflater.inflate(R.layout.my_region_event_emptyview, null)
            emptyView.findViewById<View>(R.id.acceptCityButton).setOnClickListener(this)
            citiesEditView = emptyView.findViewById(R.id.citiesEditView)
        } catch (e: InflateException) {
            Log.e("EventUserListFragment", "duplicate error inflating", e)
        } catch (e: NullPointerException) {
            Log.e("EventUserListFragment", "npe", e)
        }

        return emptyView
    }

    /**
     * The progress bar is hidden first, so it disappears even when there is no event or the event
     * reports zero people. In that case the method returns before the list and paging state are
     * touched.
     */
    private fun loadUserList(list: List<CheckInPeopleResponse>) {
        Utils.setVisibility(mProgressBar, false, true)
        if (event == null || event!!.totalPeople == 0) return
        eventId = event!!.eventId
        Log.e(EventPeopleStaticTabsListJSONRequest::class.java!!.simpleName, eventId.toString())
        Log.e(EventPeopleStaticTabsListJSONRequest::class.java!!.simpleName, "type : ${type}")
        // Every tab ends below with the paging state update
        run userList@{
            // Each recognised tab leaves the run block through return@userList. So the fallback
            // below runs only for a null type or one outside the four names, and it shows the raw
            // list and saves it for search restore.
            if (type != null) {
                when (type) {
                    "friends" -> {
                        if (AppPreferences.isUserLoggedIn()) {
                            // Example: a page of 25 records with 3 marked friend 1 shows those 3.
                            // A page with no friends shows the share or city view from
                            // initEmptyView instead.
                            val friendsResult: List<CheckInPeopleResponse> = getFriends(list)
                            if (friendsResult.isEmpty()) {
                                initEmptyView()
                                return@userList
                            }
                            checkForUpdateUserList(friendsResult)
                            return@userList
                        } else {
                            val needLoginText2Facebook: String = getString(R.string.need_login_text2_facebook)
                            showNeedLogin(needLoginText2Facebook)
                            return@userList
                        }
                    }
                    "from_region" -> {
                        if (AppPreferences.isUserLoggedIn()) {
                            val result = getPeoplesFromMyRegion(list)
                            if (result.isEmpty()) {
                                initEmptyView()
                                return@userList
                            }
                            checkForUpdateUserList(result)
                            return@userList
                        } else {
                            val needLoginText2Facebook = getString(R.string.need_login_text2_from_region)
                            showNeedLogin(needLoginText2Facebook)
                            return@userList
                        }
                    }
                    "favorite" -> {
                        if (AppPreferences.isUserLoggedIn()) {
                            // The empty check is on the raw page, before filtering. If the page
                            // has people but none are favorites, checkForUpdateUserList returns
                            // early and the list keeps its earlier contents, with no empty view.
                            if (list.isEmpty()) {
                                inflateEmptyView(R.layout.user_list_empty_view)
                                Utils.setVisibility(userRecyclerView, false, true)
                                return@userList
                            }
                            val result = getFavorite(list)
                            checkForUpdateUserList(result)
                            return@userList
                        } else {
                            val needLoginText2Facebook = getString(R.string.need_login_text2_favorite)
                            showNeedLogin(needLoginText2Facebook)
                            return@userList
                        }
                    }
                    "all" -> {
                        if (list.isEmpty()) {
                            inflateEmptyView(R.layout.user_list_empty_view)
                            Utils.setVisibility(userRecyclerView, false, true)
                            return@userList
                        }
                        checkForUpdateUserList(list)
                        return@userList
                    }
                    else -> {
                    }
                }
            }
            if (list.isEmpty()) {
                inflateEmptyView(R.layout.user_list_empty_view)
                Utils.setVisibility(userRecyclerView, false, true)
                return@userList
            } else {
                mPassengerList = ArrayList(list)
                peopleListAdapter!!.addItems(mPassengerList as ArrayList<CheckInPeopleResponse>)
                userRecyclerView!!.visibility = View.VISIBLE
                Utils.setVisibility(userRecyclerView, true, true)
            }
        }

        // Paging is judged on the unfiltered page size. With 25 records and 3 friends the tab can
        // still load more, while a page of 19 marks the last page whatever the filter kept. The
        // load-more spinner is hidden first.
        val adapter: PeopleListAdapter = userRecyclerView!!.adapter as PeopleListAdapter
        adapter.showUpdateProgress(View.GONE)
        mScrollListenerTabs!!.setLoading(true)
        if (list.size < 20) {
            mScrollListenerTabs!!.setLastPage(true)
        }
    }

    /**
     * Keeps only records whose friend flag is exactly 1, in their original order.
     */
    private fun getFriends(checkInPeopleResponseList: List<CheckInPeopleResponse>): List<CheckInPeopleResponse> {
        val result: MutableList<CheckInPeopleResponse> = ArrayList()
        for (checkInPeopleResponse in checkInPeopleResponseList) {
            if (checkInPeopleResponse.getFriend() == 1) {
                result.add(checkInPeopleResponse)
            }
        }
        return result
    }

    /**
     * Keeps only records whose favorite flag is exactly 1, the same value FavoriteResponse writes
     * when a user is added.
     */
    private fun getFavorite(checkInPeopleResponseList: List<CheckInPeopleResponse>): List<CheckInPeopleResponse> {
        val result: MutableList<CheckInPeopleResponse> = ArrayList()
        for (checkInPeopleResponse in checkInPeopleResponseList) {
            if (checkInPeopleResponse.getFavorite() == 1) {
                result.add(checkInPeopleResponse)
            }
        }
        return result
    }

    /**
     * The current city id from preferences wins. A value of 0 counts as unset, and then the
     * profile's city id is used if its city is non-null. If neither is available the id stays 0
     * and only records with city id 0 match.
     */
    private fun getPeoplesFromMyRegion(checkInPeopleResponseList: List<CheckInPeopleResponse>): List<CheckInPeopleResponse> {
        var userCityId = AppPreferences.getCurrentCityId()
        if (userCityId == 0L) {
            val proxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
            val profile = proxy.profile
            if (profile != null && profile.getCity() != null) {
                userCityId = profile.getCityId()
            }
        }
        val result: MutableList<CheckInPeopleResponse> = ArrayList()
        for (checkInPeopleResponse in checkInPeopleResponseList) {
            if (checkInPeopleResponse.getCityId() == userCityId) {
                result.add(checkInPeopleResponse)
            }
        }
        return result
    }

    /**
     * Hides the whole list area and shows the login prompt with a tab-specific message; nothing
     * here hides the prompt again.
     */
    private fun showNeedLogin(descText: String) {
        mainContent!!.visibility = View.GONE
        needLoginLnr!!.visibility = View.VISIBLE
        loginTextDesc!!.text = descText
    }

    /**
     * An empty result does nothing at all, so the screen keeps whatever it showed before.
     */
    private fun checkForUpdateUserList(result: List<CheckInPeopleResponse>) {
        if (result.isEmpty()) return
        updateUserList(result)
        Utils.setVisibility(userRecyclerView, true, true)
    }

    /**
     * Returns if the fragment is no longer attached to an activity. A copy of the list is saved so
     * that closing search can restore it.
     */
    private fun updateUserList(passengerList: List<CheckInPeopleResponse>) {
        if (activity == null) return
        if (passengerList.isEmpty()) {
            Utils.setVisibility(userRecyclerView, false, true)
            // The empty view is added only when the container has no children, which avoids adding
            // it twice.
            if (parentEmptyView!!.childCount == 0 && emptyView != null) parentEmptyView!!.addView(emptyView)
            return
        }
        mPassengerList = ArrayList(passengerList)
        peopleListAdapter!!.addItems(passengerList as ArrayList<CheckInPeopleResponse>)
    }

    /**
     * The same id goes under two keys. Event details are added only when an event is known, and
     * event_id is 0 if no list has loaded yet.
     */
    private fun openUserProfile(userId: String) {
        val intent = Intent(activity, ProfileFragmentActivity::class.java)
        intent.putExtra("key_profile_id", userId)
        intent.putExtra("profile_id", userId)
        intent.putExtra("key_meeting", true)
        if (event != null) {
            intent.putExtra("map_tag", event!!.map)
            if (event!!.tables != null) {
                intent.putExtra("table_key", event!!.tables)
            }
            intent.putExtra("EVENT_START_TIME", event!!.startDate)
            intent.putExtra("EVENT_END_TIME", event!!.endDate)
            intent.putExtra("event_id", eventId)
        }
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_facebook_btn -> {
                try {
                    executeFacebookLogic(event)
                } catch (e: NullPointerException) {
                    Log.d(EventUserListFragment::class.java.simpleName, e.toString())
                }

            }
            // Asks the city editor shown by initSearchMyRegionView to take the entered city; this
            // button exists only in that empty view.
            R.id.acceptCityButton -> citiesEditView!!.getCity()
        }
    }

    override fun onClickMessage(people: CheckInPeopleResponse) {
        if (people != null) {
            onSendMessage(people)
        }
    }

    /**
     * The chat screen takes the user id as a Long, so the integer id is widened.
     */
    private fun onSendMessage(people: CheckInPeopleResponse) {
        val intent = Intent(activity, PersonalChatActivity::class.java)
        intent.putExtra(PersonalChatActivity.PROFILE_KEY, people.userId.toLong())
        intent.putExtra(PersonalChatActivity.PROFILE_NAME_KEY, people.name)
        startActivity(intent)
    }

    /**
     * Results are forwarded to the Facebook callback manager only after executeFacebookLogic has
     * set the flag. The flag is cleared first, so only one result is forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isFaceBook) {
            isFaceBook = false
            fbCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs on a new thread so the network call to the wall API stays off the main thread. Any
     * exception is caught and printed there, and the caller hears nothing about it.
     */
    private fun createVKWallPost(event: Event, userId: Long) {
        object : Thread() {
            override fun run() {
                try {
                    val photos = ArrayList<String>()
                    if (!TextUtils.isEmpty(event.getPageUrl())) {
                        photos.add(event.getPageUrl())
                    } else {
                        photos.add(event.getPosterBig())
                    }
                    api!!.createWallPost(userId, event.getName(), null, null, false, false, false, null, null, null,
                            null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }.start()
    }

    @Throws(NullPointerException::class)
    private fun executeFacebookLogic(event: Event?) {
        isFaceBook = true

    }

    /**
     * Response handler for one favorite toggle, holding the method code that was sent and the
     * person it applies to. Method 1 sets the flag to 1 and any other code sets it to 0, so the
     * item changes only after the server answers.
     */
    private inner class FavoriteResponse(private val mMethod: Int, private val mPeople: CheckInPeopleResponse) : Response.Listener<JSONObject> {

        override fun onResponse(response: JSONObject) {
            if (mMethod == 1) {
                mPeople.favorite = 1
            } else {
                mPeople.favorite = 0
            }
            // The whole adapter is redrawn because the position of the changed person is not known
            // here. The host is then told, so other tabs can reload their lists.
            peopleListAdapter!!.notifyDataSetChanged()

            if (mOnTabRefreshListener != null) {
                mOnTabRefreshListener!!.tabRefresh()
            }
        }
    }

    /**
     * Inflated without a parent, so the layout's own root is added to the container. Failures are
     * logged and leave the container unchanged.
     */
    private fun inflateEmptyView(resId: Int) {
        try {
            if (parentEmptyView != null) {
                val emptyView: View
                val inflater = layoutInflater
                emptyView = inflater.inflate(resId, null)
                parentEmptyView!!.removeView(this@EventUserListFragment.emptyView)
                parentEmptyView!!.addView(emptyView)
                parentEmptyView!!.requestLayout()
            }
        } catch (e: InflateException) {
            Log.e("EventUserListFragment", "duplicate error inflating", e)
        } catch (e: NullPointerException) {
            Log.e("EventUserListFragment", "npe", e)
        }

    }

    private fun sendProfile() {
        SystemUtils.hideKeyboard(view)
        val task = SendProfileTask()
        task.execute()
    }

    /**
     * Example: a person with favorite 1 is sent method 3 and ends with favorite 0 once the
     * response arrives. Errors are ignored, so on failure the flag and the screen stay as they
     * were.
     */
    override fun onFavoriteChange(people: CheckInPeopleResponse) {
        // 1 adds the user to favorites, 3 removes them
        val method = if (1 == people.favorite) 3 else 1
        val request = FavoriteRequest(method, people.userId, FavoriteResponse(method, people), Response.ErrorListener { })
        RequestQueueUtil.addRequest(activity, request)
    }

    companion object {

        /**
         * Without arguments the event and type stay null. loadUserList then only hides the
         * progress bar and returns.
         */
        fun newInstance(): EventUserListFragment {
            return EventUserListFragment()
        }

        /**
         * The bundle should carry EVENT_TAG with the event and USER_CHECKIN_TAG with the tab type
         * that getDataFromArguments reads.
         */
        fun newInstance(bundle: Bundle): EventUserListFragment {
            val fragment = EventUserListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The meeting action goes to the planner only while the event is still running; after its end
     * it shows a message instead. A normal tap opens the profile.
     */
    override fun onItemClick(people: CheckInPeopleResponse, isMeeting: Boolean) {
        if (people == null) return
        if (isMeeting) {
            if (isFinishedEvent()) {
                showMessageForFinishEvent(people)
            } else {
                openTimePlan(people)
            }
        } else {
            openProfile(people)
        }
    }

    private fun showMessageForFinishEvent(people: CheckInPeopleResponse) {
        Utils.showToast(R.string.is_finished_event)
    }

    /**
     * The snackbar's action button opens the profile of the person it was built for.
     */
    private fun showOpenProfileSnackBar(people: CheckInPeopleResponse) {
        val clickListener: View.OnClickListener = View.OnClickListener {

            openProfile(people)
        }
        Utils.showSnackBar(activity?.findViewById<View>(R.id.coordinatorLayout)
                , context?.getText(R.string.open_profile).toString()
                , context?.getText(R.string.profile).toString()
                , clickListener)
    }

    /**
     * A user id of 0 means the person has no profile, so a toast is shown instead of opening a
     * screen.
     */
    private fun openProfile(people: CheckInPeopleResponse) {
        if (people.userId == 0) {
            Utils.showToast(R.string.user_have_not_profile, true)
        } else {
            openUserProfile(people.userId.toString())
        }
    }

    /**
     * The event end date is in seconds and is converted to milliseconds before it is compared with
     * the current time. Example: an end of 1,000 s becomes 1,000,000 ms. The event must be
     * non-null here. A moment equal to the end still counts as not finished.
     */
    private fun isFinishedEvent(): Boolean {
        if (event != null) {
            event!!.endDate
        }
        val timeInMillis = TimeUnit.SECONDS.toMillis(event!!.endDate)
        val endEvent: Long = Date(timeInMillis).getTime()
        val calendar: Calendar = Calendar.getInstance()
        val nowCalendar: Date = calendar.getTime()
        val now = nowCalendar.getTime()

        if (now > endEvent) return true
        return false
    }

    /**
     * Builds the meeting profile from the person's fields with an empty third value and sends it
     * with the event id to the networking screen. Does nothing when no event is known.
     */
    private fun openTimePlan(people: CheckInPeopleResponse) {
        if (event == null) return

        val userProfile = UserMeetingProfileModel(
                people.userId.toString()
                , people.name
                , ""
                , people.avatarUrl
                , people.company
                , people.position
                , people.city
                , people.menuName
        )
        val intent: Intent = Intent(activity, NetworkingActivity::class.java)
        intent.putExtra("key_profile", userProfile)
        intent.putExtra("key_event_id", eventId)
        startActivity(intent)
    }
}
