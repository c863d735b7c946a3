/*
 * Gson target whose "elements" JSON array becomes a nullable list of Element objects.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInEmailModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Elements {
    @SerializedName("elements")
    @Expose
    var elements: List<Element>? = null
}
