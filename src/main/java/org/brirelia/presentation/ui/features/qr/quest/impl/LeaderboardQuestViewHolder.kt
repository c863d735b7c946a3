/*
 * Holds one leaderboard row view for the adapter's binders.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LeaderboardQuestViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
}
