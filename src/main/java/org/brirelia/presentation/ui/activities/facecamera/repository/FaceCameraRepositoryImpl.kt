/*
 * Sends three face image files to FaceCameraService as multipart parts and maps the service's
 * response into a FaceScanResult with the overall status and one state per image.
 */
package org.brirelia.presentation.ui.activities.facecamera.repository

import io.reactivex.Single

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.brirelia.data.services.FaceCameraService
import org.brirelia.presentation.ui.activities.facecamera.enums.FaceImageScanState
import org.brirelia.presentation.ui.activities.facecamera.enums.FaceRecognitionState
import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult

class FaceCameraRepositoryImpl(private val service: FaceCameraService) : FaceCameraRepository {

    override fun uploadProfileImages(leftImage: File, middleImage: File, rightImage: File): Single<FaceScanResult> {
        val requestFile1 = leftImage.asRequestBody("image/*".toMediaTypeOrNull()!!)
        val requestFile2 = middleImage.asRequestBody("image/*".toMediaTypeOrNull()!!)
        val requestFile3 = rightImage.asRequestBody("image/*".toMediaTypeOrNull()!!)

        // The part names image_1, image_2 and image_3 carry the left, middle and right order, and
        // each part uses its file's own name.
        val body1 = MultipartBody.Part.createFormData("image_1", leftImage.name, requestFile1)
        val body2 = MultipartBody.Part.createFormData("image_2", middleImage.name, requestFile2)
        val body3 = MultipartBody.Part.createFormData("image_3", rightImage.name, requestFile3)
        // A null statusCode or data throws NullPointerException inside map, and the Single then
        // delivers that as an error instead of a result.
        return service.uploadFacePhotos(body1, body2, body3).map {
            FaceScanResult(
                    FaceRecognitionState.fromStatusCode(it.statusCode!!),
                    FaceImageScanState.fromStatusCode(it.data!!.imageLeft.status),
                    FaceImageScanState.fromStatusCode(it.data!!.imageMiddle.status),
                    FaceImageScanState.fromStatusCode(it.data!!.imageRight.status)
            )

        }

    }
}
