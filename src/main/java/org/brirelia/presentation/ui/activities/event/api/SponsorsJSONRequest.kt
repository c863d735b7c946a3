/*
 * Builds a Volley GET request for an event's sponsors as a JSON object. Unlike the other requests
 * here, the language comes from the caller rather than AppPreferences, and USER-AUTH, which may be
 * null, is the only header sent.
 */
package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import java.util.HashMap

import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences

class SponsorsJSONRequest(eventId: Long, lang:String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest("https://portal.example/api/events/get-sponsors?event_id=$eventId&lang=${lang}&lite_response=0",  listener, errorListener) {
    override fun getHeaders(): HashMap<String, String?> {
        return hashMapOf("USER-AUTH" to AppPreferences.token)
    }

    override fun getMethod() = Method.GET
}
