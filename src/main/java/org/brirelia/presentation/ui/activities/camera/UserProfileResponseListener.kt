/*
 * Volley success listener that passes the returned JSON object's string form to L.d and nothing
 * more.
 */
package org.brirelia.presentation.ui.activities.camera

import com.android.volley.Response

import org.json.JSONObject
import org.brirelia.presentation.ui.utils.L

internal object UserProfileResponseListener : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        L.d(response.toString())
    }
}
