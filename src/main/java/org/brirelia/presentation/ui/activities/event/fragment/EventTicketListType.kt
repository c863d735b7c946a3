/*
 * Gson type token for deserializing a JSON array into a list of EventTicket.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import com.google.gson.reflect.TypeToken

import org.brirelia.presentation.ui.activities.event.api.EventTicket

class EventTicketListType internal constructor() : TypeToken<List<EventTicket?>?>()
