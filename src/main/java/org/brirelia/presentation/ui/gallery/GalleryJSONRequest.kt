/*
 * Fetches an event's gallery as a raw JSONArray. The event id goes into the URL path and the
 * method is fixed to GET. getHeaders builds a fresh map on each call, so the token is read when
 * Volley asks for the headers, not when the request is built.
 */
package org.brirelia.presentation.ui.gallery

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest

import java.util.HashMap

import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.TrainesConfig

/** GET the event's gallery: a JSON array of [Gallery] items (photos and videos). */
class GalleryJSONRequest(eventId: Long, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) : JsonArrayRequest(
    "https://api.sample-app.example/api/v3/events/$eventId/gallery", listener, errorListener) {

    override fun getMethod(): Int {
        return Method.GET
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        val userAuthToken = AppPreferences.token
        // Without a stored token the USER-AUTH header is left out rather than sent.
        if (userAuthToken != null) {
            params["USER-AUTH"] = userAuthToken
        }
        params["APP-ID"] = TrainesConfig.APP_ID.toString()
        params["APP-VERSION"] = ""
        return params
    }
}
