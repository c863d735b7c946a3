/*
 * Maps the integer scan status codes 1 to 4 onto outcomes for a single image. Any other code, such
 * as 0 or 7, falls back to NOT_DETECTED.
 */
package org.brirelia.presentation.ui.activities.facecamera.enums

enum class FaceImageScanState {
    SUCCESS,
    BLURRY_FACE,
    MORE_THAN_ONE_FACE,
    NOT_DETECTED;

    companion object {

        fun fromStatusCode(statusCode: Int): FaceImageScanState {
            return when (statusCode) {
                1 -> SUCCESS
                2 -> BLURRY_FACE
                3 -> MORE_THAN_ONE_FACE
                4 -> NOT_DETECTED
                else -> NOT_DETECTED
            }
        }
    }
}
