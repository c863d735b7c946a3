/*
 * Logs a Volley error's message under the "View" tag for startSearch, skipping null messages.
 */
package org.brirelia.presentation.ui.transport

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

internal object StartSearchErrorListener : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        if (error.message != null)
            Log.e("View", error.message)
    }
}
