/*
 * Gson target for a display aspect ratio, given both as numeric height and width parts and as a
 * ready-formatted string; absent keys leave null.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DisplayAspectRatio {


    @SerializedName("heightAspect")
    @Expose
    var heightAspect: Double? = null

    @SerializedName("widthAspect")
    @Expose
    var widthAspect: Double? = null

    @SerializedName("formatted")
    @Expose
    var formatted: String? = null

}
