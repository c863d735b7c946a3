/*
 * Gson model with the same single en_US string as Localized, kept as a separate type.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Localized_ {


    @SerializedName("en_US")
    @Expose
    var enUS: String? = null
}
