/*
 * Drives a confirmation dialog for a three-angle face capture: it shows the left, middle and right
 * bitmaps, lets the user upload or reshoot, and marks each image as accepted or rejected when a
 * scan result arrives. initListener and init must run before onStart, onActionClicked or
 * onScanResult, because those read lateinit fields and would throw otherwise. One state field ties
 * the methods together: init sets it to CAPTURED, onScanResult moves it to SUCCESS or ERROR, and
 * onActionClicked branches on it.
 */
package org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.impl

import android.graphics.Bitmap

import org.brirelia.presentation.ui.activities.facecamera.enums.FaceImageScanState
import org.brirelia.presentation.ui.activities.facecamera.enums.FaceRecognitionState
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.FaceScanConfirmContract
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.enums.FaceScanUploadState
import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult
import org.brirelia.presentation.ui.base.BasePresenterImpl

import ru.terrakok.cicerone.Router

class FaceScanConfirmPresenter(router: Router) : BasePresenterImpl<FaceScanConfirmContract.ViewContract>(router), FaceScanConfirmContract.PresenterContract {

    /**
     * Parent that carries out reshoot, save and success handling; it is set by initListener.
     */
    private lateinit var listener: FaceScanConfirmContract.FaceCameraConfirmParent
    private lateinit var leftSideImage: Bitmap
    private lateinit var middleSideImage: Bitmap
    private lateinit var rightSideImage: Bitmap
    /**
     * Set to CAPTURED by init; only onScanResult sets SUCCESS or ERROR.
     */
    private lateinit var state: FaceScanUploadState

    override lateinit var view: FaceScanConfirmContract.ViewContract

    override fun initListener(listener: FaceScanConfirmContract.FaceCameraConfirmParent) {
        this.listener = listener
    }

    override fun init(leftSideImage: Bitmap, middleSideImage: Bitmap, rightSideImage: Bitmap) {
        this.leftSideImage = leftSideImage
        this.middleSideImage = middleSideImage
        this.rightSideImage = rightSideImage

        state = FaceScanUploadState.CAPTURED
    }

    /**
     * content is ignored; the dialog only receives the three bitmaps stored by init.
     */
    override fun onStart(content: String) {
        view.setImages(leftSideImage, middleSideImage, rightSideImage)
    }

    override fun onReshootClicked() {
        listener.reshoot()
        view.requestClose()
    }

    /**
     * One action button has three meanings. In CAPTURED it shows the uploading state and asks the
     * parent to save. In ERROR it returns to the camera the same way reshoot does. In SUCCESS it
     * reports success. The last two also close the dialog.
     */
    override fun onActionClicked() {
        when (state) {
            FaceScanUploadState.CAPTURED -> {
                view.onUploadingImages()
                listener.saveFaceScan()
            }

            FaceScanUploadState.ERROR -> {
                listener.reshoot()
                view.requestClose()
            }

            FaceScanUploadState.SUCCESS -> {
                listener.onUploadSuccess()
                view.requestClose()
            }
        }
    }

    /**
     * Unlike onReshootClicked, this does not call requestClose.
     */
    override fun onCancelled() {
        listener.reshoot()
    }

    override fun onScanResult(faceScanResult: FaceScanResult) {
        // Both OK and ERROR_DETECTING_PHOTO lead to per-image checks; any other status rejects all
        // three images.
        if (faceScanResult.status == FaceRecognitionState.OK || faceScanResult.status == FaceRecognitionState.ERROR_DETECTING_PHOTO) {
            // A rejected left image skips the middle and right checks, so their marks keep
            // whatever the view last showed.
            if (faceScanResult.leftImageState != FaceImageScanState.SUCCESS) {
                view.setLeftImageSuccess(false)
                state = FaceScanUploadState.ERROR
            } else {
                view.setLeftImageSuccess(true)

                // Middle and right are checked independently. For example, a failed middle and a
                // successful right give the marks false and true, with state ERROR.
                if (faceScanResult.middleImageState != FaceImageScanState.SUCCESS) {
                    view.setMiddleImageSuccess(false)
                    state = FaceScanUploadState.ERROR
                } else {
                    view.setMiddleImageSuccess(true)
                }

                if (faceScanResult.rightImageState != FaceImageScanState.SUCCESS) {
                    view.setRightImageSuccess(false)
                    state = FaceScanUploadState.ERROR
                } else {
                    view.setRightImageSuccess(true)
                }
            }
        } else {
            view.setLeftImageSuccess(false)
            view.setMiddleImageSuccess(false)
            view.setRightImageSuccess(false)
            state = FaceScanUploadState.ERROR
            view.onScanError()
        }

        // If no check set ERROR, state becomes SUCCESS and all three marks are set true. Once
        // state is ERROR, a later call cannot reach SUCCESS unless init resets it.
        if (state != FaceScanUploadState.ERROR) {
            state = FaceScanUploadState.SUCCESS
            view.setLeftImageSuccess(true)
            view.setMiddleImageSuccess(true)
            view.setRightImageSuccess(true)
            view.onScanSuccess()
        } else {
            view.onScanError()
        }
    }

}
