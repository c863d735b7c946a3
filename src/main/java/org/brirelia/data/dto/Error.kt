/*
 * Carries the error text from the "message" key; null if absent.
 */
package org.brirelia.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Error(
    @Expose
    @SerializedName("message")
    val message: String? = null
)
