/*
 * Implements the meetings source by handing each call to MeetingsService. Every returned Single
 * runs its request on the IO scheduler and delivers its result or error on the Android main
 * thread, so subscribers can update views directly.
 */
package org.brirelia.data.network.features.networking

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.brirelia.data.network.features.networking.responses.CreateMeetingResponse
import org.brirelia.data.network.features.networking.responses.UserMeetingsResponse
import org.brirelia.data.services.MeetingsService

class NetworkingSourceModelImpl(
    private val service: MeetingsService
) : NetworkingSourceModel {

    /**
     * The date is passed through unchanged, even when null, along with a fixed 1 as the last
     * argument.
     */
    override fun getUserMeetings(eventId: String, userId: String, date: String?): Single<UserMeetingsResponse> =
        service.getNetworkingMeetings(eventId, userId, date, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The default for comment comes from the interface, because an override cannot redeclare
     * defaults. The flag is false here and true in applyMeetingAnyTime.
     */
    override fun applyMeeting(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: String,
        timeStart: Long,
        timeEnd: Long,
        place: Int,
        comment: String?
    ): Single<CreateMeetingResponse> =
        service.applyMeeting(eventId, userId, meetingId, date, timeStart, timeEnd, false, place, comment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sends null for start, end and place, with the flag set to true.
     */
    override fun applyMeetingAnyTime(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: String,
        comment: String?
    ): Single<CreateMeetingResponse> =
        service.applyMeeting(eventId, userId, meetingId, date, null, null, true, null, comment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
