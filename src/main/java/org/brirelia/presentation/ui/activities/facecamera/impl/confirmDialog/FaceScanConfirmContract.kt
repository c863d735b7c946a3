/*
 * Sets out the view, presenter and parent roles for confirming three captured face images (left,
 * middle, right) and uploading them. The dialog hands the bitmaps to the presenter through init
 * and registers its hosting context as the parent through initListener. The view methods cover
 * showing the images, the uploading state, a per-image success or failure mark, and a final
 * success or error screen. The parent callbacks let the flow ask the host to reshoot, save the
 * scan, or react to a finished upload.
 */
package org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog

import android.graphics.Bitmap

import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult
import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.base.BaseView

interface FaceScanConfirmContract {

    interface ViewContract : FaceCameraConfirmView, BaseView {

        fun requestClose()

        fun setImages(leftImage: Bitmap, middleImage: Bitmap, rightImage: Bitmap)

        fun onUploadingImages()

        fun setLeftImageSuccess(isSuccess: Boolean)

        fun setMiddleImageSuccess(isSuccess: Boolean)

        fun setRightImageSuccess(isSuccess: Boolean)

        fun onScanSuccess()

        fun onScanError()
    }

    interface PresenterContract : BasePresenter<ViewContract> {

        fun init(leftSideImage: Bitmap, middleSideImage: Bitmap, rightSideImage: Bitmap)

        /**
         * The parent is the host that owns the capture flow, and the dialog passes its attached
         * context here.
         */
        fun initListener(listener: FaceCameraConfirmParent)

        fun onReshootClicked()

        fun onActionClicked()

        fun onCancelled()

        fun onScanResult(faceScanResult: FaceScanResult)
    }

    interface FaceCameraConfirmParent {

        fun reshoot()

        fun saveFaceScan()

        fun onUploadSuccess()
    }

    /**
     * A scan result arriving from outside enters through this method, and the dialog forwards it
     * to its presenter.
     */
    interface FaceCameraConfirmView {

        fun onScanResult(faceScanResult: FaceScanResult)
    }
}
