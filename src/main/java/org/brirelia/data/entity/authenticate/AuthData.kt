/*
 * Maps JSON "id" onto userId alongside "token"; each stays null if its key is missing.
 */
package org.brirelia.data.entity.authenticate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AuthData(
    @Expose
    @SerializedName("id")
    var userId: Int? = null,

    @Expose
    @SerializedName("token")
    var token: String? = null
)
