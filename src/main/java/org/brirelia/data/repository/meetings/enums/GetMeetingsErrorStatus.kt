/*
 * Classifies a failed meetings request by its HTTP status code.
 */
package org.brirelia.data.repository.meetings.enums

enum class GetMeetingsErrorStatus {
    INVALID_INPUT_DATA,
    AUTH_ERROR,
    EVENT_NOT_FOUND,
    UNKNOWN;

    companion object {
        /**
         * Only 400, 403 and 404 are recognized; any other code, 500 included, yields UNKNOWN.
         */
        fun ofStatusCode(statusCode: Int) = when (statusCode) {
            400 -> INVALID_INPUT_DATA
            403 -> AUTH_ERROR
            404 -> EVENT_NOT_FOUND
            else -> UNKNOWN
        }
    }
}
