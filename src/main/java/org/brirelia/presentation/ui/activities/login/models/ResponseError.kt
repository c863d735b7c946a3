/*
 * Holds the "message" text of an error reply, filled in by Gson.
 */
package org.brirelia.presentation.ui.activities.login.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseError {


    @SerializedName("message")
    @Expose
    var message: String? = null
}
