/*
 * Sends the user's language code to the server as a Volley JSON request. The constructor builds
 * the body through getRequest, which serializes a Language holder with Gson and parses it into a
 * JSONObject, or returns null on failure. getHeaders adds the auth token and the app id to each
 * send. getUrl builds a message-group address from an id.
 */
package org.brirelia.presentation.ui.language

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.chat.api.SendMessageRequest
import org.brirelia.TrainesConfig

class UserLanguageRequest(
    method: Int, appLang: String?, listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    method,
    "https://app-service.example/api/user/set-language-user",
    getRequest(appLang),
    listener,
    errorListener
) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        // Throws if no token is stored, since the token is dereferenced with !!.
        val userAuthToken = AppPreferences.token!!
        headers["USER-AUTH"] = userAuthToken
        headers["APP-ID"] = TrainesConfig.APP_ID.toString()
        headers["APP-VERSION"] = ""
        return headers
    }

    class Language {
        @Expose
        @SerializedName("lang")
        var lang: String? = null
    }

    companion object {

        fun getUrl(id: Long): String {
            return String.format("https://messaging.example/api/v3/message/group/$id")
        }

        fun getRequest(appLang: String?): JSONObject? {
            val language = Language()
            language.lang = appLang
            val json = Gson().toJson(language)
            try {
                // The JSON text is parsed twice, once for the log line and once for the returned
                // value.
                Log.e(SendMessageRequest::class.java.simpleName, "request : " + JSONObject(json).toString())
                return JSONObject(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }
    }
}
