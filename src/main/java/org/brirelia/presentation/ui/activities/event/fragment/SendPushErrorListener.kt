/*
 * Volley error listener that logs the server's response body as UTF-8 text at debug level.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import com.android.volley.Response
import com.android.volley.VolleyError

import kotlin.text.Charsets

import org.brirelia.presentation.ui.utils.L

internal object SendPushErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        // Returns without logging when there is no network response or it has no body.
        val networkResponse = e.networkResponse ?: return
        val data = networkResponse.data ?: return
        L.d(String(data, Charsets.UTF_8))
    }
}
