/*
 * Holds one schedule entry (an item of an event day, with its dates, text, links and speaker) that
 * Gson maps to and from JSON through the @SerializedName keys on each property.
 */
package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor for Gson to
 * use. favorite is private and hidden from Kotlin callers, but Gson still fills and writes it
 * through reflection, and it still counts toward equals and hashCode.
 */
data class ScheduleEvents(
    @SerializedName("id") @Expose(serialize = true) var scheduleId: Long = 0,
    @SerializedName("startDate") @Expose(serialize = true) var startDate: Long = 0,
    @SerializedName("endDate") @Expose(serialize = true) var endDate : Long = 0,
    @SerializedName("thread") @Expose(serialize = true) var thread 	: String? = null,
    @SerializedName("title") @Expose(serialize = true) var title : String? = null,
    @SerializedName("description") @Expose(serialize = true) var description: String? = null,
    @SerializedName("type") @Expose(serialize = true) var type: String? = null,
    @SerializedName("address") @Expose(serialize = true) var address	: String? = null,
    @SerializedName("event_id") @Expose(serialize = true) var eventId : Long = 0,
    @SerializedName("day_id") @Expose(serialize = true) var dayId : Long = 0,
    @SerializedName("favorite") @Expose(serialize = true) private var favorite	: Int = 0,
    @SerializedName("video_url") @Expose(serialize = true) var videoUrl	: String? = null,
    @SerializedName("presentation_url") @Expose(serialize = true) var presentationUrl	: String? = null,
    @SerializedName("speaker_id") @Expose(serialize = true) var speakerId	: Long = 0
) {
}
