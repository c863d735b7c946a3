/*
 * Gson target for a first name, with a localized value and a preferred locale, each a nested
 * object.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FirstName {


    @SerializedName("localized")
    @Expose
    var localized: Localized? = null

    @SerializedName("preferredLocale")
    @Expose
    var preferredLocale: PreferredLocale? = null

}
