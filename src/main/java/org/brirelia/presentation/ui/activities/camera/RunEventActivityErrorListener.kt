/*
 * Volley error listener with an empty callback, so any error is dropped unreported.
 */
package org.brirelia.presentation.ui.activities.camera

import com.android.volley.Response
import com.android.volley.VolleyError

internal object RunEventActivityErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}
