/*
 * Implements the networking repository over NetworkingSourceModel, converting between app-side
 * millisecond timestamps and the server's yyyy-MM-dd day strings and second-based times. Reads
 * check the status code and then map the meetings response into model objects. Every write goes
 * through applyMeeting or applyMeetingAnyTime and then the shared validate extension, which turns
 * the response into a Completable. All day conversion uses one top-level SimpleDateFormat, so
 * request and response days share the same pattern and default time zone.
 */
package org.brirelia.data.repository.networking

import io.reactivex.Completable
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date

import org.brirelia.data.network.features.networking.NetworkingSourceModel
import org.brirelia.data.network.features.networking.responses.CreateMeetingResponse
import org.brirelia.data.network.features.networking.responses.UserMeetingsResponse
import org.brirelia.data.repository.networking.enums.GetUserNetworkingErrorStatus
import org.brirelia.data.repository.networking.enums.NetworkingTimeStatus
import org.brirelia.data.repository.networking.exceptions.UserNetworkingException
import org.brirelia.data.repository.networking.models.UserDateMeetingsModel
import org.brirelia.data.repository.networking.models.UserMeetingPlace
import org.brirelia.data.repository.networking.models.UserMeetingProfileModel
import org.brirelia.data.repository.networking.models.UserMeetingTimeModel
import org.brirelia.data.repository.networking.models.UserMeetingsModel

internal class NetworkingRepositoryImpl(
    private val sourceModel: NetworkingSourceModel
) : NetworkingRepository {

    /**
     * A non-200 status is thrown inside map, so the Single ends with a UserNetworkingException
     * carrying the status from GetUserNetworkingErrorStatus.ofStatusCode, and no data is mapped in
     * that case.
     */
    override fun getUserMeetings(eventId: String, userId: String, date: Long?): Single<NetworkingRepository.IUserDateMeetingsModel> =
        sourceModel.getUserMeetings(eventId, userId, date?.let { formatRequestDate(it) })
            .map {
                if (it.statusCode != 200) {
                    throw UserNetworkingException(
                        GetUserNetworkingErrorStatus.ofStatusCode(
                            it.statusCode
                        )
                    )
                }

                it.data.run {
                    // The !! on meetingTimes, placeItems and timeZone means a 200 response missing
                    // any of them ends the Single with a NullPointerException. The model's date is
                    // the response day parsed to the start of that day in the default zone.
                    UserDateMeetingsModel(
                        date = parseResponseDate(meetingTimes!!.day),
                        meetings = UserMeetingsModel(
                            placeItems = placeItems!!.map { (id, name) ->
                                UserMeetingPlace(
                                    id = id,
                                    name = name
                                )
                            },
                            times = meetingTimes.times.map { parseTimeModel(it) },
                            timeZone = timeZone!!.timeZone
                        ),
                        allDates = dates.map { parseResponseDate(it) }
                    )
                }
            }

    /**
     * Server times are in seconds, so both bounds are multiplied by 1000; for example, a timeStart
     * of 36000 becomes 36000000 ms. Profile status is always null here, the numeric user id
     * becomes a string, and missing user data gives a null userInfo.
     */
    private fun parseTimeModel(timeResponse: UserMeetingsResponse.UserMeetingsTimeResponse): UserMeetingTimeModel {
        return UserMeetingTimeModel(
            timeStart = timeResponse.timeStart * 1000,
            timeEnd = timeResponse.timeEnd * 1000,
            status = NetworkingTimeStatus.ofCode(timeResponse.status),
            hasTables = timeResponse.existTables,
            userInfo = timeResponse.userData?.run {
                UserMeetingProfileModel(
                    id = id.toString(),
                    firstName = firstName,
                    lastName = lastName,
                    avatar = avatar,
                    company = company,
                    companyPosition = companyPosition,
                    city = city,
                    status = null
                )
            }
        )
    }

    /**
     * Only dispatches: a null meetingId creates a meeting, otherwise the same arguments go to
     * edit.
     */
    override fun createOrEditUserMeeting(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: Long,
        timeStart: Long,
        timeEnd: Long,
        place: Int,
        comment: String?
    ) = if (meetingId == null) createUserMeeting(eventId, userId, date, timeStart, timeEnd, place, comment)
    else editUserMeeting(eventId, userId, meetingId, date, timeStart, timeEnd, place, comment)

    override fun createOrEditUserMeetingAnyTime(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: Long,
        comment: String?
    ) = if (meetingId == null) createUserMeetingAnyTime(eventId, userId, date, comment)
    else editUserMeetingAnyTime(eventId, userId, meetingId, date, comment)

    /**
     * Millisecond bounds are divided by 1000 with integer division, which drops any sub-second
     * part; for example, 90500 becomes 90. The date is sent as its day string.
     */
    override fun createUserMeeting(
        eventId: String,
        userId: String,
        date: Long,
        timeStart: Long,
        timeEnd: Long,
        place: Int,
        comment: String?
    ) = sourceModel.applyMeeting(
        eventId = eventId,
        userId = userId,
        meetingId = null,
        date = formatRequestDate(date),
        timeStartPoint = timeStart / 1000,
        timeEndPoint = timeEnd / 1000,
        place = place,
        comment = comment
    ).validate()

    override fun createUserMeetingAnyTime(
        eventId: String,
        userId: String,
        date: Long,
        comment: String?
    ) = sourceModel.applyMeetingAnyTime(
        eventId = eventId,
        userId = userId,
        meetingId = null,
        date = formatRequestDate(date),
        comment = comment
    ).validate()

    override fun editUserMeeting(
        eventId: String,
        userId: String,
        meetingId: String,
        date: Long,
        timeStart: Long,
        timeEnd: Long,
        place: Int,
        comment: String?
    ) = sourceModel.applyMeeting(
        eventId = eventId,
        userId = userId,
        meetingId = meetingId,
        date = formatRequestDate(date),
        timeStartPoint = timeStart / 1000,
        timeEndPoint = timeEnd / 1000,
        place = place,
        comment = comment
    ).validate()

    override fun editUserMeetingAnyTime(
        eventId: String,
        userId: String,
        meetingId: String,
        date: Long,
        comment: String?
    ) = sourceModel.applyMeetingAnyTime(eventId, userId, meetingId, formatRequestDate(date), comment)
        .validate()

    /**
     * A 200 status completes; any other status errors with a plain Exception whose message is the
     * response's error message, which is null when no error object is present.
     */
    private fun Single<CreateMeetingResponse>.validate() =
        flatMapCompletable {
            if (it.statusCode == 200) Completable.complete()
            else Completable.error(Exception(it.error?.message))
        }
}

/**
 * Built with the default locale and time zone, so the same instant can map to different day
 * strings on devices in different zones.
 */
private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

/**
 * Any instant within a local day formats to that day's yyyy-MM-dd string.
 */
internal fun formatRequestDate(millis: Long): String = dateFormat.format(Date(millis))

/**
 * Returns the first millisecond of that day in the default zone, so
 * parseResponseDate(formatRequestDate(x)) truncates x to its local midnight; text that cannot be
 * parsed throws ParseException.
 */
internal fun parseResponseDate(day: String): Long = dateFormat.parse(day)!!.time
