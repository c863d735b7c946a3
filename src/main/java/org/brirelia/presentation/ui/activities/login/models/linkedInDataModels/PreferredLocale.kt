/*
 * Gson model of a locale given as country and language strings, each left null when the JSON omits
 * it.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreferredLocale {


    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("language")
    @Expose
    var language: String? = null
}
