/*
 * Base class for presenters. It runs deferred network calls on the main thread and passes each
 * result to a ResponseListener. It shows errors through the attached view, and it forwards
 * navigation and result passing to a Cicerone Router. The lifecycle hooks are empty, so subclasses
 * override only the ones they need.
 */
package org.brirelia.presentation.ui.base

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.brirelia.data.net.ResponseListener
import retrofit2.HttpException
import retrofit2.Response
import ru.terrakok.cicerone.Router

/**
 * The router is kept for the presenter's whole life, and every navigation helper below hands its
 * work to it.
 */
abstract class BasePresenterImpl<T : BaseView>(private val router: Router) : BasePresenter<T> {

    override fun onStart(content: String) {
    }

    protected fun <A> handleRequest(
        request: Deferred<Response<A>>,
        responseListener: ResponseListener<A>
    ) {
        // The coroutine runs in GlobalScope on the main dispatcher, so listener callbacks run on
        // the UI thread and the work is not tied to the presenter's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response: Response<A> = request.await()
                when {
                    // A successful response with no body is reported as an error before the next
                    // branch runs, so the !! below cannot fail.
                    response.isSuccessful && response.body() == null -> responseListener.onError("empty response")
                    response.isSuccessful -> responseListener.onSuccess(response.body()!!)
                    else -> {
                        responseListener.onError("error message from body")
                    }
                }
            } catch (e: HttpException) {
                // Only an HttpException reports its status code, so a 404 becomes "404"; any other
                // exception gets the generic message instead.
                responseListener.onError(e.code().toString())
            } catch (e: Throwable) {
                responseListener.onError("Ooops: Something else went wrong")
            }
        }
    }

    protected open fun showError(throwable: Throwable) {
        view.hideLoading()
        view.showError(throwable.message)
    }

    protected fun showError(error: String) {
        view.hideLoading()
        view.showError(error)
    }

    protected fun getStringResource(resource: Int): String {
        // If the view has no context, the safe-call chain yields null, and toString turns that
        // into the text "null".
        return view.viewContext?.resources?.getString(resource).toString()
    }

    protected fun back() {
        router.exit()
    }

    protected fun navigateTo(screenKey: String) {
        router.navigateTo(screenKey)
    }

    protected fun navigateTo(screenKey: String, data: Any) {
        router.navigateTo(screenKey, data)
    }

    protected fun newRootScreen(screenKey: String) {
        router.newScreenChain(screenKey)
    }

    protected fun newRootScreen(screenKey: String, data: Any) {
        router.newScreenChain(screenKey, data)
    }

    protected fun replaceScreen(screenKey: String) {
        router.replaceScreen(screenKey)
    }

    protected fun replaceScreen(screenKey: String, data: Any) {
        router.replaceScreen(screenKey, data)
    }

    protected fun backToScreen(screenKey: String) {
        router.backTo(screenKey)
    }

    protected fun openNewPreviousScreen(screenKey: String) {
        // This returns to the existing screen with this key and then replaces it, so that screen
        // is created again.
        backToScreen(screenKey)
        router.replaceScreen(screenKey)
    }

    protected fun openNewPreviousScreen(screenKey: String, data: Any) {
        backToScreen(screenKey)
        router.replaceScreen(screenKey, data)
    }

    protected fun setResultListener(resultCode: Int, listener: (Any) -> Unit) {
        router.setResultListener(resultCode, { data -> listener(data) })
    }

    protected fun removeResultListener(resultCode: Int) {
        router.removeResultListener(resultCode)
    }

    protected fun exitWithResult(resultCode: Int, result: Any) {
        router.exitWithResult(resultCode, result)
    }

    protected fun exit() {
        router.finishChain()
    }

    override fun onPause() {
    }

    override fun onStop() {
    }
}
