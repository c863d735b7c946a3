/*
 * Gson target for one JSON list entry, filling the "handle" and "handle~" keys into nullable
 * fields.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInEmailModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Element {
    @SerializedName("handle")
    @Expose
    var handle: String? = null
    @SerializedName("handle~")
    @Expose
    var handlee: Handlee? = null
}
