/*
 * Holds a display image string plus its expanded form.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfilePicture {


    @SerializedName("displayImage")
    @Expose
    var displayImage: String? = null

    /**
     * The key ends with a tilde, so the property gets its own name and is mapped explicitly.
     */
    @SerializedName("displayImage~")
    @Expose
    var displayImageSecond: DisplayImageSecond? = null

}
