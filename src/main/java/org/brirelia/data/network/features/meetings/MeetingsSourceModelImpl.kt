/*
 * Implements MeetingsSourceModel by forwarding each call to MeetingsService, except the QR
 * meetings, which come from MeetingsV3Service. Every Single passes through async, so the request
 * runs on the IO scheduler and its result arrives on the main thread.
 */
package org.brirelia.data.network.features.meetings

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.brirelia.data.network.features.meetings.responses.AcceptMeetingResponse
import org.brirelia.data.network.features.meetings.responses.DeclineMeetingResponse
import org.brirelia.data.network.features.meetings.responses.GetMeetingsResponse
import org.brirelia.data.network.features.meetings.responses.QrMeetingResponse
import org.brirelia.data.network.features.networking.responses.RateMeetingResponse
import org.brirelia.data.services.MeetingsService
import org.brirelia.data.services.MeetingsV3Service

class MeetingsSourceModelImpl(
    private val service: MeetingsService,
    private val v3Service: MeetingsV3Service
) : MeetingsSourceModel {

    /**
     * A getter, not a stored value: each read calls the service again and returns a new Single;
     * the argument 1 is fixed here.
     */
    override val userMeetings: Single<GetMeetingsResponse>
        get() = service.getMyMeetings(1).async()

    override val userQrMeetings: Single<List<QrMeetingResponse>>
        get() = v3Service.getQrMeetings().async()

    /**
     * The second argument is always 0 for this call.
     */
    override fun getUserEventMeetings(eventId: String): Single<GetMeetingsResponse> =
        service.getMyEventMeetings(eventId, 0).async()

    override fun acceptMeeting(meetingId: String): Single<AcceptMeetingResponse> =
        service.acceptMeeting(meetingId).async()

    override fun declineMeeting(meetingId: String): Single<DeclineMeetingResponse> =
        service.declineMeeting(meetingId).async()

    override fun rateMeeting(meetingId: String, type: Int): Single<RateMeetingResponse> =
        service.rateMeeting(meetingId, type).async()

    override fun sendMonetaryExpectations(meetingId: String, value: String): Single<RateMeetingResponse> =
        service.sendMonetaryExpectations(meetingId, value).async()

    /**
     * subscribeOn moves the subscription, and with it the request, to the IO pool; observeOn
     * delivers success and error on the Android main thread, where views may be touched. Nothing
     * runs until a caller subscribes.
     */
    private fun <T> Single<T>.async(): Single<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
