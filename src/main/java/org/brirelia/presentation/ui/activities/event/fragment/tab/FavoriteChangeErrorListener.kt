/*
 * Handles a failed favorite-change request by passing a fixed message to L.e, without looking at
 * the returned error.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import com.android.volley.Response
import com.android.volley.VolleyError

import org.brirelia.presentation.ui.utils.L

internal object FavoriteChangeErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        L.e("Error favorite change")
    }
}
