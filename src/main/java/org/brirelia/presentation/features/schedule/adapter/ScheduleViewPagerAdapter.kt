/*
 * Pager adapter that makes one ScheduleDayFragment per hall. Each page gets the shared event id
 * and element list plus that hall's name, day and index. A null hall list gives zero pages.
 */
package org.brirelia.presentation.features.schedule.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList
import org.brirelia.data.entity.schedule.Element
import org.brirelia.presentation.features.schedule.fragment.ScheduleDayFragment
import org.brirelia.presentation.features.schedule.old.Hall

class ScheduleViewPagerAdapter(
        fm: FragmentManager,
        private val mEventId: Long,
        private val halls: List<Hall>?,
        private var elements: ArrayList<Element>)
    : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): ScheduleDayFragment {
        // A null day on a hall throws here; halls is dereferenced only for positions below
        // getCount.
        return ScheduleDayFragment.newInstance(mEventId, halls!![position].hallName, halls[position].day!!, position, elements)
    }

    /**
     * Returns no state bundle, so nothing from the page fragments is handed back to the pager to
     * save.
     */
    override fun saveState(): Nothing? {
        return null
    }

    override fun getCount(): Int {
        return halls?.size ?: 0
    }

    override fun getPageTitle(position: Int): String {
        return halls!![position].hallName
    }
}
