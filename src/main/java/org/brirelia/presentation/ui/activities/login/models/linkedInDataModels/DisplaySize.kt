/*
 * Gson target for a width and height pair, with its unit of measure given as a separate string;
 * missing keys stay null.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DisplaySize {


    @SerializedName("width")
    @Expose
    var width: Double? = null

    @SerializedName("uom")
    @Expose
    var uom: String? = null

    @SerializedName("height")
    @Expose
    var height: Double? = null

}
