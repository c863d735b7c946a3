/*
 * Repository contract that returns a deferred Retrofit response wrapping the About data for an app
 * id and language.
 */
package org.brirelia.presentation.ui.features.about

import kotlinx.coroutines.Deferred
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.about.AboutResponse
import retrofit2.Response

interface AboutRepository {

    fun getAbout(appId: Int, lang: String): Deferred<Response<DataResponse<AboutResponse>>>
}
