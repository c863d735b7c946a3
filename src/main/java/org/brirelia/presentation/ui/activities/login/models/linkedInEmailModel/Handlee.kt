/*
 * Gson target that reads the "emailAddress" JSON key into a nullable string.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInEmailModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Handlee {
    @SerializedName("emailAddress")
    @Expose
    var emailAddress: String? = null
}
