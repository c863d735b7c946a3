/*
 * The three states an uploaded face image can be in.
 */
package org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.enums

enum class FaceScanUploadState {
    CAPTURED,
    ERROR,
    SUCCESS
}
