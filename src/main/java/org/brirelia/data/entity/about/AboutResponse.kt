/*
 * Holds "description" text only, without the status_code and error of BaseResponse.
 */
package org.brirelia.data.entity.about

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AboutResponse(
   @Expose
    @SerializedName("description")
    val description: String? = null
)
