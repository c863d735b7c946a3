/*
 * Wraps a list under the "data" key, alongside inherited status_code and error.
 */
package org.brirelia.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataListResponse<T>(
    @Expose
    @SerializedName("data")
    val data: List<T>? = null
) : BaseResponse()
