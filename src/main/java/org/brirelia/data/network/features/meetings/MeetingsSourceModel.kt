/*
 * Contract for the meeting calls: each one returns a Single of the server's response type, and the
 * user's meetings and QR meetings are offered as read-only properties.
 */
package org.brirelia.data.network.features.meetings

import io.reactivex.Single

import org.brirelia.data.network.features.meetings.responses.AcceptMeetingResponse
import org.brirelia.data.network.features.meetings.responses.DeclineMeetingResponse
import org.brirelia.data.network.features.meetings.responses.GetMeetingsResponse
import org.brirelia.data.network.features.meetings.responses.QrMeetingResponse
import org.brirelia.data.network.features.networking.responses.RateMeetingResponse

interface MeetingsSourceModel {

    /**
     * A property rather than a function, so an implementation can build a fresh Single on each
     * read.
     */
    val userMeetings: Single<GetMeetingsResponse>

    val userQrMeetings: Single<List<QrMeetingResponse>>

    fun getUserEventMeetings(eventId: String): Single<GetMeetingsResponse>

    fun acceptMeeting(meetingId: String): Single<AcceptMeetingResponse>

    fun declineMeeting(meetingId: String): Single<DeclineMeetingResponse>

    /**
     * rateMeeting and sendMonetaryExpectations both answer with RateMeetingResponse from the
     * networking feature.
     */
    fun rateMeeting(meetingId: String, type: Int): Single<RateMeetingResponse>

    fun sendMonetaryExpectations(meetingId: String, value: String): Single<RateMeetingResponse>
}
