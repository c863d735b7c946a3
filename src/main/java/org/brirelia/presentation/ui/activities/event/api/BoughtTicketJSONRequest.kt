/*
 * Fetches the tickets bought for one event as a Volley JSON array request, building the URL from
 * the event id and the user's preferred language and attaching app and user headers.
 */
package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest

import java.util.HashMap

import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.TrainesConfig

class BoughtTicketJSONRequest(eventId: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) : JsonArrayRequest(
    "https://gateway.example/api/v3/event/tickets/bought/$eventId?lang=${AppPreferences.userPrefLanguage}", listener, errorListener) {

    override fun getMethod(): Int {
        return Method.GET
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        val userAuthToken = AppPreferences.token
        // The USER-AUTH header is added only when a token is stored; without one, the request goes
        // out without user authentication.
        if (userAuthToken != null) {
            params["USER-AUTH"] = userAuthToken
        }

        params["APP-ID"] = TrainesConfig.APP_ID.toString()
        params["APP-VERSION"] = ""
        return params
    }
}
