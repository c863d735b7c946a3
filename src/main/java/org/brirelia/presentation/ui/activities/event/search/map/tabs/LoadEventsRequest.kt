/*
 * A Volley GET request for events. Every instance carries one fixed tag, so all pending event
 * loads can be found or cancelled together through the request queue's tag-based cancellation.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.activities.event.async.query.QueryEventsCategory
import org.brirelia.presentation.ui.core.api.JsonObjectRequest

class LoadEventsRequest(
    private val fragment: BaseEventFragment,
    private val searchUrl: String,
    private val isFilter: Boolean,
    private val queryEventsCategory: QueryEventsCategory,
    url: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
): JsonObjectRequest(url, listener, errorListener) {


    override fun getTag(): Any {
        // Every request gets the same tag, so cancelling by it stops all outstanding event loads
        // at once.
        return "EventsFragment.LoadEvents"
    }

    /**
     * This forces GET, whatever the base request class defaults to.
     */
    override fun getMethod(): Int = Method.GET

}
