/*
 * Shows an unapproved time slot as a RecyclerView row. create inflates the unapproved-time layout,
 * and bind fills the time, company and company position text from the model, like the approved
 * holder but with its own layout.
 */
package org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.view_holder_networking_time_unapproved.view.*
import org.brirelia.R
import org.brirelia.presentation.ui.features.networking.NetworkingContract

class NetworkingUnapprovedTimeViewHolder(view: View) : NetworkingTimeViewHolder(view) {

    fun bind(model: NetworkingContract.INetworkingUnapprovedTimeViewModel) {
        with(itemView) {
            textTime.text = model.time
            personCompany.text = model.company
            personCompanyPosition.text = model.companyPosition
        }
    }

    companion object {
        fun create(parent: ViewGroup): NetworkingUnapprovedTimeViewHolder {
            // attachToRoot is false because RecyclerView adds the row to the list itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_networking_time_unapproved,
                parent, false
            )
            return NetworkingUnapprovedTimeViewHolder(view)
        }
    }

}
