/*
 * Gson body holding the event list; because every property has a default, a missing events key
 * leaves it null.
 */
package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventsResponse(
    @SerializedName("events")
    @Expose
    var events: List<Event>? = null
)
