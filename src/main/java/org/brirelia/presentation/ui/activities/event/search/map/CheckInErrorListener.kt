/*
 * Stateless singleton Volley error listener; one shared instance serves every request passing it.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import com.android.volley.Response
import com.android.volley.VolleyError

internal object CheckInErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {

    }
}
