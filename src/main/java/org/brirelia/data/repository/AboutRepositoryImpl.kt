/*
 * Forwards the about request for an app id and language straight to the network service and
 * returns its deferred Retrofit response unchanged.
 */
package org.brirelia.data.repository

import kotlinx.coroutines.Deferred
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.about.AboutResponse
import org.brirelia.data.services.AboutService
import org.brirelia.presentation.ui.features.about.AboutRepository
import retrofit2.Response

class AboutRepositoryImpl(private val service: AboutService) : AboutRepository {

    override fun getAbout(appId: Int, lang: String): Deferred<Response<DataResponse<AboutResponse>>> {
        return service.aboutAppNetwork(appId, lang)
    }

}
