/*
 * Builds a Volley GET request for one page of an event's people under one of the fixed tabs and
 * returns a JSON array. makeUrl maps the tab name to a filter parameter, then adds paging and an
 * optional search before the superclass constructor runs. getHeaders sends the token only when one
 * is stored.
 */
package org.brirelia.presentation.ui.activities.event.api

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest

import java.net.URLEncoder
import java.util.HashMap

import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.TrainesConfig

class EventPeopleStaticTabsListJSONRequest(eventId: Long,
                                           tabName: String,
                                           offset: Int,
                                           limit: Int,
                                           searchText: String,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener
) : JsonArrayRequest(makeUrl(eventId, tabName, offset, limit, searchText), listener, errorListener) {

    override fun getMethod(): Int {
        return Method.GET
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        val userAuthToken = AppPreferences.token
        if (userAuthToken != null) {
            params["USER-AUTH"] = userAuthToken
        }

        params["APP-ID"] = TrainesConfig.APP_ID.toString()
        params["APP-VERSION"] = ""
        return params
    }

    companion object {

        private fun makeUrl(eventId: Long, tabName: String, offset: Int, limit: Int, searchText: String): String {
            val url = StringBuilder("https://portal.example/api/events/get-event-people?event_id=$eventId").apply {
                // Only the four listed tab names add a filter; any other name matches no branch,
                // so the URL carries no filter parameter.
                when (tabName) {
                    "all" -> {
                        append("&maybe=2")
                    }
                    "favorite" -> {
                        append("&only_favorite=1")
                    }
                    "friends" -> {
                        append("&only_friends=1")
                    }
                    "from_region" -> {
                        append("&filter_from=1")
                    }
                }
                // For eventId 7, tab "friends", limit 10, offset 0 and a blank search, the result
                // is get-event-people?event_id=7&only_friends=1&limit=10&offset=0.
                append("&limit=")
                append(limit)
                append("&offset=")
                append(offset)

                if (!searchText.isBlank()) {
                    append("&q=${URLEncoder.encode(searchText, "UTF-8")}")
                }
            }.toString()

            // The full URL, including the search term, is logged at warning level under the
            // class's simple name.
            Log.w(EventPeopleStaticTabsListJSONRequest::class.java.simpleName,url)
            return url
        }
    }
}
