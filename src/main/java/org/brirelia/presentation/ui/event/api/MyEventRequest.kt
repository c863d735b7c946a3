/*
 * Builds the GET request that asks the events backend for the current user's own events one page
 * at a time, in the user's preferred language. It extends Volley's JsonObjectRequest directly, so
 * it supplies the same auth headers itself. It uses a 60-second timeout with no retries and a
 * fixed tag that identifies it in the request queue.
 */
package org.brirelia.presentation.ui.event.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import java.util.HashMap
import org.brirelia.TrainesConfig

class MyEventRequest(
        offset: Int,
        limit: Int,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) : JsonObjectRequest(makeUrl(offset, limit), listener, errorListener) {

    companion object {
        /**
         * Lives in the companion so it can run in the superclass constructor call before the
         * instance exists. Example: offset 20, limit 10 and language en give
         * .../events?lang=en&is_my=1&limit=10&offset=20; values are appended without URL encoding.
         */
        private fun makeUrl(offset: Int, limit: Int): String {
            return "https://events-backend.example/api/events" +
                    "?lang=" + AppPreferences.getUserPrefLanguage() +
                    "&is_my=1" +
                    "&limit=" + limit +
                    "&offset=" + offset
        }

        private const val MY_SOCKET_TIMEOUT_MS = 60000
    }

    init {
        // Zero retries: a slow or failed request reaches the error listener once instead of being
        // repeated.
        retryPolicy = DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    override fun getHeaders(): HashMap<String, String> {
        return hashMapOf(
            "USER-AUTH" to AppPreferences.getToken().orEmpty(),
                "APP-ID" to TrainesConfig.APP_ID.toString(),
                "APP-VERSION" to ""
        )
    }

    override fun getMethod(): Int = Request.Method.GET

    override fun getTag(): Any = "EventsFragment.MyEventRequest"
}
