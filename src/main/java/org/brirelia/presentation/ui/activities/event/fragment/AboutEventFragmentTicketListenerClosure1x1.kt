package org.brirelia.presentation.ui.activities.event.fragment

import com.google.gson.reflect.TypeToken

import org.brirelia.presentation.ui.activities.event.api.EventTicket

class AboutEventFragmentTicketListenerClosure1x1 internal constructor() : TypeToken<List<EventTicket?>?>()
