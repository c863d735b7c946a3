/*
 * Converts responses from the meetings source into repository models with RxJava. getUserMeetings
 * picks a source, maps it through parseMeetings and zips the result with optional QR meetings from
 * getUserQrMeetings into one MeetingsRequestData. Only that method sets schedulers: it subscribes
 * on the io scheduler and delivers on the Android main thread. The accept, cancel, rate and
 * monetary-expectation calls turn any status code other than 200 into an error carrying the
 * response's error message. Source times are multiplied by 1000 before they reach the models.
 */
package org.brirelia.data.repository.meetings

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.brirelia.data.network.features.meetings.MeetingsSourceModel
import org.brirelia.data.network.features.meetings.responses.AcceptMeetingResponse
import org.brirelia.data.network.features.meetings.responses.GetMeetingsResponse
import org.brirelia.data.repository.meetings.enums.GetMeetingsErrorStatus
import org.brirelia.data.repository.meetings.enums.MeetingStatus
import org.brirelia.data.repository.meetings.enums.SentFrom
import org.brirelia.data.repository.meetings.exceptions.UserMeetingsException
import org.brirelia.data.repository.meetings.models.MeetingAcceptedModel
import org.brirelia.data.repository.meetings.models.MeetingModel
import org.brirelia.data.repository.meetings.models.MeetingUserModel
import org.brirelia.data.repository.meetings.models.MeetingsDataModel
import org.brirelia.data.repository.meetings.models.MeetingsRequestData
import org.brirelia.data.repository.meetings.models.QrMeetingModel
import org.brirelia.presentation.ui.AppPreferences

class MeetingsRepositoryImpl(private val sourceModel: MeetingsSourceModel) : MeetingsRepository {

