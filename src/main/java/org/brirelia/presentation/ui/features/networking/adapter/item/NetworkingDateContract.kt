/*
 * Callback through which a date page reports a chosen time.
 */
package org.brirelia.presentation.ui.features.networking.adapter.item

interface NetworkingDateContract {
    interface NetworkingDateParent {
        fun onTimeSelected(time: Long)
    }
}
