/*
 * Shows one pending meeting as a list row. The holder is built through newInstance and filled by
 * bind. bind copies the other user's profile, the time and an optional location into the layout,
 * and hands each button tap to a callback from the caller. release clears the cancel listener when
 * the row is let go.
 */
package org.brirelia.presentation.ui.features.meetings.adapter.item.impl.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.view_holder_meeting_page_list_pending.view.*

import org.brirelia.R
import org.brirelia.presentation.ui.features.meetings.MeetingsContract
import org.brirelia.presentation.ui.utils.PicassoLoader

/**
 * The private constructor means rows are only made by newInstance, which inflates the matching
 * layout.
 */
class MeetingsPageListPendingViewHolder private constructor(view: View) : MeetingsPageListViewHolder(view) {

    companion object {
        fun newInstance(parent: ViewGroup): MeetingsPageListPendingViewHolder {
            // Passing the parent with attachToRoot false gives the view its layout params but
            // leaves adding it to the RecyclerView.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_meeting_page_list_pending, parent, false)
            return MeetingsPageListPendingViewHolder(view)
        }
    }

    fun bind(
        model: MeetingsContract.IMeetingViewModel,
        profileClickBlock: (MeetingsContract.IMeetingUserViewModel) -> Unit,
        editClickBlock: (MeetingsContract.IMeetingViewModel) -> Unit,
        messageClickBlock: (MeetingsContract.IMeetingUserViewModel) -> Unit,
        callClickBlock: (MeetingsContract.IMeetingUserViewModel) -> Unit,
        cancelBlock: (MeetingsContract.IMeetingViewModel) -> Unit,
        rateMeeting: (MeetingsContract.IMeetingViewModel) -> Unit
    ) {
        val userModel = model.user
        PicassoLoader.loadBigAvatar(
            itemView.profileAvatar,
            userModel.image,
            userModel.name,
            "",
            -1
        )
        itemView.profileName.text = userModel.name
        itemView.profileCity.text = userModel.city
        itemView.profileCompany.text = userModel.company
        itemView.profileCompanyPosition.text = userModel.position
        // Rows are reused, so both branches set the visibility. GONE also frees the space an empty
        // status would take.
        if (userModel.status.isNotEmpty()) {
            itemView.profileStatus.visibility = View.VISIBLE
            itemView.profileStatus.text = userModel.status
        } else {
            itemView.profileStatus.visibility = View.GONE
        }
        // Each listener captures the model given to this bind call, so rebinding a reused row
        // points the taps at the new meeting.
        itemView.profileCardContent.setOnClickListener {
            profileClickBlock.invoke(model.user)
        }
        itemView.textAppointmentTime.text = model.time
        // The place text is only set when the location row is shown.
        if (model.location.isEmpty()) {
            itemView.layoutAppointmentLocation.visibility = View.GONE
        } else {
            itemView.layoutAppointmentLocation.visibility = View.VISIBLE
            itemView.textAppointmentPlace.text = model.location
        }
        itemView.buttonEdit.setOnClickListener {
            editClickBlock.invoke(model)
        }
        itemView.buttonMessage.setOnClickListener {
            messageClickBlock.invoke(model.user)
        }
        itemView.buttonCall.setOnClickListener {
            callClickBlock.invoke(model.user)
        }
        itemView.buttonCancel.setOnClickListener {
            cancelBlock.invoke(model)
        }
        itemView.buttonCall.setOnClickListener {
            rateMeeting.invoke(model)
        }
    }

    /**
     * Dropping the cancel listener releases its captured model and callback.
     */
    override fun release() {
        itemView.buttonCancel.setOnClickListener(null)
    }
}
