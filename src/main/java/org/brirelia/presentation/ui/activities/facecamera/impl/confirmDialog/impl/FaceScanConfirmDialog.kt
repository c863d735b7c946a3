/*
 * A dialog fragment that shows three captured face images, lets the user reshoot or confirm, and
 * then shows upload progress and the result for each image. It only renders and forwards: button
 * clicks, cancellation and incoming scan results go to the presenter, and the presenter calls the
 * view methods back to change the screen. The images travel in the fragment arguments from
 * newInstance to initPresenter, which removes them after handing them over. The hosting context
 * must implement the parent callbacks, because onAttach casts it to that type.
 */
package org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.impl

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.FaceScanConfirmContract
import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult
import org.brirelia.presentation.ui.base.BaseDialog

class FaceScanConfirmDialog : BaseDialog<FaceScanConfirmContract.PresenterContract>(),
    FaceScanConfirmContract.ViewContract {

    /**
     * The presenter is resolved through Koin injection rather than created here.
     */
    override val presenter: FaceScanConfirmContract.PresenterContract by inject()

    override fun initPresenter() {
        presenter.view = this
        // If the left image is missing, for example because an earlier call already removed the
        // keys, this returns before init and the presenter is not initialised again.
        val leftSideImage = arguments!!.getParcelable<Bitmap>(LEFT_IMAGE_KEY) ?: return
        // The middle and right images are asserted non-null because newInstance always stores all
        // three together with the left one.
        val middleSideImage = arguments!!.getParcelable<Bitmap>(MIDDLE_IMAGE_KEY)!!
        val rightSideImage = arguments!!.getParcelable<Bitmap>(RIGHT_IMAGE_KEY)!!
        // Removing the bitmaps makes a later call on the same arguments return at the left-image
        // check, and it keeps them out of any saved fragment state.
        arguments!!.remove(LEFT_IMAGE_KEY)
        arguments!!.remove(MIDDLE_IMAGE_KEY)
        arguments!!.remove(RIGHT_IMAGE_KEY)
        presenter.init(leftSideImage, middleSideImage, rightSideImage)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FaceCameraConfirmParent makes this cast throw
        // ClassCastException as soon as the dialog is attached.
        presenter.initListener(context as FaceScanConfirmContract.FaceCameraConfirmParent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touches outside the dialog no longer cancel it, so it closes only through a back press,
        // which reaches onCancel, or through requestClose.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_face_camera_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The buttons are wired and the indicators reset before the base class's onViewCreated
        // runs.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Sets up the initial confirm state: both buttons send clicks to the presenter, the header
     * shows the confirm text, and all six progress and result indicators are hidden.
     */
    private fun initViews() {
        requireView().findViewById<Button>(R.id.buttonReshoot)
            .setOnClickListener { presenter.onReshootClicked() }
        requireView().findViewById<Button>(R.id.buttonAction)
            .setOnClickListener { presenter.onActionClicked() }

        requireView().findViewById<TextView>(R.id.header)
            .setText(R.string.face_scan_action_confirm)
        // INVISIBLE rather than GONE keeps the indicators' space in the layout, so the screen does
        // not shift when they appear later.
        requireView().findViewById<ProgressBar>(R.id.leftImageLoading).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.leftImageResultIcon).visibility = View.INVISIBLE

        requireView().findViewById<ProgressBar>(R.id.middleImageLoading).visibility =
            View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.middleImageResultIcon).visibility =
            View.INVISIBLE

        requireView().findViewById<ProgressBar>(R.id.rightImageLoading).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.rightImageResultIcon).visibility =
            View.INVISIBLE
    }

    override fun onCancel(dialog: DialogInterface) {
        // The presenter is told before the base class handles the cancellation.
        presenter.onCancelled()
        super.onCancel(dialog)
    }

    override fun setImages(leftImage: Bitmap, middleImage: Bitmap, rightImage: Bitmap) {
        requireView().findViewById<ImageView>(R.id.imageLeft).setImageBitmap(leftImage)
        requireView().findViewById<ImageView>(R.id.imageMiddle).setImageBitmap(middleImage)
        requireView().findViewById<ImageView>(R.id.imageRight).setImageBitmap(rightImage)
    }

    /**
     * Switches to the uploading state: each image shows a spinner and no result icon, the reshoot
     * button is removed from the layout, and the action button is hidden, so no button can be
     * pressed during the upload.
     */
    override fun onUploadingImages() {
        requireView().findViewById<TextView>(R.id.header)
            .setText(R.string.face_scan_action_loading)

        requireView().findViewById<ProgressBar>(R.id.leftImageLoading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.leftImageResultIcon).visibility = View.INVISIBLE

        requireView().findViewById<ProgressBar>(R.id.middleImageLoading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.middleImageResultIcon).visibility =
            View.INVISIBLE

        requireView().findViewById<ProgressBar>(R.id.rightImageLoading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.rightImageResultIcon).visibility =
            View.INVISIBLE

        requireView().findViewById<Button>(R.id.buttonReshoot).visibility = View.GONE
        requireView().findViewById<Button>(R.id.buttonAction).visibility = View.INVISIBLE
    }

    /**
     * Replaces the left spinner with a success or fail icon; the middle and right methods below do
     * the same for their own images.
     */
    override fun setLeftImageSuccess(isSuccess: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.leftImageLoading).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.leftImageResultIcon).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.leftImageResultIcon).setImageResource(
            if (isSuccess) {
                R.drawable.ic_face_scan_success
            } else {
                R.drawable.ic_face_scan_fail
            }
        )
    }

    override fun setMiddleImageSuccess(isSuccess: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.middleImageLoading).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.middleImageResultIcon).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.middleImageResultIcon).setImageResource(
            if (isSuccess) {
                R.drawable.ic_face_scan_success
            } else {
                R.drawable.ic_face_scan_fail
            }
        )
    }

    override fun setRightImageSuccess(isSuccess: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.rightImageLoading).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.rightImageResultIcon).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.rightImageResultIcon).setImageResource(
            if (isSuccess) {
                R.drawable.ic_face_scan_success
            } else {
                R.drawable.ic_face_scan_fail
            }
        )
    }

    /**
     * The action button comes back with a close label, but its click still goes to
     * presenter.onActionClicked. context!! throws if the dialog is no longer attached.
     */
    override fun onScanSuccess() {
        requireView().findViewById<TextView>(R.id.header).setText(R.string.face_scan_ready)
        requireView().findViewById<TextView>(R.id.header)
            .setTextColor(ContextCompat.getColor(context!!, R.color.main_green_color))
        requireView().findViewById<TextView>(R.id.subHeader).visibility = View.GONE
        requireView().findViewById<Button>(R.id.buttonAction).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.buttonAction)
            .setText(R.string.face_scan_completed_close)
    }

    /**
     * Shows the error text and brings back the action button labelled as reshoot, and its click
     * still goes to presenter.onActionClicked. The reshoot button stays GONE from the uploading
     * state.
     */
    override fun onScanError() {
        requireView().findViewById<TextView>(R.id.header).setText(R.string.face_scan_error)
        requireView().findViewById<TextView>(R.id.header)
            .setTextColor(ContextCompat.getColor(context!!, R.color.error_red))
        requireView().findViewById<TextView>(R.id.subHeader)
            .setText(R.string.face_scan_error_message)
        requireView().findViewById<TextView>(R.id.subHeader).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.buttonAction).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.buttonAction).setText(R.string.face_scan_reshoot)
    }

    override fun requestClose() {
        dismiss()
    }

    override fun onScanResult(faceScanResult: FaceScanResult) {
        // Results are only forwarded, and the presenter decides which view methods to call in
        // response.
        presenter.onScanResult(faceScanResult)
    }

    companion object {

        /**
         * These argument keys are read and then removed in initPresenter.
         */
        private const val LEFT_IMAGE_KEY = "key_left_side_image"

        private const val MIDDLE_IMAGE_KEY = "key_middle_side_image"

        private const val RIGHT_IMAGE_KEY = "key_right_side_image"

        /**
         * Creates the dialog with the three images stored as Parcelable arguments, which are read
         * back in initPresenter.
         */
        fun newInstance(
            leftImage: Bitmap,
            middleImage: Bitmap,
            rightImage: Bitmap,
        ): FaceScanConfirmDialog {
            return FaceScanConfirmDialog().apply {
                // retainInstance keeps this same fragment instance across configuration changes.
                // Its arguments, with the image keys already removed, therefore stay as they are.
                retainInstance = true
                arguments = Bundle().also { bundle ->
                    bundle.putParcelable(LEFT_IMAGE_KEY, leftImage)
                    bundle.putParcelable(MIDDLE_IMAGE_KEY, middleImage)
                    bundle.putParcelable(RIGHT_IMAGE_KEY, rightImage)
                }
            }
        }
    }
}
