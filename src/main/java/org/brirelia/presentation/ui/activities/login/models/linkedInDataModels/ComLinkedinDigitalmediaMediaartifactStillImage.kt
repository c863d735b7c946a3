/*
 * Gson target for one still-image entry, holding its media type string and nested objects for
 * codec, display and storage size and both aspect ratios; every field is nullable and stays null
 * when its key is absent.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ComLinkedinDigitalmediaMediaartifactStillImage {


    @SerializedName("mediaType")
    @Expose
    var mediaType: String? = null

    @SerializedName("rawCodecSpec")
    @Expose
    var rawCodecSpec: RawCodecSpec? = null

    @SerializedName("displaySize")
    @Expose
    var displaySize: DisplaySize? = null

    @SerializedName("storageSize")
    @Expose
    var storageSize: StorageSize? = null

    @SerializedName("storageAspectRatio")
    @Expose
    var storageAspectRatio: StorageAspectRatio? = null

    @SerializedName("displayAspectRatio")
    @Expose
    var displayAspectRatio: DisplayAspectRatio? = null

}
