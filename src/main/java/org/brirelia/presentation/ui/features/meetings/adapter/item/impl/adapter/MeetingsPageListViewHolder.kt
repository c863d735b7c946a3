/*
 * Common base for the meetings list holders. release is a no-op hook that subclasses may override.
 */
package org.brirelia.presentation.ui.features.meetings.adapter.item.impl.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class MeetingsPageListViewHolder protected constructor(view: View) :
    RecyclerView.ViewHolder(view) {
    open fun release() {

    }
}
