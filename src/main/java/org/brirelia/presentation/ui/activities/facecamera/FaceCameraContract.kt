/*
 * The face camera screen uses a presenter and a view that call each other. The view passes button
 * taps and captured bitmaps to PresenterContract. The presenter drives ViewContract to set the
 * capture button, the flash, the progress dots and the prompt text. It then opens a confirm dialog
 * with three bitmaps and closes the screen with a success flag.
 */
package org.brirelia.presentation.ui.activities.facecamera

import android.graphics.Bitmap
import androidx.annotation.StringRes
import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult
import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.base.BaseView

interface FaceCameraContract {

    interface PresenterContract : BasePresenter<ViewContract> {
        fun onCaptureClicked()
        fun onCancelClicked()
        fun onFlashClicked()
        /**
         * The bitmap is nullable because the activity passes on whatever the camera library's
         * bitmap conversion returns.
         */
        fun onPictureTaken(image: Bitmap?)
        fun onReshoot()
        fun onSaveFaceScan()
        fun onUploadSuccess()
    }

    interface ViewContract : BaseView {

        var pictureButtonEnabled: Boolean
        fun setFlashActive(isActive: Boolean)
        fun takePicture()
        fun blink()
        fun setActionDotPosition(position: Int)
        fun setActionText(@StringRes stringRes: Int)
        fun openConfirmDialog(leftBitmap: Bitmap, middleBitmap: Bitmap, rightBitmap: Bitmap)
        fun onScanResult(result: FaceScanResult)
        fun close(success: Boolean)
    }
}
