package org.brirelia.presentation.ui.activities.event.fragment.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of events as the events list API returns it. */
data class CompanyEvents(
    @Expose
    @SerializedName("events")
    var events: List<Event>? = null
)