    override fun getUserMeetings(
        eventId: String?,
        withQr: Boolean
    ): Single<MeetingsRequestData> {
        // A null eventId reads all of the user's meetings; any other value reads only that event's
        // meetings.
        val meetings = parseMeetings(
            if (eventId == null)
                sourceModel.userMeetings
            else
                sourceModel.getUserEventMeetings(eventId)
        )
        // When withQr is false, the QR side is an empty list that is ready at once, so zip waits
        // only on the meetings request; if either side fails, the whole Single fails.
        val qrMeeting = if (withQr) getUserQrMeetings() else Single.just(emptyList())
        return Single.zip(meetings, qrMeeting, BiFunction { m, q ->
            MeetingsRequestData(m, q)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A response without data becomes a UserMeetingsException whose status is derived from the
     * response's statusCode; otherwise each meeting is mapped and the list is reversed from the
     * source order.
     */
    private fun parseMeetings(source: Single<GetMeetingsResponse>) = source.map {
        val meetingsData =
            it.data ?: throw UserMeetingsException(GetMeetingsErrorStatus.ofStatusCode(it.statusCode))
        // A meeting whose toUserId equals the stored user id was sent by the other person; every
        // other meeting, including one where either id is null, counts as sent by ME.
        MeetingsDataModel(meetingsData.map { meeting ->
            val from =
                if (AppPreferences.userId == meeting.toUserId) SentFrom.OTHER_PERSON else SentFrom.ME
            // Response 1 means confirmed, null means still invited and 3 means canceled by the
            // invited side; 0 and any other code, for example 2, fall to canceled by the invitor.
            val status = when (meeting.response) {
                1 -> MeetingStatus.CONFIRMED
                null -> MeetingStatus.INVITED
                0 -> MeetingStatus.CANCELED_BY_INVITOR
                3 -> MeetingStatus.CANCELED_BY_INVITED
                else -> MeetingStatus.CANCELED_BY_INVITOR
            }
            // Location joins where and table number with a comma, so "Hall A" and 5 give "Hall A,
            // 5"; missing times become 0, and 1700 becomes 1700000. The user's status is always
            // empty here.
            MeetingModel(
                meeting.id,
                from,
                status,
                meeting.eventId,
                if (meeting.tableNumber != null) "${meeting.where}, ${meeting.tableNumber}" else meeting.where,
                (meeting.timeStart ?: 0L) * 1000,
                (meeting.timeEnd ?: 0L) * 1000,
                meeting.timeZone,
                meeting.monetaryExpectations,
                meeting.requestMessage ?: "",
                meeting.responseMessage ?: "",
                meeting.userInfo.let { userInfo ->
                    MeetingUserModel(
                        userInfo.id,
                        userInfo.firstName,
                        userInfo.lastName,
                        userInfo.avatar ?: "",
                        userInfo.company ?: "",
                        userInfo.position ?: "",
                        userInfo.city ?: "",
                        ""
                    )
                })
        }.reversed().toMutableList(), it.timeZone)
    }

    private fun getUserQrMeetings(): Single<List<QrMeetingModel>> {
        // An IllegalStateException from the QR source yields an empty list instead of failing the
        // zip in getUserMeetings; any other error passes through unchanged.
        return sourceModel.userQrMeetings.onErrorResumeNext { throwable ->
            if (throwable is IllegalStateException) {
                Single.just(emptyList())
            } else {
                Single.error(throwable)
            }
        }.map { list ->
            list.map {
                // Null event and null user text fields become empty strings; unlike parseMeetings,
                // the user's status is kept, and createDate is scaled by 1000.
                QrMeetingModel(
                    it.id,
                    it.event ?: "",
                    it.user.let { user ->
                        MeetingUserModel(
                            user.id,
                            user.firstName,
                            user.lastName,
                            user.avatar ?: "",
                            user.company ?: "",
                            user.position ?: "",
                            user.city ?: "",
                            user.status ?: ""
                        )
                    },
                    it.createDate * 1000
                )
            }
        }
    }

    override fun acceptMeeting(meetingId: String): Single<MeetingsRepository.IMeetingAcceptedModel> {
        // Only statusCode 200 lets the response reach the mapping step; any other code becomes an
        // Exception whose message is the response's error message, or null if it has none.
        return sourceModel.acceptMeeting(meetingId).flatMap {
            if (it.statusCode == 200) {
                return@flatMap Single.just(it)
            } else {
                return@flatMap Single.error<AcceptMeetingResponse>(Exception(it.error?.message))
            }
        }.map {
            val data = it.data
            // When data or its times are missing, start and end become 0, and where, whereType and
            // tableNumber are null.
            MeetingAcceptedModel(
                timeStart = (data?.timeStart ?: 0L) * 1000,
                timeEnd = (it.data?.timeEnd ?: 0L) * 1000,
                where = it.data?.where,
                whereType = it.data?.whereType,
                tableNumber = it.data?.tableNumber
            )
        }
    }

    override fun cancelMeeting(meetingId: String): Completable {
        // The map body only throws on a non-200 code, and ignoreElement drops the Unit value, so
        // the Completable completes on 200 and errors otherwise.
        return sourceModel.declineMeeting(meetingId).map {
            if (it.statusCode != 200) {
                throw Exception(it.error?.message)
            }
        }.ignoreElement()
    }

    override fun rateMeeting(meetingId: String, type: Int): Completable {
        // Same status check as cancelMeeting: a non-200 code fails the Completable with the
        // response's error message.
        return sourceModel.rateMeeting(meetingId, type).map {
            if (it.statusCode != 200) {
                throw Exception(it.error?.message)
            }
        }.ignoreElement()
    }

    override fun sendMonetaryExpectations(meetingId: String, value: String): Completable {
        // Same status check as cancelMeeting; the response body is discarded after the check.
        return sourceModel.sendMonetaryExpectations(meetingId, value)
            .map {
                if (it.statusCode != 200) {
                    throw Exception(it.error?.message)
                }
            }.ignoreElement()
    }
}
