/*
 * Shows one date's time slots in a RecyclerView. Each slot's model subtype maps to a view type and
 * matching view holder. Only available slots receive the click callback, and their holders are
 * released when recycled. Models are copied once at construction, and no method shown here changes
 * the list afterwards.
 */
package org.brirelia.presentation.ui.features.networking.adapter.item.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders.NetworkingApprovedTimeViewHolder
import org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders.NetworkingAvailableTimeViewHolder
import org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders.NetworkingTimeViewHolder
import org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders.NetworkingUnapprovedTimeViewHolder
import org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders.NetworkingUnavailableTimeViewHolder

class NetworkingDateTimesAdapter(
    initialModels: List<NetworkingContract.INetworkingTimeViewModel> = emptyList(),
    private val timeClickBlock: (NetworkingContract.INetworkingTimeViewModel) -> Unit
) : RecyclerView.Adapter<NetworkingTimeViewHolder>() {
    /**
     * Own copy of the initial models; no method here replaces them, so showing new data means
     * building a new adapter.
     */
    private val models = ArrayList<NetworkingContract.INetworkingTimeViewModel>()

    init {
        models.addAll(initialModels)
    }

    companion object {
        private const val TYPE_AVAILABLE = 1
        private const val TYPE_UNAVAILABLE = 2
        private const val TYPE_APPROVED = 3
        private const val TYPE_UNAPPROVED = 4
    }

    override fun getItemCount(): Int = models.size

    /**
     * The first matching branch wins, which matters only for a model implementing several slot
     * interfaces. Any other subtype falls back to TYPE_UNAVAILABLE; for example, a model
     * implementing only INetworkingTimeViewModel yields 2.
     */
    override fun getItemViewType(position: Int): Int =
        when (models[position]) {
            is NetworkingContract.INetworkingAvailableTimeViewModel -> TYPE_AVAILABLE
            is NetworkingContract.INetworkingUnavailableTimeViewModel -> TYPE_UNAVAILABLE
            is NetworkingContract.INetworkingApprovedTimeViewModel -> TYPE_APPROVED
            is NetworkingContract.INetworkingUnapprovedTimeViewModel -> TYPE_UNAPPROVED
            else -> TYPE_UNAVAILABLE
        }

    /**
     * An unknown view type also falls back to the unavailable layout, mirroring getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkingTimeViewHolder {
        return when (viewType) {
            TYPE_AVAILABLE -> NetworkingAvailableTimeViewHolder.create(parent)
            TYPE_UNAVAILABLE -> NetworkingUnavailableTimeViewHolder.create(parent)
            TYPE_APPROVED -> NetworkingApprovedTimeViewHolder.create(parent)
            TYPE_UNAPPROVED -> NetworkingUnapprovedTimeViewHolder.create(parent)
            else -> NetworkingUnavailableTimeViewHolder.create(parent)
        }
    }

    /**
     * Only available-slot holders are released here, before the base class handles recycling;
     * other holder types are left as they are.
     */
    override fun onViewRecycled(holder: NetworkingTimeViewHolder) {
        when (holder) {
            is NetworkingAvailableTimeViewHolder -> holder.release()
        }
        super.onViewRecycled(holder)
    }

    /**
     * getItemViewType picked the holder type from this position's model subtype, and each branch
     * casts the model to the matching interface. Only available slots receive timeClickBlock.
     */
    override fun onBindViewHolder(holder: NetworkingTimeViewHolder, position: Int) {
        when (holder) {
            is NetworkingAvailableTimeViewHolder ->
                holder.bind(
                    models[position] as NetworkingContract.INetworkingAvailableTimeViewModel,
                    timeClickBlock
                )
            is NetworkingUnavailableTimeViewHolder ->
                holder.bind(models[position] as NetworkingContract.INetworkingUnavailableTimeViewModel)
            is NetworkingApprovedTimeViewHolder ->
                holder.bind(models[position] as NetworkingContract.INetworkingApprovedTimeViewModel)
            is NetworkingUnapprovedTimeViewHolder ->
                holder.bind(models[position] as NetworkingContract.INetworkingUnapprovedTimeViewModel)
        }
    }
}
