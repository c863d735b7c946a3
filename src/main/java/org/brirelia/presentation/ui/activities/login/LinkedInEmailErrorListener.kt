/*
 * A single shared Volley error listener that logs the failed request's message and prints its
 * stack trace, showing nothing to the user.
 */
package org.brirelia.presentation.ui.activities.login

import com.android.volley.Response
import com.android.volley.VolleyError
import org.brirelia.presentation.ui.utils.L

object LinkedInEmailErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        L.d(e.message)
        e.printStackTrace()
    }
}
