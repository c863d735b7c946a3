/*
 * Holds the outcome of a face scan upload: an overall recognition status plus one scan state for
 * each of the left, middle and right images.
 */
package org.brirelia.presentation.ui.activities.facecamera.models

import org.brirelia.presentation.ui.activities.facecamera.enums.FaceImageScanState
import org.brirelia.presentation.ui.activities.facecamera.enums.FaceRecognitionState

data class FaceScanResult(
        val status: FaceRecognitionState,
        val leftImageState: FaceImageScanState,
        val middleImageState: FaceImageScanState,
        val rightImageState: FaceImageScanState
) {
}
