package org.brirelia.presentation.ui

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical LinearLayoutManager that survives the adapter changing under a running layout (RecyclerView's "Inconsistency detected"). */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Only IndexOutOfBoundsException is caught. That layout pass is dropped and logged rather
        // than crashing the app.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(WrapContentLinearLayoutManager::class.java.simpleName, e.toString())
        }
    }
}
