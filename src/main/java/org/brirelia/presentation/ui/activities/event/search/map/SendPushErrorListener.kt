/*
 * Volley error listener that decodes the error reply body, when one exists, into a UTF-8 string.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import com.android.volley.Response
import com.android.volley.VolleyError

internal object SendPushErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        val networkResponse = e.networkResponse
        // Both the response and its bytes may be null.
        if (networkResponse != null && networkResponse.data != null) {
            val jsonError = String(networkResponse.data)
        }
    }
}
