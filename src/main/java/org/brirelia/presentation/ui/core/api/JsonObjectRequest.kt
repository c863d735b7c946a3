/*
 * Wraps Volley's JsonObjectRequest so each GET it sends carries the user token, app id and
 * app-version headers and is tried only once with a 20-second socket timeout. Subclasses inherit
 * both the headers and the retry policy.
 */
package org.brirelia.presentation.ui.core.api

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import java.util.HashMap
import org.brirelia.TrainesConfig

open class JsonObjectRequest : com.android.volley.toolbox.JsonObjectRequest {

    init {
        // Zero retries means a timeout goes straight to the error listener instead of being
        // resent.
        retryPolicy = DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): HashMap<String, String> {
        // A missing token is sent as an empty USER-AUTH value rather than dropping the header.
        return hashMapOf(
            "USER-AUTH" to (AppPreferences.getToken() ?: ""),
                "APP-ID" to TrainesConfig.APP_ID.toString(),
                "APP-VERSION" to ""
        )
    }

    constructor(
        requestUrl: String,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener?
    ) : super(Request.Method.GET, requestUrl, listener, errorListener)

    companion object {

        private const val MY_SOCKET_TIMEOUT_MS = 20000
    }
}
