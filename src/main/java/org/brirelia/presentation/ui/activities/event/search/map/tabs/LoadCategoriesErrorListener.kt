/*
 * A single shared Volley error listener that passes the error's message to L.e and takes no other
 * action.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import com.android.volley.Response
import com.android.volley.VolleyError

import org.brirelia.presentation.ui.utils.L

internal object LoadCategoriesErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        L.e("error : ${e.message}")
    }
}
