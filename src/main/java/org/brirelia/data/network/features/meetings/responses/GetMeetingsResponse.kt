/*
 * Gson maps a meetings reply onto these data classes by their @SerializedName keys. The top-level
 * reply carries a status code, an optional error and an optional list of meeting entries. Each
 * entry embeds a user profile.
 */
package org.brirelia.data.network.features.meetings.responses

import com.google.gson.annotations.SerializedName

/**
 * Either data or error may be missing from the reply. Because statusCode is a plain Int, a missing
 * status_code key is read as 0, not null.
 */
data class GetMeetingsResponse(
        @SerializedName("data")
        val data: List<GetMeetingsResponseData>?,

        @SerializedName("timezone")
        val timeZone: String?,

        @SerializedName("status_code")
        val statusCode: Int,

        @SerializedName("error")
        val error: GetMeetingsResponseError?
) {
    /**
     * timeStart and timeEnd are read as Long values, and this timeZone is separate from the
     * reply-wide one. response, tableNumber, eventId and the message fields stay null when the
     * JSON leaves them out.
     */
    data class GetMeetingsResponseData(
            @SerializedName("id")
            val id: String,

            @SerializedName("response")
            val response: Int?,

            @SerializedName("where_type")
            val whereType: Int,

            @SerializedName("where")
            val where: String,

            @SerializedName("time_start")
            val timeStart: Long?,

            @SerializedName("time_end")
            val timeEnd: Long?,

            @SerializedName("timezone")
            val timeZone: String?,

            @SerializedName("request_msg")
            val requestMessage: String?,

            @SerializedName("response_msg")
            val responseMessage: String?,

            @SerializedName("from_user_id")
            val fromUserId: String,

            @SerializedName("table_num")
            val tableNumber: Int?,

            @SerializedName("to_user_id")
            val toUserId: String,

            @SerializedName("event_id")
            val eventId: String?,

            @SerializedName("user_info")
            val userInfo: GetMeetingsResponseUser,

            @SerializedName("monetary_expectations")
            val monetaryExpectations: String?
    )

    /**
     * The JSON key user_id is mapped to the Kotlin property id.
     */
    data class GetMeetingsResponseUser(
            @SerializedName("user_id")
            val id: String,

            @SerializedName("first_name")
            val firstName: String,

            @SerializedName("last_name")
            val lastName: String,

            @SerializedName("avatar")
            val avatar: String?,

            @SerializedName("company")
            val company: String?,

            @SerializedName("position")
            val position: String?,

            @SerializedName("city")
            val city: String?
    )

    /**
     * Only message is read from the error object, and Gson skips any other keys in it.
     */
    data class GetMeetingsResponseError(
            @SerializedName("message")
            val message: String?
    )
}
