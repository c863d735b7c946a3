/*
 * Holds the still-image object found under an element's data key.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {


    /**
     * The dotted key is not a valid identifier, so it is mapped explicitly.
     */
    @SerializedName("com.linkedin.digitalmedia.mediaartifact.StillImage")
    @Expose
    var comLinkedinDigitalmediaMediaartifactStillImage: ComLinkedinDigitalmediaMediaartifactStillImage? =
        null

}
