/*
 * Shows an event's visitor lists as swipeable tabs. Static tabs come first, enabled by flags in
 * the event options, followed by one dynamic tab per menu entry. Each tab is an
 * EventUserListFragment kept in an insertion-ordered map, and its title sits at the same index in
 * a parallel list, so adapter positions and titles stay aligned. Once the tabs are built, one
 * first-page request per tab is queued. Volley callbacks then push parsed results into the
 * matching tab fragment, or an empty list on error, while the tabs call back for more pages or for
 * searches.
 */
package org.brirelia.presentation.ui.activities.people

import android.content.Intent
import android.os.BadParcelableException
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.brirelia.R
import org.brirelia.data.entity.events.StaticTabs
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.activities.event.api.EventPeopleDynamicTabsListJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventPeopleStaticTabsListJSONRequest
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventUserListFragment
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.EventProxyUtil
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

class UserTabFragment : Fragment() {
    private var event: Event? = null
    private var eventTabAdapter: EventTabsAdapter? = null
    private val fragmentMap = LinkedHashMap<String, Fragment>()
    private val fragmentTabsTitle = ArrayList<String>()
    private val staticTabsList = ArrayList<String>()
    private val dynamicTabsList = HashMap<Int, String>()
    /**
     * Shared paging offset used by the first download of every tab; it becomes VISITORS_LIMIT
     * after that round.
     */
    private var offset = 0
    /**
     * Next offset per static tab name, filled in by updateVisitorsList.
     */
    private val tabOffsets = HashMap<String, Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            val bundle: Bundle? = arguments
            // The event from the arguments can be replaced straight after by the proxy's open
            // event. A parcel failure is only logged, and the view is still inflated.
            event = bundle?.getParcelable("EVENT_TAG")
            localLoadEvent()
        } catch (e: BadParcelableException) {
            L.e(e.message)
        }
        return inflater.inflate(R.layout.fragment_tab_content_user, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialiseTab()
    }

    /**
     * The adapter returns the stored tab fragments, so each existing tab receives the same result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward the result to every tab fragment
        val count = eventTabAdapter!!.count
        for (i in 0 until count) {
            val fragment = eventTabAdapter!!.getItem(i)
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Static tabs are added before menu tabs, which fixes the tab order. Nothing is built or
     * downloaded unless the event and its static tab options are present.
     */
    private fun initialiseTab() {
        if (context == null || event == null || event!!.options == null || event!!.options!!.staticTabs == null) {
            showToast("Error loading..")
            return
        }
        val staticTabs = event!!.options!!.staticTabs
        initStaticTabs(staticTabs!!)
        val menuList = event!!.options!!.menu
        if (menuList != null) for (menu in menuList) initDynamicTab(menu)

        if (fragmentMap.isNotEmpty()) {
            initTabAdapter()
            downloadTabsData()
        }
    }

    /**
     * Every tab is requested at the shared offset, which is 0 on the first call. The offset is
     * advanced only after all requests are queued, so later pages continue from 20.
     */
    private fun downloadTabsData() {
        for (tabName in staticTabsList) downloadStaticTabData(tabName)
        for ((key, value) in dynamicTabsList) downloadDynamicTabData(key, value)
        offset += VISITORS_LIMIT
    }

    /**
     * Menus without an id or a name get no tab. The name acts as both the tab title and the
     * fragment map key, and the id is used as the request key.
     */
    private fun initDynamicTab(menu: org.brirelia.presentation.ui.activities.event.fragment.entity.Menu) {
        if (menu.id == null) return
        menu.name?.let { name ->
            fragmentTabsTitle.add(name)
            val bundle: Bundle = putEventToFragment(Bundle(), name)
            fragmentMap[name] = EventUserListFragment.newInstance(bundle)
            dynamicTabsList[menu.id!!] = name
        }
    }

    private fun downloadDynamicTabData(idMenu: Int, tabName: String) {
        val id: Long = event!!.eventId
        val listener = getSuccessListener(true, tabName, "")
        val errorListener = getErrorListener(true, tabName, "")
        val request = EventPeopleDynamicTabsListJSONRequest(id, idMenu, offset, VISITORS_LIMIT, "",
                listener, errorListener)
        RequestQueueUtil.addRequest(context, request)
    }

    /**
     * A tab appears only when its flag equals NEED_SHOWING. The second argument is the list key
     * sent to the server.
     */
    private fun initStaticTabs(tabs: StaticTabs) {
        if (tabs.all == NEED_SHOWING) initTab(R.string.all_user_list, "all", true)
        if (tabs.friends == NEED_SHOWING) initTab(R.string.friends_user_list, "friends", false)
        if (tabs.from == NEED_SHOWING) initTab(R.string.region_user_list, "from_region", false)
        if (tabs.favorite == NEED_SHOWING) initTab(R.string.favorite_user_list, "favorite", false)
    }

    private fun initTab(resId: Int, tabName: String, isTargetFragment: Boolean) {
        val title: String = getString(resId)
        fragmentTabsTitle.add(title)
        staticTabsList.add(tabName)
        // Only the "all" tab reuses this fragment's own arguments bundle, so it receives the same
        // extras with the tab key set to "all". It is also given this fragment as its target.
        val bundle: Bundle = putEventToFragment(if (isTargetFragment) arguments else Bundle(), tabName)
        val fragment = EventUserListFragment.newInstance(bundle)
        if (isTargetFragment) fragment.setTargetFragment(this, 0)
        fragmentMap[tabName] = fragment
    }

    private fun downloadStaticTabData(tabName: String) {
        getVisitorsList(offset, true, tabName, "")
    }

    /**
     * Example: after the first download the shared offset is 20, so the first call for "friends"
     * requests from 20 and stores 40. The next call requests from 40 and stores 60.
     */
    fun updateVisitorsList(tabName: String) {
        val tabOffset = tabOffsets[tabName] ?: offset
        getVisitorsList(tabOffset, false, tabName, "")
        tabOffsets[tabName] = tabOffset + VISITORS_LIMIT
    }

    /**
     * Searches always start at offset 0. A non-empty search text routes the results to
     * setSearchVisitors instead of updateList.
     */
    fun searchVisitors(tabName: String, searchText: String) {
        getVisitorsList(0, false, tabName, searchText)
    }

    private fun getVisitorsList(offset: Int, isFirstPage: Boolean, tabName: String,
                                searchText: String) {
        val id: Long = event!!.eventId
        val listener = getSuccessListener(isFirstPage, tabName, searchText)
        val errorListener = getErrorListener(isFirstPage, tabName, searchText)
        val request = EventPeopleStaticTabsListJSONRequest(id, tabName, offset, VISITORS_LIMIT, searchText,
                listener, errorListener)
        RequestQueueUtil.addRequest(context, request)
    }

    private fun getSuccessListener(isFirstPage: Boolean, tabName: String, searchText: String):
            Response.Listener<JSONArray> {
        // The TypeToken keeps the generic list type for Gson. Results that arrive after the
        // fragment has been detached are dropped.
        return Response.Listener { response ->
            val responseCheckInList = GsonUtils.getGson().fromJson<List<CheckInPeopleResponse>>(response.toString(),
                    object : TypeToken<List<CheckInPeopleResponse>>() {}.type)
            if (!isAdded) return@Listener
            if (searchText.isEmpty()) {
                (fragmentMap[tabName] as EventUserListFragment).updateList(responseCheckInList)
            } else {
                (fragmentMap[tabName] as EventUserListFragment).setSearchVisitors(responseCheckInList)
            }
        }
    }

    private fun initTabAdapter() {
        // The adapter uses the activity's fragment manager. requireView is valid here because this
        // runs from onViewCreated.
        activity?.supportFragmentManager?.let { supportFragmentManager ->
            eventTabAdapter = EventTabsAdapter(supportFragmentManager)

            val viewPager: ViewPager? = requireView().findViewById(R.id.viewPager)
            viewPager?.run {
                adapter = eventTabAdapter
                // All tabs are kept alive off-screen, so downloads can fill fragments that are not
                // currently visible.
                offscreenPageLimit = fragmentTabsTitle.size
                setCurrentItem(0, false)
            }
            requireView().findViewById<TabLayout>(R.id.slidingTabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        }

    }

    /**
     * Positions follow the insertion order of fragmentMap, which matches the order of
     * fragmentTabsTitle.
     */
    inner class EventTabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return ArrayList(fragmentMap.values)[position]
        }

        override fun getCount(): Int {
            return fragmentMap.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentTabsTitle[position]
        }
    }

    private fun getErrorListener(isFirstPage: Boolean, tabName: String, searchText: String):
            Response.ErrorListener {
        // On failure the tab gets an empty list. A failed search also shows a snackbar that names
        // the search text.
        return Response.ErrorListener { volleyError ->
            if (!isAdded) return@ErrorListener
            volleyError?.message?.let { errorMessage -> Log.e(EventUserListFragment::class.java.simpleName, errorMessage) }
            if (searchText.isEmpty()) {
                (fragmentMap[tabName] as EventUserListFragment).updateList(ArrayList())
            } else {
                (fragmentMap[tabName] as EventUserListFragment).setSearchVisitors(ArrayList())
                (fragmentMap[tabName] as EventUserListFragment).showSnackBar(searchText)
            }
        }
    }

    /**
     * When given null, a new Bundle is created; otherwise the given bundle is modified and
     * returned. The event is attached only when it is known.
     */
    private fun putEventToFragment(bundleArg: Bundle?, tabName: String): Bundle {
        val bundle: Bundle = if (bundleArg == null) Bundle() else bundleArg
        bundle.putString("USER_CHECKIN_TAG", tabName)
        event?.let { event -> bundle.putParcelable("EVENT_TAG", event) }
        return bundle
    }

    private fun showToast(message: String) {
        // Skips blank messages and does nothing while the fragment has no context.
        if (message.isNotBlank() && context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun localLoadEvent() {
        val eventProxy: EventProxy? = EventProxyUtil.getEventProxy()
        // An open event held by the proxy takes precedence over the one passed in the arguments.
        if (eventProxy != null && eventProxy.openEvent != null) event = eventProxy.openEvent
    }

    companion object {
        /**
         * Page size for every visitor request and the step by which offsets advance.
         */
        const val VISITORS_LIMIT = 20
        const val NEED_SHOWING = 1

        fun newInstance(bundle: Bundle): UserTabFragment {
            val fragment = UserTabFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
