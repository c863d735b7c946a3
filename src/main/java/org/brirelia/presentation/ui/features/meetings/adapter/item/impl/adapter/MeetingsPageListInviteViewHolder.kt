/*
 * Binds one received meeting invite into a reusable list row. The companion factory inflates the
 * row layout, and then bind fills it in. It shows the sender's profile card, the appointment time,
 * and an optional location and message. It also connects the card, confirm and reject buttons to
 * callbacks supplied by the caller.
 */
package org.brirelia.presentation.ui.features.meetings.adapter.item.impl.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.view_holder_meeting_page_list_invite.view.*

import org.brirelia.R
import org.brirelia.presentation.ui.features.meetings.MeetingsContract
import org.brirelia.presentation.ui.utils.PicassoLoader

class MeetingsPageListInviteViewHolder private constructor(
    view: View
) : MeetingsPageListViewHolder(view) {

    companion object {

        /**
         * attachToRoot is false, so the row comes back unattached and parent only supplies layout
         * params.
         */
        fun newInstance(parent: ViewGroup): MeetingsPageListInviteViewHolder {
            return MeetingsPageListInviteViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_meeting_page_list_invite, parent, false)
            )
        }

    }

    /**
     * Call this on every rebind, since listeners are replaced each time and so a click reports the
     * model most recently bound.
     */
    fun bind(
        model: MeetingsContract.IMeetingReceivedViewModel,
        profileClickBlock: (MeetingsContract.IMeetingUserViewModel) -> Unit,
        acceptBlock: (MeetingsContract.IMeetingReceivedViewModel) -> Unit,
        declineBlock: (MeetingsContract.IMeetingReceivedViewModel) -> Unit
    ) {
        model.user.apply {
            PicassoLoader.loadBigAvatar(
                itemView.profileAvatar,
                image,
                name,
                "",
                -1
            )
            itemView.profileName.text = name
            itemView.profileCity.text = city
            itemView.profileCompany.text = company
            itemView.profileCompanyPosition.text = position
            // An empty status hides the label, and the GONE branch stops a reused row from keeping
            // the previous user's status.
            if (status.isNotEmpty()) {
                itemView.profileStatus.visibility = View.VISIBLE
                itemView.profileStatus.text = status
            } else {
                itemView.profileStatus.visibility = View.GONE
            }
            // The card click passes only the user, not the whole invite.
            itemView.profileCardContent.setOnClickListener {
                profileClickBlock.invoke(model.user)
            }
        }

        itemView.textAppointmentTime.text = model.time

        // Location and message follow the same rule: empty text hides the section.
        if (model.location.isEmpty()) {
            itemView.layoutAppointmentLocation.visibility = View.GONE
        } else {
            itemView.layoutAppointmentLocation.visibility = View.VISIBLE
            itemView.textAppointmentPlace.text = model.location
        }

        if (model.message.isEmpty()) {
            itemView.textMessage.visibility = View.GONE
        } else {
            itemView.textMessage.visibility = View.VISIBLE
            itemView.textMessage.text = model.message
        }

        // Confirm and reject both receive the whole invite model.
        itemView.buttonConfirm.setOnClickListener {
            acceptBlock.invoke(model)
        }
        itemView.buttonReject.setOnClickListener {
            declineBlock.invoke(model)
        }
    }

}
