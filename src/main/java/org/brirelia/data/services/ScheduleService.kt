/*
 * Retrofit interface for an event's schedule: the list of days, the flows for one date, and a text
 * search over flows, each in a requested language.
 */
package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.schedule.ScheduleDay
import org.brirelia.data.entity.schedule.ScheduleFlow
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ScheduleService {
    @GET("events/{id}/schedules")
    fun getEventScheduleDays(
        @Path("id") eventId: Int,
        @Query("object") object_param: String,
        @Query("lang") lang: String
    ): Deferred<Response<List<ScheduleDay>>>

    /**
     * Uses the same path as getEventScheduleDays; only the added date parameter and the expected
     * element type differ.
     */
    @GET("events/{id}/schedules")
    fun getEventScheduleFlows(
        @Path("id") eventId: Int,
        @Query("object") object_param: String,
        @Query("date") date: String,
        @Query("lang") lang: String
    ): Deferred<Response<List<ScheduleFlow>>>

    /**
     * The search text is sent in the q query parameter.
     */
    @GET("events/{id}/schedules/search")
    fun searchScheduleFlows(
        @Path("id") eventId: Int,
        @Query("q") query: String,
        @Query("lang") lang: String
    ): Deferred<Response<List<ScheduleFlow>>>
}
