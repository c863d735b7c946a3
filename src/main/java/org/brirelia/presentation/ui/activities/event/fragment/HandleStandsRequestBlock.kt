/*
 * Follows the same flow as HandleRequestBlock for the stands request. It awaits the deferred
 * Retrofit response and calls the listener once, with the body or an error string.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import org.brirelia.data.net.ResponseListener

import retrofit2.HttpException
import retrofit2.Response

/**
 * Awaits the stands request and reports its body or an error message to the listener.
 */
internal class HandleStandsRequestBlock<T>(
    private val request: Deferred<Response<T>>,
    private val responseListener: ResponseListener<T>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = request.await()
            when {
                // A null body on success is reported as an error before the success branch, so
                // body()!! there cannot throw.
                response.isSuccessful && response.body() == null -> {
                    responseListener.onError("empty response")
                }
                response.isSuccessful -> {
                    responseListener.onSuccess(response.body()!!)
                }
                else -> {
                    // Non-2xx responses get a fixed text, and the response body is ignored.
                    responseListener.onError("error message from body")
                }
            }
        } catch (e: HttpException) {
            // HttpException reports only its status code, for example "500".
            responseListener.onError(e.code().toString())
        } catch (e: Throwable) {
            // Every other throwable, including cancellation, maps to one fixed message.
            responseListener.onError("Ooops: Something else went wrong")
        }
    }
}
