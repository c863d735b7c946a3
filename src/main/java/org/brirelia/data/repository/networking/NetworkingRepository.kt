/*
 * Declares the contract for reading a user's networking meetings for an event, and for creating or
 * editing meetings either in a fixed time slot with a place or at any time. Writes return a
 * Completable and reads return a Single, so callers get results by subscribing through RxJava. The
 * nested interfaces describe the read result: a chosen date, all available dates, and per-slot
 * data with place options and a time zone.
 */
package org.brirelia.data.repository.networking

import android.os.Parcelable

import io.reactivex.Completable
import io.reactivex.Single

import org.brirelia.data.repository.networking.enums.NetworkingTimeStatus

interface NetworkingRepository {

    /**
     * In the shown implementation a null meetingId selects the create call and any other value
     * selects the edit call.
     */
    fun createOrEditUserMeeting(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: Long,
        timeStart: Long,
        timeEnd: Long,
        place: Int,
        comment: String?
    ): Completable

    fun createOrEditUserMeetingAnyTime(
        eventId: String,
        userId: String,
        meetingId: String?,
        date: Long,
        comment: String?
    ): Completable

    fun createUserMeeting(
        eventId: String,
        userId: String,
        date: Long,
        timeStart: Long,
        timeEnd: Long,
        place: Int,
        comment: String?
    ): Completable

    fun createUserMeetingAnyTime(
        eventId: String,
        userId: String,
        date: Long,
        comment: String?
    ): Completable

    fun editUserMeeting(
        eventId: String,
        userId: String,
        meetingId: String,
        date: Long,
        timeStart: Long,
        timeEnd: Long,
        place: Int,
        comment: String?
    ): Completable

    fun editUserMeetingAnyTime(
        eventId: String,
        userId: String,
        meetingId: String,
        date: Long,
        comment: String?
    ): Completable

    /**
     * A null date is passed on as no date, and the returned model's date comes from the response.
     */
    fun getUserMeetings(eventId: String, userId: String, date: Long? = null): Single<IUserDateMeetingsModel>

    interface IUserDateMeetingsModel {

        val date: Long

        val allDates: List<Long>

        val meetings: IUserMeetingsModel
    }

    interface IUserMeetingsModel {

        val placeItems: List<IUserMeetingPlace>

        val times: List<IUserMeetingTimeModel>

        val timeZone: String
    }

    interface IUserMeetingPlace : Parcelable {

        val id: Int

        val name: String
    }

    interface IUserMeetingTimeModel {

        /**
         * The shown implementation fills this in milliseconds, converted from seconds in the
         * response.
         */
        val timeStart: Long

        val timeEnd: Long

        val status: NetworkingTimeStatus

        val hasTables: Boolean

        val userInfo: IUserMeetingProfileModel?
    }

    interface IUserMeetingProfileModel : Parcelable {

        val id: String

        val firstName: String

        val lastName: String

        val avatar: String

        val city: String

        val company: String

        val companyPosition: String

        val status: String?
    }
}
