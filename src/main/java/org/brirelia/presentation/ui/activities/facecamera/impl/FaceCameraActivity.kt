/*
 * Hosts the face camera screen as a passive view for its injected presenter. Button taps and
 * snapshot bitmaps go to the presenter. The presenter calls back to switch the flash, the prompt
 * text, the progress dots and the capture button. When the presenter supplies three bitmaps, a
 * confirm dialog opens and scan results are pushed into it. The dialog-parent callbacks reshoot,
 * saveFaceScan and onUploadSuccess are forwarded back to the presenter.
 */
package org.brirelia.presentation.ui.activities.facecamera.impl

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import kotlinx.android.synthetic.main.activity_face_camera.*
import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.presentation.ui.activities.facecamera.FaceCameraContract
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.FaceScanConfirmContract
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.impl.FaceScanConfirmDialog
import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult
import org.brirelia.presentation.ui.base.BaseActivity

class FaceCameraActivity : BaseActivity<FaceCameraContract.PresenterContract>(), FaceCameraContract.ViewContract,
    FaceScanConfirmContract.FaceCameraConfirmParent {

    companion object {
        private const val CONFIRM_DIALOG_TAG = "dialog_face_confirm"
    }

    override var scope: String = "face_camera_scope"
    override val presenter: FaceCameraContract.PresenterContract by inject()

    /**
     * The setter copies the flag onto the capture button. The initial true only touches the field,
     * so the button changes only when the presenter assigns a value.
     */
    override var pictureButtonEnabled: Boolean = true
        set(value) {
            field = value
            buttonCapture.isEnabled = value
        }

    private var confirmDialog: FaceScanConfirmContract.FaceCameraConfirmView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_camera)
        initViews()

        // setContentView and initViews run first because the presenter may call view methods that
        // touch layout views. The view is attached before onStart so those calls have a target.
        presenter.view = this
        presenter.onStart()
    }

    /**
     * Each snapshot is turned into a bitmap asynchronously, and the result, possibly null, goes to
     * the presenter.
     */
    private val cameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            result.toBitmap(object : BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    presenter.onPictureTaken(bitmap)
                }
            })
        }
    }

    private fun initViews() {
        // Lets the window lay out beyond the screen limits, so the preview can fill the whole
        // display.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // Binding the camera to the activity lifecycle lets the library open and close the camera
        // along with the activity.
        camera.setLifecycleOwner(this)
        camera.addCameraListener(cameraListener)

        buttonCapture.setOnClickListener { presenter.onCaptureClicked() }
        buttonCancel.setOnClickListener { presenter.onCancelClicked() }
        buttonFlash.setOnClickListener { presenter.onFlashClicked() }
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so later snapshot results are not routed
        // to the presenter through it.
        camera.removeCameraListener(cameraListener)
        super.onDestroy()
    }

    override fun setFlashActive(isActive: Boolean) {
        if (isActive) {
            camera.flash = Flash.ON
            buttonFlash.setImageResource(R.drawable.ic_camera_flash_on)
        } else {
            camera.flash = Flash.OFF
            buttonFlash.setImageResource(R.drawable.ic_camera_flash_off)
        }
    }

    override fun takePicture() {
        // The picture does not come back from this call; it arrives later through
        // cameraListener.onPictureTaken.
        camera.takePictureSnapshot()
    }

    override fun blink() {
        blinkView.blink()
    }

    override fun setActionDotPosition(position: Int) {
        // Every dot is dimmed to 0.4 and only the one at position is lit. For example, position 1
        // lights the second dot, while -1 or 3 leaves all three dimmed.
        val dots = arrayOf(imageViewDotAction1, imageViewDotAction2, imageViewDotAction3)

        repeat(dots.size) { i ->
            dots[i].alpha = 0.4f
        }

        if (position in 0 until dots.size) {
            dots[position].alpha = 1.0f
        }
    }

    override fun setActionText(stringRes: Int) {
        textViewAction.setText(stringRes)
    }

    /**
     * The dialog is kept so onScanResult can reach it. The bitmaps are passed in left, middle,
     * right order.
     */
    override fun openConfirmDialog(leftBitmap: Bitmap, middleBitmap: Bitmap, rightBitmap: Bitmap) {
        confirmDialog =
            FaceScanConfirmDialog.newInstance(leftBitmap, middleBitmap, rightBitmap).also {
                it.show(supportFragmentManager, CONFIRM_DIALOG_TAG)
            }
    }

    override fun reshoot() {
        presenter.onReshoot()
    }

    override fun saveFaceScan() {
        presenter.onSaveFaceScan()
    }

    override fun onScanResult(result: FaceScanResult) {
        // When no dialog has been opened, the result has nowhere to go, so the presenter is told
        // to reshoot instead.
        confirmDialog?.onScanResult(result) ?: presenter.onReshoot()
    }

    override fun close(success: Boolean) {
        if (success) {
            // Only success sets RESULT_OK; otherwise finish leaves the default result, which is
            // canceled.
            setResult(Activity.RESULT_OK)
        }

        finish()
    }

    /**
     * Like reshoot and saveFaceScan, this comes from the confirm parent interface and only
     * forwards to the presenter.
     */
    override fun onUploadSuccess() {
        presenter.onUploadSuccess()
    }
}
