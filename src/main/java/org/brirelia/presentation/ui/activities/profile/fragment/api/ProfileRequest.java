/*
 * Gson payload for the profile request; profilId is written under the key user_id and companyId
 * under companyId. Gson reads the package-private fields by reflection.
 */
package org.brirelia.presentation.ui.activities.profile.fragment.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ProfileRequest {

    @SerializedName("user_id")
    @Expose(serialize = true)
    String profilId;

    @SerializedName("companyId")
    @Expose(serialize = true)
    String companyId;


    public ProfileRequest(String profilId, String companyId) {
        this.profilId = profilId;
        this.companyId = companyId;
    }
}
