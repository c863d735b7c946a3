/*
 * Gson body of an accept call: a status code, optional data about the agreed time and place, and
 * an optional error message.
 */
package org.brirelia.data.network.features.meetings.responses

import com.google.gson.annotations.SerializedName

/**
 * Without defaults Gson builds it without a constructor, so a missing status_code reads as 0 and a
 * missing data or error as null.
 */
data class AcceptMeetingResponse(
    @SerializedName("status_code") val statusCode: Int,
    @SerializedName("data") val data: AcceptMeetingResponseData?,
    @SerializedName("error") val error: AcceptMeetingResponseError?
) {
    data class AcceptMeetingResponseData(
        @SerializedName("time_start") val timeStart: Long?,
        @SerializedName("time_end") val timeEnd: Long?,
        @SerializedName("where") val where: String?,
        @SerializedName("where_type") val whereType: Int?,
        @SerializedName("table_num") val tableNumber: Int?
    )

    data class AcceptMeetingResponseError(
        @SerializedName("message") val message: String?
    )
}
