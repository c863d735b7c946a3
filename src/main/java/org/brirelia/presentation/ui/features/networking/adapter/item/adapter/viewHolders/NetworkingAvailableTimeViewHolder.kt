/*
 * Renders a selectable time slot row. create inflates the available-time layout, and bind writes
 * the time text and sends taps on the row to the caller's callback with this model. release clears
 * that listener so the holder stops calling the old callback.
 */
package org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.view_holder_networking_time_available.view.*
import org.brirelia.R
import org.brirelia.presentation.ui.features.networking.NetworkingContract

class NetworkingAvailableTimeViewHolder(view: View) : NetworkingTimeViewHolder(view) {

    fun bind(
        model: NetworkingContract.INetworkingAvailableTimeViewModel,
        clickBlock: (NetworkingContract.INetworkingAvailableTimeViewModel) -> Unit
    ) {
        with(itemView) {
            textTime.text = model.time
            root.setOnClickListener { clickBlock(model) }
        }
    }

    /**
     * Without this, the click listener set in bind keeps the last bound model and callback
     * reachable from the view.
     */
    fun release() {
        itemView.root.setOnClickListener(null)
    }

    companion object {
        fun create(parent: ViewGroup): NetworkingAvailableTimeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_networking_time_available,
                parent, false
            )
            return NetworkingAvailableTimeViewHolder(view)
        }
    }

}
