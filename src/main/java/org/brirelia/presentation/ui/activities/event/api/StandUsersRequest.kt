/*
 * Builds a Volley GET request for the users of one stand and returns a JSON object. The method is
 * set both through the constructor and by the getMethod override, and the language is read from
 * AppPreferences when the URL is built.
 */
package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import java.util.HashMap

import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.TrainesConfig

class StandUsersRequest(standId: Int, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(
    Request.Method.GET, "https://portal.example/api/events/get-stand-users?stand_id=${standId}&lang=${AppPreferences.userPrefLanguage}", listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        val userAuthToken = AppPreferences.token
        // The !! throws NullPointerException when no token is stored.
        params["USER-AUTH"] = userAuthToken!!
        params["APP-ID"] = TrainesConfig.APP_ID.toString()
        params["APP-VERSION"] = ""
        return params
    }


    override fun getMethod() = Method.GET
}
