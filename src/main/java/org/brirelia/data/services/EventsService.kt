/*
 * Retrofit interface that fetches the events list, with filters, paging and categories all passed
 * as query parameters.
 */
package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.EventsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface EventsService {

    /**
     * All three maps are flattened into the query string, so a key present in two maps is sent
     * twice, and each category id becomes its own repeated category[] entry.
     */
    @GET("events")
    fun getEvents(
        @QueryMap conditions: MutableMap<String, Any> = HashMap(),
        @QueryMap pagination: MutableMap<String, Any> = HashMap(),
        @QueryMap params: MutableMap<String, Any> = HashMap(),
        @Query("category[]") categories: MutableList<Int> = ArrayList(),
    ): Deferred<Response<EventsResponse>>
}
