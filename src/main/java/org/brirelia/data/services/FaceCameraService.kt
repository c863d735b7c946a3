/*
 * Retrofit interface that uploads three face photos in one multipart request and emits the parsed
 * scan result as an RxJava Single.
 */
package org.brirelia.data.services

import io.reactivex.Single
import okhttp3.MultipartBody
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.quest.ScanFaceData
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FaceCameraService {

    /**
     * The absolute URL overrides the client's base URL, and the parts are written in parameter
     * order: left, middle, right.
     */
    @Multipart
    @POST("https://backend.example/api/profile/add-photo-for-check")
    fun uploadFacePhotos(
        @Part photosLeft: MultipartBody.Part,
        @Part photosMiddle: MultipartBody.Part,
        @Part photosRight: MultipartBody.Part,
    ): Single<DataResponse<ScanFaceData>>

}
