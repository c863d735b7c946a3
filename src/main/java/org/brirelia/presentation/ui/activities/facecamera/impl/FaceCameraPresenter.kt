/*
 * Runs a three-photo face scan: each captured bitmap fills the left, middle, then right slot, and
 * the on-screen prompt and dot follow the first empty slot. Once all three are held, the view
 * shows a confirm dialog; confirming writes them as JPEG files on an io thread, then uploads those
 * files through the repository and hands the result to the view. The three slot bitmaps are the
 * shared state: reshoot recycles and clears them, a failed recognition clears the rejected ones,
 * and a full success marks the profile as having a face scan. Stop and reshoot dispose the pending
 * save and upload.
 */
package org.brirelia.presentation.ui.activities.facecamera.impl

import android.content.Context
import android.graphics.Bitmap
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.net.UnknownHostException
import org.brirelia.R
import org.brirelia.presentation.ui.activities.facecamera.FaceCameraContract
import org.brirelia.presentation.ui.activities.facecamera.enums.FaceImageScanState
import org.brirelia.presentation.ui.activities.facecamera.enums.FaceRecognitionState
import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult
import org.brirelia.presentation.ui.activities.facecamera.repository.FaceCameraRepository
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import ru.terrakok.cicerone.Router

class FaceCameraPresenter(
    router: Router,
    private val context: Context,
    private val repository: FaceCameraRepository
) : BasePresenterImpl<FaceCameraContract.ViewContract>(router), FaceCameraContract.PresenterContract {

    companion object {
        /**
         * Subdirectory of the app's files dir; saving writes here and uploading reads the same
         * paths.
         */
        private const val FACE_SCAN_DIR = " face_scan"

        private const val IMAGE_LEFT_FILE = "image_left"
        private const val IMAGE_CENTRE_FILE = "image_centre"
        private const val IMAGE_RIGHT_FILE = "image_right"
        private const val IMAGE_FORMAT = ".jpg"
    }

    // View instance
    override lateinit var view: FaceCameraContract.ViewContract

    // Disposables
    private var saveImagesDisposable: Disposable? = null
    /**
     * Held so a new upload, reshoot or stop can dispose the one in flight.
     */
    private var uploadImagesDisposable: Disposable? = null

    // Images
    private var leftBitmap: Bitmap? = null
    /**
     * Slots are filled strictly in order left, middle, right, and invalidateCurrentImageCapture
     * reads them in that same order.
     */
    private var middleBitmap: Bitmap? = null
    private var rightBitmap: Bitmap? = null

    // Other
    private var isFlashActive: Boolean = false

    override fun onStart(content: String) {
        super.onStart(content)

        this.view.setFlashActive(false)
        invalidateCurrentImageCapture()
    }

    override fun onStop() {
        saveImagesDisposable?.dispose()
        uploadImagesDisposable?.dispose()

        super.onStop()
    }

    override fun onCaptureClicked() {
        this.view.takePicture()
        this.view.blink()
    }

    override fun onCancelClicked() {
        this.view.close(false)
    }

    override fun onFlashClicked() {
        this.isFlashActive = !this.isFlashActive
        this.view.setFlashActive(this.isFlashActive)
    }

    /**
     * A null image leaves slots and prompt untouched; a fourth image arriving while all slots are
     * full is not kept.
     */
    override fun onPictureTaken(image: Bitmap?) {
        if (image == null) return

        if (this.leftBitmap == null) {
            this.leftBitmap = image
        } else if (this.middleBitmap == null) {
            this.middleBitmap = image
        } else if (this.rightBitmap == null) {
            this.rightBitmap = image

            // Capture stays disabled until onReshoot turns it back on.
            this.view.pictureButtonEnabled = false
            this.view.openConfirmDialog(
                this.leftBitmap!!,
                this.middleBitmap!!,
                this.rightBitmap!!
            )
        } else {
            // All slots are taken, so this bitmap is dropped and its pixel memory freed.
            image.recycle()
        }

        // After the third image this shows the loading text with dot position -1.
        invalidateCurrentImageCapture()
    }

    override fun onReshoot() {
        saveImagesDisposable?.dispose()
        uploadImagesDisposable?.dispose()

        // Recycled before the references are dropped, since the view no longer needs them once
        // reshooting starts.
        this.leftBitmap?.recycle()
        this.middleBitmap?.recycle()
        this.rightBitmap?.recycle()

        this.leftBitmap = null
        this.middleBitmap = null
        this.rightBitmap = null

        this.view.pictureButtonEnabled = true

        invalidateCurrentImageCapture()
    }

    override fun onSaveFaceScan() {
        saveImages()
    }

    override fun onUploadSuccess() {
        this.view.close(true)
    }

    /**
     * The first empty slot picks the prompt and dot (left 0, middle 1, right 2); with all three
     * filled it shows the loading text and -1.
     */
    private fun invalidateCurrentImageCapture() {
        when {
            this.leftBitmap == null -> {
                this.view.setActionText(R.string.face_scan_action_left)
                this.view.setActionDotPosition(0)
            }
            this.middleBitmap == null -> {
                this.view.setActionText(R.string.face_scan_action_middle)
                this.view.setActionDotPosition(1)
            }
            this.rightBitmap == null -> {
                this.view.setActionText(R.string.face_scan_action_right)
                this.view.setActionDotPosition(2)
            }
            else -> {
                this.view.setActionText(R.string.face_scan_action_loading)
                this.view.setActionDotPosition(-1)
            }
        }
    }

    private fun saveImages() {
        this.saveImagesDisposable?.dispose()
        // Assumes all three slots are filled; a missing one throws inside fromAction, which
        // reaches the error consumer as a saving error.
        this.saveImagesDisposable = Completable.fromAction {
            saveImage(this.leftBitmap!!, IMAGE_LEFT_FILE)
            saveImage(this.middleBitmap!!, IMAGE_CENTRE_FILE)
            saveImage(this.rightBitmap!!, IMAGE_RIGHT_FILE)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action {
                    // Upload starts only after all three files are written, so it never reads a
                    // partly saved set.
                    uploadImages()
                },

                Consumer<Throwable> {
                    this.view.showError(this.view.viewContext?.getString(R.string.face_scan_error_saving))
                }
            )
    }

    private fun uploadImages() {
        this.uploadImagesDisposable?.dispose()
        this.uploadImagesDisposable = this.repository
            .uploadProfileImages(
                getImageFile(IMAGE_LEFT_FILE),
                getImageFile(IMAGE_CENTRE_FILE),
                getImageFile(IMAGE_RIGHT_FILE)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<FaceScanResult> {
                    // Slots are cleared before the view sees the result, so any prompt refresh the
                    // view triggers reflects the rejected images.
                    handleScanResult(it)
                    this.view.onScanResult(it)
                },

                Consumer<Throwable> {
                    // A DNS failure maps to INTERNET_ERROR and anything else to UNKNOWN; the view
                    // still gets a result, with every image marked NOT_DETECTED.
                    val state = when (it) {
                        is UnknownHostException -> {
                            FaceRecognitionState.INTERNET_ERROR
                        }

                        else -> {
                            FaceRecognitionState.UNKNOWN
                        }
                    }

                    this.view.onScanResult(
                        FaceScanResult(
                            status = state,
                            leftImageState = FaceImageScanState.NOT_DETECTED,
                            middleImageState = FaceImageScanState.NOT_DETECTED,
                            rightImageState = FaceImageScanState.NOT_DETECTED
                        )
                    )

                    this.view.showError(it.message)
                }
            )
    }

    /**
     * A non-OK status clears all three slots. With OK, only images not marked SUCCESS are cleared:
     * left SUCCESS, middle NOT_DETECTED, right SUCCESS clears just the middle slot, so the next
     * prompt asks for the middle image again.
     */
    private fun handleScanResult(faceScanResult: FaceScanResult) {
        if (faceScanResult.status != FaceRecognitionState.OK) {
            this.leftBitmap = null
            this.middleBitmap = null
            this.rightBitmap = null
        } else {
            var hasError = false
            when (faceScanResult.leftImageState) {
                FaceImageScanState.SUCCESS -> {}

                else -> {
                    hasError = true
                    this.leftBitmap = null
                }
            }

            when (faceScanResult.middleImageState) {
                FaceImageScanState.SUCCESS -> {}

                else -> {
                    hasError = true
                    this.middleBitmap = null
                }
            }

            when (faceScanResult.rightImageState) {
                FaceImageScanState.SUCCESS -> {}

                else -> {
                    hasError = true
                    this.rightBitmap = null
                }
            }

            // The profile is updated only when all three images succeeded.
            if (!hasError) {
                setProfileHasFaceScan()
            }
        }
    }

    private fun setProfileHasFaceScan() {
        // Changes nothing if the proxy holds no profile.
        val profileProxy = (Model.instance().getProxy("profile.proxy") as ProfileProxy)
        profileProxy.profile?.let {
            it.setHasFaceScan(true)
            profileProxy.saveProfile(it)
        }
    }

    /**
     * Creates the directory and an empty file when missing, so both saving and uploading get an
     * existing file.
     */
    private fun getImageFile(fileName: String): File {
        val dir = File(this.context.filesDir, FACE_SCAN_DIR)
        if (!dir.exists()) dir.mkdirs()

        val file = File(dir, "$fileName$IMAGE_FORMAT")
        if (!file.exists()) file.createNewFile()

        return file
    }

    private fun saveImage(bitmap: Bitmap, fileName: String) {
        val file = getImageFile(fileName)
        val fos = FileOutputStream(file)
        // Full-quality JPEG written over any earlier content of the same file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
    }
}
