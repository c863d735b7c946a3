/*
 * Gson model of an identifier record. Every field is nullable and uses its own name as the JSON
 * key, so any key missing from the JSON leaves its field null rather than a default.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Identifier {


    @SerializedName("identifier")
    @Expose
    var identifier: String? = null

    @SerializedName("index")
    @Expose
    var index: Int? = null

    @SerializedName("mediaType")
    @Expose
    var mediaType: String? = null

    @SerializedName("file")
    @Expose
    var file: String? = null

    @SerializedName("identifierType")
    @Expose
    var identifierType: String? = null

    /**
     * Declared as Long, so values beyond the Int range still parse.
     */
    @SerializedName("identifierExpiresInSeconds")
    @Expose
    var identifierExpiresInSeconds: Long? = null
}
