/*
 * Mirrors FirstName's layout, but its fields use the separate Localized_ and PreferredLocale_
 * types rather than the unsuffixed ones.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LastName {


    @SerializedName("localized")
    @Expose
    var localized: Localized_? = null

    @SerializedName("preferredLocale")
    @Expose
    var preferredLocale: PreferredLocale_? = null

}
