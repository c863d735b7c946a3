/*
 * Retrofit interface that loads an event's sponsors in one language, wrapped in a data envelope
 * inside a Deferred Response.
 */
package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.dto.DataResponse
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsor
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SponsorService {
    /**
     * The absolute URL bypasses the configured base URL.
     */
    @GET("https://backend.example/api/events/get-sponsors")
    fun getSponsors(
        @Query("event_id") eventId: Int,
        @Query("lang") lang: String
    ): Deferred<Response<DataResponse<List<Sponsor>>>>
}
