/*
 * Describes the JSON returned when a meeting is created, for Gson to map by the SerializedName
 * keys. A status code sits beside a nullable data payload and a nullable error, so callers check
 * which is present. The payload nests a time range and a user profile.
 */
package org.brirelia.data.network.features.networking.responses

import com.google.gson.annotations.SerializedName

data class CreateMeetingResponse(
    @SerializedName("status_code") val statusCode: Int,
    @SerializedName("data") val data: CreateMeetingResponseData?,
    @SerializedName("error") val error: CreateMeetingResponseError?
) {

    /**
     * The time_start and time_end values are kept as raw Long numbers, with no unit conversion
     * here.
     */
    data class CreateMeetingResponseData(
        @SerializedName("time_start") val timeStart: Long,
        @SerializedName("time_end") val timeEnd: Long,
        @SerializedName("user") val userData: CreateMeetingResponseUser,
    ) {
        /**
         * Text fields default to empty strings, while cityId is nullable and has no default.
         */
        data class CreateMeetingResponseUser(
            @SerializedName("user_id") val id: Int,
            @SerializedName("avatar") val avatar: String = "",
            @SerializedName("first_name") val firstName: String = "",
            @SerializedName("last_name") val lastName: String = "",
            @SerializedName("company") val company: String = "",
            @SerializedName("position") val companyPosition: String = "",
            @SerializedName("city") val city: String = "",
            @SerializedName("city_id") val cityId: Int?,
            @SerializedName("country_code") val countryCode: String = "",
            @SerializedName("lang") val language: String = ""
        )
    }

    data class CreateMeetingResponseError(
        @SerializedName("message") val message: String?
    )
}
