/*
 * Shows a time slot that cannot be picked. create inflates the unavailable-time layout, and bind
 * sets only the time text and registers no click handling.
 */
package org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.view_holder_networking_time_unavailable.view.*
import org.brirelia.R
import org.brirelia.presentation.ui.features.networking.NetworkingContract

class NetworkingUnavailableTimeViewHolder(view: View) : NetworkingTimeViewHolder(view) {

    fun bind(model: NetworkingContract.INetworkingUnavailableTimeViewModel) {
        with(itemView) {
            textTime.text = model.time
        }
    }

    companion object {
        fun create(parent: ViewGroup): NetworkingUnavailableTimeViewHolder {
            // attachToRoot is false, so RecyclerView adds the row to the list itself when it lays
            // out the holder.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_networking_time_unavailable,
                parent, false
            )
            return NetworkingUnavailableTimeViewHolder(view)
        }
    }

}
