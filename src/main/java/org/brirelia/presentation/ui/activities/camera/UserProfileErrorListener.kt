/*
 * Volley error listener that passes the error's string form to L.e and does nothing further.
 */
package org.brirelia.presentation.ui.activities.camera

import com.android.volley.Response
import com.android.volley.VolleyError

import org.brirelia.presentation.ui.utils.L

internal object UserProfileErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        L.e(error.toString())
    }
}
