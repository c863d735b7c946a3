/*
 * Decides where the About text comes from. Non-blank content from the activity goes straight to
 * the view. Blank content starts a request to the repository with the configured app id and the
 * user's preferred language. The base class's handleRequest runs the deferred call and reports to
 * a listener, which shows the description or a toast.
 */
package org.brirelia.presentation.ui.features.about.impl

import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.about.AboutResponse
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.about.AboutPresenter
import org.brirelia.presentation.ui.features.about.AboutRepository
import org.brirelia.presentation.ui.features.about.AboutView
import ru.terrakok.cicerone.Router
import org.brirelia.TrainesConfig

class AboutPresenterImpl(
    router: Router,
    private val repository: AboutRepository): BasePresenterImpl<AboutView>(router), AboutPresenter {

    override lateinit var view: AboutView

    /**
     * For example, "" triggers the network load, while "<b>Hi</b>" is shown immediately with no
     * request.
     */
    override fun onStart(content: String) {
        if (content.isBlank()){
            loadAboutData()
        }else{
            view.showDescription(content)
        }
    }

    private fun loadAboutData() {
        handleRequest(TrainesConfig.APP_ID, AppPreferences.userPrefLanguage)
    }

    /**
     * This delegates to the inherited two-argument handleRequest, passing the deferred call and
     * the listener built below.
     */
    private fun handleRequest(appId: Int, language: String) {
        handleRequest(repository.getAbout(appId, language), handleResponse())
    }

    private fun handleResponse(): ResponseListener<DataResponse<AboutResponse>> {
        return object : ResponseListener<DataResponse<AboutResponse>> {
            override fun onSuccess(body: DataResponse<AboutResponse>) {
                val description = body.data!!.description
                // A null or blank description shows an "Empty response" toast instead of an empty
                // page.
                if (description.isNullOrBlank()) {
                    view.showToast("Empty response")
                } else {
                    view.showDescription(description)
                }
            }

            /**
             * The error text from the listener is shown as a toast unchanged.
             */
            override fun onError(error: String) {
                view.showToast(error)
            }

        }
    }

}
