/*
 * Envelope whose "data" object parses as AuthData, next to inherited status_code and error.
 */
package org.brirelia.data.entity.authenticate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.brirelia.data.dto.BaseResponse

data class AuthResponse(
    @Expose
    @SerializedName("data")
    val data: AuthData? = null
) : BaseResponse()
