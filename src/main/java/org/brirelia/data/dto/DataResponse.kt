/*
 * Wraps a single T under "data", reusing the inherited status_code and error fields.
 */
package org.brirelia.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataResponse<T>(
    @Expose
    @SerializedName("data")
    var data: T? = null
) : BaseResponse()
