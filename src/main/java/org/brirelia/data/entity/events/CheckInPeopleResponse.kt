package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A person checked in to the event, as the events API lists them with the event. */
data class CheckInPeopleResponse(
    @SerializedName("user_id") @Expose var userId: Long = 0,
    @SerializedName("name") @Expose var name: String? = null,
    @SerializedName("avatar") @Expose var avatar: String? = null,
    @SerializedName("company") @Expose var company: String? = null,
    @SerializedName("position") @Expose var position: String? = null,
    @SerializedName("schedule_theme") @Expose var scheduleThemeList: List<ScheduleEvents>? = null
)
