package org.brirelia.presentation.ui.features.meetings.adapter.item.impl.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingReceivedViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingUserViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IQrMeetingViewModel

/** Meetings of one page: received invitations, QR meetings and all the others. */
class MeetingsPageListAdapter(
    private val acceptBlock: (IMeetingReceivedViewModel) -> Unit,
    private val declineBlock: (IMeetingReceivedViewModel) -> Unit,
    private val cancelBlock: (IMeetingViewModel) -> Unit,
    private val rateBlock: (IMeetingViewModel) -> Unit,
    private val monetaryExpectationsBlock: (IMeetingViewModel) -> Unit,
    private val editBlock: (IMeetingViewModel) -> Unit,
    private val profileClickBlock: (IMeetingUserViewModel) -> Unit,
    private val messageClickBlock: (IMeetingUserViewModel) -> Unit,
    private val callClickBlock: (IMeetingUserViewModel) -> Unit
) : RecyclerView.Adapter<MeetingsPageListViewHolder>() {

    companion object {
        private const val TYPE_PENDING = 0
        private const val TYPE_INVITE = 1
        private const val TYPE_QR = 2
    }

    private var items: List<IMeetingViewModel> = emptyList()

    fun setItems(items: List<IMeetingViewModel>) {
        this.items = items
        // The list is kept by reference and every row is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Received is checked before QR, so a model that is both shows as an invitation.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is IMeetingReceivedViewModel -> TYPE_INVITE
        is IQrMeetingViewModel -> TYPE_QR
        else -> TYPE_PENDING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingsPageListViewHolder =
        when (viewType) {
            TYPE_INVITE -> MeetingsPageListInviteViewHolder.newInstance(parent)
            TYPE_QR -> MeetingsPageListQrViewHolder.newInstance(parent)
            else -> MeetingsPageListPendingViewHolder.newInstance(parent)
        }

    override fun onBindViewHolder(holder: MeetingsPageListViewHolder, position: Int) {
        val model = items[position]
        // The holder type follows getItemViewType, so an invite holder always gets a received
        // model and the cast holds.
        when (holder) {
            is MeetingsPageListInviteViewHolder ->
                holder.bind(model as IMeetingReceivedViewModel, profileClickBlock, acceptBlock, declineBlock)
            is MeetingsPageListQrViewHolder -> holder.bind(model, profileClickBlock)
            is MeetingsPageListPendingViewHolder -> holder.bind(
                model, profileClickBlock, editBlock, messageClickBlock, callClickBlock, cancelBlock, rateBlock
            )
        }
    }

    /**
     * Lets a holder drop what it bound before it is reused.
     */
    override fun onViewRecycled(holder: MeetingsPageListViewHolder) {
        holder.release()
    }

    override fun getItemCount(): Int = items.size
}
