/*
 * Builds the same kind of request as LinkedInDataJSONRequest: a bodyless JSON GET carrying the
 * LinkedIn bearer token from AppPreferences, with an 80-second timeout and no retries.
 */
package org.brirelia.presentation.ui.activities.login

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences

internal class LinkedInEmailJSONRequest(
    url: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener) : JsonObjectRequest(url, null, listener, errorListener) {

    /**
     * The token is read on each call, so a token saved after the request was created is still
     * used.
     */
    override fun getHeaders(): HashMap<String, String> {
        return hashMapOf(
            "Authorization" to ("Bearer " + AppPreferences.getLinkedInAccessToken()))
    }

    override fun getMethod(): Int {
        return Method.GET
    }

    companion object {
        private const val MY_SOCKET_TIMEOUT_MS = 80000
    }

    /**
     * Zero retries with an 80000 ms timeout gives a single attempt of up to 80 seconds.
     */
    init {
        val retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        this.retryPolicy = retryPolicy
    }
}
