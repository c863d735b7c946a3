/*
 * Hosts a two-page tabbed pager of event lists and acts as one IEventViewer that passes each
 * incoming call on to its child lists. onCreateView builds the tab titles and the child fragments
 * before the layout is inflated. onViewCreated then attaches a pager adapter that reads those same
 * lists by index, so titles and pages must stay in matching order. Every forwarded call is posted
 * to the activity's UI thread and loops over eventViewerList, which holds the same child instances
 * the pager shows. Search and cancel reach only AllEventList children.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.features.search.entity.SearchParameters

class BaseTabEventsFragment : Fragment(), IEventViewer {

    /**
     * Stays null until initViewers first runs, and the forwarding methods dereference it with !!,
     * so they expect onCreateView to have run already.
     */
    private var eventViewerList: MutableList<IEventViewer>? = null
    /**
     * Page titles, kept in step with fragments by index: index 0 is the full-list title and index
     * 1 belongs to the OneEventFragment page.
     */
    private val mEventTabList = ArrayList<String>()

    /**
     * Pages served by EventsTabAdapter; initFragmentList replaces it with a new list built from
     * the child fragments.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Titles and fragments are built before inflation, so the adapter attached in
        // onViewCreated finds both lists already filled.
        initialiseTabHost()
        initFragmentList()
        val view = inflater.inflate(R.layout.fragment_tab_content_event, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun transferDataForSearch(data: SearchParameters) {
        // Returns early when the fragment is not attached, because the forwarding below needs the
        // activity to post to the UI thread.
        if (!isAdded) {
            return
        }
        // Search parameters are only forwarded to the full event list
        activity!!.runOnUiThread {
            for (eventViewer in eventViewerList!!) {
                if (eventViewer is AllEventList) {
                    eventViewer.transferDataForSearch(data)
                }
            }
        }
    }

    override fun cancelSearch() {
        if (!isAdded) {
            return
        }
        activity!!.runOnUiThread {
            for (eventViewer in eventViewerList!!) {
                if (eventViewer is AllEventList) {
                    eventViewer.cancelSearch()
                }
            }
        }
    }

    override fun showEvents(eventBuffer: EventBuffer) {
        if (!isAdded) {
            return
        }
        activity!!.runOnUiThread {
            // Every child gets the same buffer, with no filtering by type as in the search and
            // cancel calls.
            for (m in eventViewerList!!) {
                m.showEvents(eventBuffer)
            }
        }
    }

    override fun errorLoading() {
        if (!isAdded) {
            return
        }
        activity!!.runOnUiThread {
            for (m in eventViewerList!!) {
                m.errorLoading()
            }
        }
    }


    override fun updateEvents() {
        activity!!.runOnUiThread {
            for (m in eventViewerList!!) {
                m.updateEvents()
            }
        }
    }

    override fun searchEvents(eventBuffer: EventBuffer) {
        if (activity == null) {
            return
        }
        activity!!.runOnUiThread {
            for (m in eventViewerList!!) {
                m.searchEvents(eventBuffer)
            }
        }
    }

    private fun initialiseTabHost() {
        mEventTabList.add(activity!!.getString(R.string.events_tab_all))
        mEventTabList.add(activity!!.getString(R.string.app_name))
    }

    private fun initFragmentList() {

        // Typed as HomeEventListFragment so the same instances can go into eventViewerList as
        // viewers and into fragments as pager pages.
        val allList = ArrayList<HomeEventListFragment>()

        allList.add(AllEventList.newInstance())
        allList.add(OneEventFragment.newInstance())

        initViewers(allList)

        // fragments shares its instances with eventViewerList, so a forwarded call reaches the
        // very fragment the pager shows.
        fragments = ArrayList(allList)

    }

    /**
     * Works over the child fragment manager. getItem returns existing instances from fragments
     * instead of creating new ones, and getPageTitle takes the title from mEventTabList at the
     * same position.
     */
    private inner class EventsTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? {
            return mEventTabList[position]
        }
    }

    private fun initViews() {

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = EventsTabAdapter(childFragmentManager)

        // There are only two pages, so a limit of 3 keeps both of them alive whichever tab is
        // selected.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3

        // Opens on the second tab, the OneEventFragment page, rather than on the full list.
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 1

        // Runs after the adapter is set, so the TabLayout builds one tab per page and labels it
        // through getPageTitle.
        requireView().findViewById<TabLayout>(R.id.slidingTabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))

    }

    private fun initViewers(fragments: List<HomeEventListFragment>) {
        // Created on the first call; later calls append to the existing list rather than replace
        // it.
        if (eventViewerList == null) {
            eventViewerList = ArrayList()
        }
        for (fragment in fragments) {
            eventViewerList!!.add(fragment)
        }
    }

    companion object {

        fun newInstance(): BaseTabEventsFragment {
            return BaseTabEventsFragment()
        }
    }
}
