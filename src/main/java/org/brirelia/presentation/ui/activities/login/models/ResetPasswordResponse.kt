/*
 * Gson target for a password reset reply; both fields stay null when the JSON omits their keys.
 */
package org.brirelia.presentation.ui.activities.login.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResetPasswordResponse {


    @SerializedName("status_code")
    @Expose
    var statusCode: Int? = null

    @SerializedName("error")
    @Expose
    var error: ResponseError? = null
}
