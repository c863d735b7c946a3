/*
 * Retrofit interface that loads an event's stands in one language, wrapped in a data envelope
 * inside a Deferred Response.
 */
package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.dto.DataResponse
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stand
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface StandsService {
    /**
     * The absolute URL bypasses the configured base URL.
     */
    @GET("https://backend.example/api/events/get-stands")
    fun getStands(
        @Query("event_id") eventId: Int,
        @Query("lang") lang: String
    ): Deferred<Response<DataResponse<List<Stand>>>>
}
