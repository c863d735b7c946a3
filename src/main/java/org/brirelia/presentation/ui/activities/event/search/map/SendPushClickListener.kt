/*
 * Dialog button handler that sends the typed message as a push for the event at the given adapter
 * position.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import android.content.DialogInterface
import android.widget.EditText

internal class SendPushClickListener(private val holder: EventsAdapter.Holder, private val input: EditText, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Strips spaces and control characters (codes up to ' '), so blank input sends nothing.
        val trimmed = input.text.toString().trim { it <= ' ' }
        if (trimmed.isNotEmpty()) {
            // The !! throws if this event has no id.
            val eventId = holder.adapter.events[position].id!!
            holder.sendPush(trimmed, eventId)
        }
    }

}
