package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.EventsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface EventsService {

    @GET("events")
    fun getEvents(
        @QueryMap boolMap: MutableMap<String, Boolean> = HashMap(),
        @QueryMap intMap: MutableMap<String, Int> = HashMap(),
        @QueryMap stringMap: MutableMap<String, String> = HashMap(),
        @Query("category[]") category: MutableList<Int> = ArrayList(),
    ): Deferred<Response<EventsResponse>>
}
