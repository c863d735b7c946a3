package org.brirelia.presentation.ui.features.meetings.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IQrMeetingViewModel
import org.brirelia.presentation.ui.features.meetings.adapter.item.impl.MeetingsPageFragment

/** Pages of the meetings screen: all, sent by me, sent to me, past and (optionally) QR meetings. */
class MeetingsPageAdapter(fragment: Fragment, withQr: Boolean) : FragmentStateAdapter(fragment) {

    private val pages: MutableList<List<IMeetingViewModel>> =
        MutableList(if (withQr) 5 else 4) { emptyList() }

    // a page's id changes with its data, so the pager builds a new page fragment
    private val versions = LongArray(pages.size)

    fun setItemsAll(items: List<IMeetingViewModel>) = setPage(0, items)

    fun setItemsIInvite(items: List<IMeetingViewModel>) = setPage(1, items)

    fun setItemsIWasInvited(items: List<IMeetingViewModel>) = setPage(2, items)

    fun setItemsPast(items: List<IMeetingViewModel>) = setPage(3, items)

    fun setItemsQr(items: List<IQrMeetingViewModel>) {
        // Ignored when the adapter has no QR page.
        if (pages.size > 4) setPage(4, items)
    }

    private fun setPage(position: Int, items: List<IMeetingViewModel>) {
        pages[position] = items
        versions[position]++
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = pages.size

    /**
     * Packs version and position into one id. With 4 pages, page 2 at version 3 gives 3*4+2 = 14.
     */
    override fun getItemId(position: Int): Long = versions[position] * pages.size + position

    /**
     * Reverses getItemId: 14 % 4 = 2 and 14 / 4 = 3. Ids of replaced versions give false, so their
     * fragments are dropped.
     */
    override fun containsItem(itemId: Long): Boolean {
        val position = (itemId % pages.size).toInt()
        return position in pages.indices && versions[position] == itemId / pages.size
    }

    override fun createFragment(position: Int): Fragment = MeetingsPageFragment.newInstance(pages[position])
}
