/*
 * Sends a password-reset POST and turns the JSON reply into a ResetPasswordListener callback. The
 * success and error listeners are passed to the superclass constructor, so they are companion
 * members shared by every instance. They share a single listener slot, which each new request
 * overwrites. A reply is parsed with Gson into ResetPasswordResponse, then reported as onSuccess
 * for status 200 or as onError with a code and message otherwise.
 */
package org.brirelia.presentation.ui.activities.login.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response

import com.google.gson.reflect.TypeToken

import org.json.JSONObject
import org.brirelia.presentation.ui.activities.login.listeners.ResetPasswordListener
import org.brirelia.presentation.ui.activities.login.models.ResetPasswordModel
import org.brirelia.presentation.ui.activities.login.models.ResetPasswordResponse
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

class ResetPasswordRequestPOST(request: ResetPasswordModel, resetListener: ResetPasswordListener) : JSONObjectRequestPOST (
        "https://backend.example/api/user/reset-password",
        request,
        successListener,
        errorListener)
{
    init {
        ResetPasswordRequestPOST.listener = resetListener
        // Allows up to 60 seconds for the attempt and zero retries, so the reset request is sent
        // only once.
        retryPolicy = DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    companion object {
        private var listener: ResetPasswordListener? = null
        private const val MY_SOCKET_TIMEOUT_MS : Int = 60000
        /**
         * Any network or HTTP error is reported as code 1 with a single-space message; the Volley
         * error itself is not passed on.
         */
        internal var errorListener: Response.ErrorListener = Response.ErrorListener { error ->
            listener?.onError(1, " ")
        }

        internal var successListener: Response.Listener<JSONObject> = Response.Listener { response ->
            if (response == null) {
                listener?.onError(-1, "Response is empty")
                return@Listener
            }

            var loginResponse: ResetPasswordResponse? = null
            try {
                val type = object : TypeToken<ResetPasswordResponse>() {

                }.type
                // A parse failure is only logged. loginResponse then stays null, so the check
                // below reports -1.
                loginResponse = GsonUtils.gson.fromJson<ResetPasswordResponse>(response.toString(), type)
            } catch (e: Exception) {
                L.e(e.message)
            }
            if (loginResponse == null) {
                listener?.onError(-1, "Response is empty")
                return@Listener
            }


            // Example: statusCode 200 calls onSuccess. statusCode 400 calls onError(400, message),
            // where message is the error message or a single space when the body has none. A
            // missing statusCode reports -1.
            val status: Int = loginResponse!!.statusCode ?: 0
            if (loginResponse.statusCode == null) {
                listener?.onError(-1, "Response is empty")
            } else if (status == 200) {
                listener?.onSuccess()
            } else {
                (loginResponse.error?.message ?: " ").let {
                    listener?.onError(
                            status,
                            it
                    )
                }
            }
        }
    }
}
