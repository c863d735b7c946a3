/*
 * Volley error listener for camera requests that does nothing on a null error; otherwise it passes
 * the response body and message to L, prints the stack trace, and shows the no-internet string for
 * one message text.
 */
package org.brirelia.presentation.ui.activities.camera

import com.android.volley.Response
import com.android.volley.VolleyError
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.utils.L

internal object CameraRequestErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        if (error != null) {
            if (error.networkResponse != null) {
                L.e(String(error.networkResponse.data))
            }

            if (error.message != null) {
                L.d(error.message!!)
                // This is a substring match, so any message that contains this text anywhere
                // counts.
                if (error.message!!.contains("No address associated with hostname")) {
                    Utils.showToast(R.string.no_internet_connection)
                }
            }
            error.printStackTrace()
        }
    }
}
