/*
 * Declares the meetings data contract: RxJava calls to list, accept, cancel, rate and set monetary
 * expectations for meetings, plus read-only model interfaces for what those calls yield. Only
 * listing and acceptance emit data. The other calls report only completion or error through
 * Completable.
 */
package org.brirelia.data.repository.meetings

import io.reactivex.Completable
import io.reactivex.Single
import org.brirelia.data.repository.meetings.enums.MeetingStatus
import org.brirelia.data.repository.meetings.enums.SentFrom
import org.brirelia.data.repository.meetings.models.MeetingsRequestData

interface MeetingsRepository {

    /**
     * Both arguments are optional, so a call with none has a null eventId and withQr false.
     */
    fun getUserMeetings(eventId: String? = null, withQr: Boolean = false): Single<MeetingsRequestData>
    fun acceptMeeting(meetingId: String): Single<IMeetingAcceptedModel>
    fun cancelMeeting(meetingId: String): Completable
    fun rateMeeting(meetingId: String, type: Int): Completable
    /**
     * The value is typed as a String, not a number.
     */
    fun sendMonetaryExpectations(meetingId: String, value: String): Completable

    interface IMeetingsDataModel {
        val timeZone: String?
        val meetings: List<IMeetingModel>
    }

    /**
     * Each meeting has its own nullable time zone, separate from the list-wide one in
     * IMeetingsDataModel.
     */
    interface IMeetingModel {
        val id: String
        val status: MeetingStatus
        val timeStart: Long
        val timeEnd: Long
        val meetingTimeZone: String?
        val location: String?
        val requestMessage: String
        val responseMessage: String
        val monetaryExpectations: String?
        val user: IMeetingUserModel
        val eventId: String?
        val sentFrom: SentFrom
    }

    interface IMeetingAcceptedModel {
        val timeStart: Long
        val timeEnd: Long
        val whereType: Int?
        val tableNumber: Int?
        val where: String?
    }

    interface IQrMeetingModel {
        val id: String
        val user: IMeetingUserModel
        val time: Long
        val eventName: String
    }

    interface IMeetingUserModel {
        val id: String
        val firstName: String
        val lastName: String
        val position: String
        val company: String
        val city: String
        val avatar: String
        val status: String
    }

}
