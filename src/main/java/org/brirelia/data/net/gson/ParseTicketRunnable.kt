package org.brirelia.data.net.gson

import com.google.gson.JsonParseException
import org.brirelia.data.entity.tickets.Ticket
import org.brirelia.presentation.listeners.DataListener
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L
import org.json.JSONObject

/** Parses a ticket check answer off the main thread and hands the ticket (or null) to the listener. */
class ParseTicketRunnable(
        private val response: JSONObject,
        private val listener: DataListener<Ticket?>
) : Runnable {

    override fun run() {
        // Only JsonParseException is caught; its subclass JsonSyntaxException is included. On that
        // error the listener receives null, so it must handle a null ticket.
        val ticket: Ticket? = try {
            GsonUtils.getGson().fromJson(response.toString(), Ticket::class.java)
        } catch (e: JsonParseException) {
            L.e(e.toString())
            null
        }
        // The listener is called on whichever thread runs this runnable, not necessarily the main
        // thread.
        listener.showData(ticket)
    }
}
