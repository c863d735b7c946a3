/*
 * Gson body of a decline call: a status code and, when the server sends one, an error message; a
 * missing status_code reads as 0.
 */
package org.brirelia.data.network.features.meetings.responses

import com.google.gson.annotations.SerializedName

data class DeclineMeetingResponse(
    @SerializedName("status_code") val statusCode: Int,
    @SerializedName("error") val error: DeclineMeetingResponseError?
) {
    data class DeclineMeetingResponseError(
        @SerializedName("message") val message: String?
    )
}
