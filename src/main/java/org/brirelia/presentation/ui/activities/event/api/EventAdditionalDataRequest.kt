/*
 * Builds a Volley GET request for an event's simple page, chosen by event id and alias, and hands
 * the parsed JSON object to the listener. The language is read from AppPreferences when the URL is
 * built, and the header map is rebuilt on each call to getHeaders.
 */
package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import java.util.HashMap

import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.TrainesConfig

class EventAdditionalDataRequest(eventId: Long, alias: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener?) : JsonObjectRequest(
    "https://portal.example/api/events/get-simple-page?event_id=$eventId&alias=${alias}&lang=${AppPreferences.userPrefLanguage}", null, listener, errorListener) {
    /**
     * An 80-second timeout with zero retries means a slow reply fails after one attempt instead of
     * being sent again.
     */
    init {
        retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    override fun getHeaders(): HashMap<String, String?> {
        return hashMapOf(
            "USER-AUTH" to AppPreferences.token,
            "APP-ID" to TrainesConfig.APP_ID.toString(),
            "APP-VERSION" to ""
        )
    }

    override fun getMethod() = Method.GET

    companion object {
        private const val MY_SOCKET_TIMEOUT_MS = 80000
    }
}
