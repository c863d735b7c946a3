/*
 * Root Gson target for a profile reply: id, first and last name objects, and the profile picture,
 * whose nested chain leads down to still-image sizes.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LinkedInDataModel {


    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("firstName")
    @Expose
    var firstName: FirstName? = null

    @SerializedName("lastName")
    @Expose
    var lastName: LastName? = null

    @SerializedName("profilePicture")
    @Expose
    var profilePicture: ProfilePicture? = null

}
