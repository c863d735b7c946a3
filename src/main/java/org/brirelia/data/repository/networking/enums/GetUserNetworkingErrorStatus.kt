/*
 * Error kinds of a user networking request, keyed by HTTP status.
 */
package org.brirelia.data.repository.networking.enums

enum class GetUserNetworkingErrorStatus {
    INVALID_INPUT_DATA,
    AUTH_ERROR,
    USER_NOT_FOUND,
    UNKNOWN;

    companion object {
        /**
         * Any other code, a 2xx or 500 included, maps to UNKNOWN.
         */
        fun ofStatusCode(statusCode: Int) = when (statusCode) {
            400 -> INVALID_INPUT_DATA
            403 -> AUTH_ERROR
            404 -> USER_NOT_FOUND
            else -> UNKNOWN
        }
    }
}
