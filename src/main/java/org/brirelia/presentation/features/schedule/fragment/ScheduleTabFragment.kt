/*
 * Shows one day of an event's schedule as swipeable tabs. getInstance packs a day id, an event id
 * and a list of flows into the arguments, and onCreate reads them back. Flows whose dayId matches
 * become sorted halls for the tabs, and their elements are merged into one sorted list. Both lists
 * go to a ScheduleViewPagerAdapter, which is linked to the TabLayout. An analytics screen event is
 * sent each time the view is created.
 */
package org.brirelia.presentation.features.schedule.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

import org.brirelia.R
import org.brirelia.data.entity.schedule.Element
import org.brirelia.data.entity.schedule.ScheduleFlow
import org.brirelia.presentation.features.schedule.adapter.ScheduleViewPagerAdapter
import org.brirelia.presentation.features.schedule.old.Hall

class ScheduleTabFragment : Fragment() {

    private var dayIdtId: Int = 0
    private var eventId: Long = 0
    /**
     * Filled only in onCreate, by appending the elements of every flow for this day. So two flows
     * on the same day share one combined list.
     */
    private var elements: ArrayList<Element> = ArrayList()
    private var flows: ArrayList<ScheduleFlow>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dayIdtId = it.getInt(DAY_ID, 0)
            eventId = it.getLong(EVENT_ID, 0L)
            // If the FLOWS_ID key is missing, the list is empty, and initViewPager then leaves the
            // pager unset.
            flows = it.getParcelableArrayList<ScheduleFlow>(FLOWS_ID) ?: ArrayList()
        }
        flows!!.forEach {
            // Flows with a null dayId never match, even when the requested day is 0.
            if (it.dayId != null && it.dayId == dayIdtId) {
                if (it.elements != null) elements!!.addAll(it.elements!!)
            }
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initGoogleAnalytics()
        initViewPager()
    }

    private fun initGoogleAnalytics() {
        val trackingId = resources.getString(R.string.ga_trackingId)
        val tracker = GoogleAnalytics.getInstance(activity!!).newTracker(trackingId)
        tracker.setScreenName("ScheduleTabFragment")
        tracker.send(
                HitBuilders.EventBuilder()
                        .setCategory("ui_action")
                        .setAction("open_screen")
                        .setLabel("Event ScheduleDayDao Fragment")
                        .build()
        )
    }

    private fun initViewPager() {
        val schedule = sortSchedule(getTitle())
        // With no flows for this day, the pager and tabs are left without an adapter. The elements
        // are then never sorted.
        if (schedule.isEmpty()) return
        sortEventsList()
        val viewPager = view!!.findViewById<ViewPager>(R.id.pager)
        val adapter = ScheduleViewPagerAdapter(childFragmentManager, eventId, schedule, elements)
        viewPager.adapter = adapter

        // Keeps two pages on each side of the current one alive.
        view!!.findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 2

        // Links the tabs to the same pager that got the adapter above.
        view!!.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.pager))
        // The first colour is for unselected tabs, the second for the selected tab.
        view!!.findViewById<TabLayout>(R.id.tabs).setTabTextColors(
                resources.getColor(R.color.main_color_gray),
                resources.getColor(R.color.main_app_color)
        )
    }

    private fun sortEventsList() {
        // Ascending by sort, because the comparator subtracts the second value from the first. For
        // example, 3 and 1 give 2, so 3 goes after 1.
        elements!!.sortWith { element, t1 -> element.sort!!.minus(t1.sort!!) }
    }

    /**
     * Builds one Hall per flow of this day, carrying the flow's title as hallName and keeping its
     * sort value for ordering.
     */
    private fun getTitle(): MutableList<Hall> {
        val schedule = mutableListOf<Hall>()
        flows!!.forEach {
            if (it.dayId != null && it.dayId == dayIdtId) {
                schedule.add(
                        Hall().apply {
                            day = it.dayId!!.toLong()
                            hallName = it.title
                            sort = it.sort!!
                        }
                )
            }
        }
        return schedule
    }

    private fun sortSchedule(schedule: MutableList<Hall>): MutableList<Hall> {
        // Sorts in place and returns the same list. For example, halls with sort values 2, 0, 1
        // end up as 0, 1, 2.
        schedule.sortWith(Comparator { element, t1 -> element.sort.minus(t1.sort) })
        return schedule
    }

    companion object {
        const val DAY_ID = "DAY_ID"

        const val EVENT_ID = "EVENT_ID"

        const val FLOWS_ID = "FLOWS_ID"

        /**
         * The flows are copied into an ArrayList because the Bundle stores that type. A null flows
         * argument leaves the key out, and onCreate reads that as an empty list.
         */
        fun getInstance(dayId: Int, eventId: Long, flows: MutableList<ScheduleFlow>? = null): ScheduleTabFragment {
            val fragment = ScheduleTabFragment()
            val bundle = Bundle()
            bundle.putInt(DAY_ID, dayId)
            bundle.putLong(EVENT_ID, eventId)
            flows?.let {
                bundle.putParcelableArrayList(FLOWS_ID, ArrayList(it))
            }

            fragment.arguments = bundle
            return fragment
        }
    }
}
