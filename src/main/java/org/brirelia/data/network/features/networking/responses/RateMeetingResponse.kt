/*
 * Describes the JSON returned after rating a meeting: a status code and an optional error message,
 * with no data payload.
 */
package org.brirelia.data.network.features.networking.responses

import com.google.gson.annotations.SerializedName

data class RateMeetingResponse(
    @SerializedName("status_code") val statusCode: Int,
    @SerializedName("error") val error: CreateMeetingResponseError?
) {
    data class CreateMeetingResponseError(
        @SerializedName("message") val message: String?
    )
}
