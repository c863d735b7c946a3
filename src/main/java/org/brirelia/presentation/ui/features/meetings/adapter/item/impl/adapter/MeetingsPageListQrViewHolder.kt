/*
 * Binds one meeting row in the meetings list. newInstance inflates the layout, and bind fills the
 * profile fields from model.user and the appointment time and place from the model. Clicks on the
 * profile card and on the whole row both hand the same user to profileClickBlock.
 */
package org.brirelia.presentation.ui.features.meetings.adapter.item.impl.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.view_holder_meeting_page_list_qr.view.*

import org.brirelia.R
import org.brirelia.presentation.ui.features.meetings.MeetingsContract
import org.brirelia.presentation.ui.utils.PicassoLoader

class MeetingsPageListQrViewHolder private constructor(itemView: View) :
    MeetingsPageListViewHolder(itemView) {

    fun bind(
        model: MeetingsContract.IMeetingViewModel,
        profileClickBlock: (MeetingsContract.IMeetingUserViewModel) -> Unit
    ) {
        // Inside apply and with, bare names such as name and city come from model.user, while the
        // view ids resolve on itemView.
        model.user.apply {
            with(itemView) {
                PicassoLoader.loadBigAvatar(
                    profileAvatar,
                    image,
                    name,
                    "",
                    -1
                )
                profileName.text = name
                profileCity.text = city
                profileCompany.text = company
                profileCompanyPosition.text = position
                // Visibility is set in both branches because a reused holder would otherwise keep
                // the last row's state. GONE also frees the space an empty status would take.
                if (status.isNotEmpty()) {
                    profileStatus.visibility = View.VISIBLE
                    profileStatus.text = status
                } else {
                    profileStatus.visibility = View.GONE
                }
                profileCardContent.setOnClickListener {
                    profileClickBlock.invoke(model.user)
                }

                textAppointmentTime.text = model.time

                // Same reset on reuse: an empty location hides the whole location block instead of
                // showing a blank label.
                if (model.location.isEmpty()) {
                    layoutAppointmentLocation.visibility = View.GONE
                } else {
                    layoutAppointmentLocation.visibility = View.VISIBLE
                    textAppointmentPlace.text = model.location
                }

                // The receiver here is itemView, and this@apply is model.user, so a row click
                // sends the same user as a card click.
                setOnClickListener {
                    profileClickBlock.invoke(this@apply)
                }
            }
        }
    }

    companion object {
        /**
         * The view is inflated with the parent's layout params but attachToRoot is false, because
         * RecyclerView attaches it itself.
         */
        fun newInstance(parent: ViewGroup): MeetingsPageListQrViewHolder {
            return MeetingsPageListQrViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_holder_meeting_page_list_qr,
                    parent,
                    false
                )
            )
        }
    }
}
