/*
 * Stateless singleton Volley listener for JSON object replies, shared as one instance everywhere.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import com.android.volley.Response

import org.json.JSONObject

internal object CheckInResponseListener : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {

    }
}
