/*
 * Volley GET request for the news list; each send attaches the stored user token and app id as
 * headers, and delivers the JSON reply or error to the given listeners.
 */
package org.brirelia.presentation.ui.activities.news.api

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject
import org.brirelia.TrainesConfig
import org.brirelia.presentation.ui.AppPreferences

class NewsListRequest(listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(Method.GET, API_URL, listener, errorListener) {

    @Throws(AuthFailureError::class)
    public override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val token = AppPreferences.getToken()

        // A stored token is required here; if none is stored, !! throws while Volley builds the
        // headers.
        headers["USER-AUTH"] = token!!
        headers["APP-ID"] = TrainesConfig.APP_ID.toString()
        headers["APP-VERSION"] = ""
        return headers
    }

    override fun getMethod(): Int {
        return Method.GET
    }

    companion object {
        private const val API_URL = "https://api.example/api/company/get-news?company_id=8375"
    }

}
