/*
 * Contract for fetching a user's meetings at an event and for requesting a meeting, with each call
 * returning an RxJava Single of the parsed response.
 */
package org.brirelia.data.network.features.networking

import io.reactivex.Single

import org.brirelia.data.network.features.networking.responses.CreateMeetingResponse
import org.brirelia.data.network.features.networking.responses.UserMeetingsResponse

interface NetworkingSourceModel {

    fun getUserMeetings(eventId: String, userId: String, date: String? = null): Single<UserMeetingsResponse>

    fun applyMeeting(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: String,
        timeStartPoint: Long,
        timeEndPoint: Long,
        place: Int,
        comment: String? = null
    ): Single<CreateMeetingResponse>

    /**
     * Same request as applyMeeting, but without a time window or place.
     */
    fun applyMeetingAnyTime(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: String,
        comment: String? = null
    ): Single<CreateMeetingResponse>
}
