/*
 * Retrofit interface that fetches the user's scanned QR meetings as a list inside an RxJava
 * Single.
 */
package org.brirelia.data.services

import io.reactivex.Single
import org.brirelia.data.network.features.meetings.responses.QrMeetingResponse
import retrofit2.http.GET

interface MeetingsV3Service {

    @GET("user/scan")
    fun getQrMeetings(): Single<List<QrMeetingResponse>>
}
