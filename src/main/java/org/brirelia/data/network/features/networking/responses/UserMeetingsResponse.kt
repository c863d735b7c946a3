/*
 * Describes, for Gson, the JSON of a user-meetings reply: a status code, then a payload of place
 * names keyed by number, one day's allowed meeting time slots, today, a timezone and a list of
 * dates. Each nested class mirrors one nested JSON object, and @SerializedName links JSON keys to
 * differently named properties.
 */
package org.brirelia.data.network.features.networking.responses

import com.google.gson.annotations.SerializedName

data class UserMeetingsResponse(
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("data")
    val data: UserMeetingsDataResponse) {

    data class UserMeetingsDataResponse(
        @SerializedName("placeItems")
        val placeItems: Map<Int, String>?,
        @SerializedName("meetingAllowTimes")
        val meetingTimes: UserMeetingsTimesResponse?,
        @SerializedName("today")
        val today: String?,
        @SerializedName("timezone_obj")
        val timeZone: UserMeetingsTimezoneResponse?,
        @SerializedName("dates")
        val dates: List<String>
    )

    data class UserMeetingsTimesResponse(
        val day: String,
        val label: String,
        val times: List<UserMeetingsTimeResponse>)

    data class UserMeetingsTimeResponse(
        @SerializedName("start")
        val timeStart: Long,
        @SerializedName("end")
        val timeEnd: Long,
        @SerializedName("exist_tables")
        val existTables: Boolean,
        @SerializedName("exist_other_place")
        val existOtherPlace: Boolean,
        @SerializedName("status")
        val status: Int,
        @SerializedName("user_info")
        val userData: UserMeetingsResponseUser?
    )

    /**
     * Every field except id declares an empty-string default.
     */
    data class UserMeetingsResponseUser(
        @SerializedName("user_id")
        val id: Int,
        @SerializedName("avatar")
        val avatar: String = "",
        @SerializedName("first_name")
        val firstName: String = "",
        @SerializedName("last_name")
        val lastName: String = "",
        @SerializedName("company")
        val company: String = "",
        @SerializedName("position")
        val companyPosition: String = "",
        @SerializedName("city")
        val city: String = "",
        @SerializedName("country_code")
        val countryCode: String = ""
    )

    data class UserMeetingsTimezoneResponse(
        @SerializedName("timezone_type")
        val type: Int,
        @SerializedName("timezone")
        val timeZone: String
    )
}
