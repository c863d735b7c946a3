/*
 * Gson target for one entry of the display image element list: an artifact string, its identifier
 * list, an authorization method and the nested Data holding image details.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Element {


    @SerializedName("artifact")
    @Expose
    var artifact: String? = null

    @SerializedName("identifiers")
    @Expose
    var identifiers: List<Identifier>? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("authorizationMethod")
    @Expose
    var authorizationMethod: String? = null

}
