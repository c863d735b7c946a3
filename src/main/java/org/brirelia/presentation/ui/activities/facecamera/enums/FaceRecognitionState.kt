/*
 * Maps HTTP-style status codes from face recognition onto outcomes. Each known code from 200 to
 * 403 has its own value.
 */
package org.brirelia.presentation.ui.activities.facecamera.enums

enum class FaceRecognitionState {
    OK,
    INVALID_INPUT_DATA,
    ERROR_DETECTING_PHOTO,
    DIFFERENT_FACES,
    PERMISSION_ERROR,
    INTERNET_ERROR,
    UNKNOWN;

    companion object {
        /**
         * A code that is not listed, such as 404, gives UNKNOWN, the same as 500.
         */
        fun fromStatusCode(statusCode: Int): FaceRecognitionState {
            return when (statusCode) {
                200 -> OK
                400 -> INVALID_INPUT_DATA
                401 -> ERROR_DETECTING_PHOTO
                402 -> DIFFERENT_FACES
                403 -> PERMISSION_ERROR
                500 -> UNKNOWN
                else -> UNKNOWN
            }
        }
    }
}
