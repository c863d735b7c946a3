/*
 * Retrofit interface for the meeting workflow: listing a user's meetings, accepting or declining
 * them, rating them, loading a partner's slots and places, and creating a meeting. Every call
 * returns an RxJava Single, so no request goes out until something subscribes to it. The
 * form-encoded POSTs send their arguments as body fields, while the GETs put them in the query
 * string.
 */
package org.brirelia.data.services

import io.reactivex.Single
import org.brirelia.data.network.features.meetings.responses.AcceptMeetingResponse
import org.brirelia.data.network.features.meetings.responses.DeclineMeetingResponse
import org.brirelia.data.network.features.meetings.responses.GetMeetingsResponse
import org.brirelia.data.network.features.networking.responses.CreateMeetingResponse
import org.brirelia.data.network.features.networking.responses.RateMeetingResponse
import org.brirelia.data.network.features.networking.responses.UserMeetingsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MeetingsService {

    @GET("meetings/my-meeting")
    fun getMyMeetings(
        @Query("for_all_events") forAllEvents: Int
    ): Single<GetMeetingsResponse>

    /**
     * Uses the same path as getMyMeetings and adds an event_id filter.
     */
    @GET("meetings/my-meeting")
    fun getMyEventMeetings(
        @Query("event_id") eventId: String,
        @Query("for_all_events") forAllEvents: Int
    ): Single<GetMeetingsResponse>

    @FormUrlEncoded
    @POST("meetings/approve-meeting")
    fun acceptMeeting(
        @Field("meeting_id") meetingId: String
    ): Single<AcceptMeetingResponse>

    @FormUrlEncoded
    @POST("meetings/reject-meeting")
    fun declineMeeting(
        @Field("meeting_id") meetingId: String
    ): Single<DeclineMeetingResponse>

    /**
     * The meeting id goes in the path here, unlike accept and decline, which send it as a form
     * field.
     */
    @FormUrlEncoded
    @POST("meetings/{id}/monetary-expectations")
    fun sendMonetaryExpectations(
        @Path("id") meetingId: String,
        @Field("value") value: String
    ): Single<RateMeetingResponse>

    @FormUrlEncoded
    @POST("meetings/{id}/like")
    fun rateMeeting(
        @Path("id") meetingId: String,
        @Field("type") type: Int
    ): Single<RateMeetingResponse>

    /**
     * When date is null, Retrofit leaves it out of the query string entirely.
     */
    @GET("meetings/get-meeting-data")
    fun getNetworkingMeetings(
            @Query("event_id") event_id: String,
            @Query("user_id") user_id: String,
            @Query("date") date: String?,
            @Query("with_data") with_data: Int
    ): Single<UserMeetingsResponse>

    /**
     * Null optional fields such as meeting_id, the times, place and comment are omitted from the
     * form body, and any_time is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("meetings/create-meeting")
    fun applyMeeting(
            @Field("event_id") event_id: String,
            @Field("user_id") user_id: String,
            @Field("meeting_id") meeting_id: String?,
            @Field("date") date: String,
            @Field("time_start") time_start: Long?,
            @Field("time_end") time_end: Long?,
            @Field("any_time") any_time: Boolean,
            @Field("place") place: Int?,
            @Field("comment") comment: String? = null
    ): Single<CreateMeetingResponse>
}
