/*
 * Shared JSON envelope fields, a status code and an optional error, inherited by the response
 * wrappers.
 */
package org.brirelia.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class BaseResponse(
    @Expose
    @SerializedName("status_code")
    var statusCode: Int? = null,

    @Expose
    @SerializedName("error")
    var error: Error? = null
)
