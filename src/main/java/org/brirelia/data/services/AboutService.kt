/*
 * Retrofit interface that fetches an app's about-us content in a given language, returned as a
 * Deferred that the caller awaits.
 */
package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.about.AboutResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AboutService {
    /**
     * The appId fills the path segment and lang goes in the query string.
     */
    @GET("app/{appId}/get-about-us")
    fun aboutAppNetwork(
        @Path("appId") appId:Int,
        @Query("lang") lang:String,
    ): Deferred<Response<DataResponse<AboutResponse>>>
}
