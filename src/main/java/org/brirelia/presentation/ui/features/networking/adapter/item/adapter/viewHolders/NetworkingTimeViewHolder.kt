/*
 * Shared RecyclerView holder base that each time-slot holder here extends.
 */
package org.brirelia.presentation.ui.features.networking.adapter.item.adapter.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class NetworkingTimeViewHolder(view: View) : RecyclerView.ViewHolder(view)
