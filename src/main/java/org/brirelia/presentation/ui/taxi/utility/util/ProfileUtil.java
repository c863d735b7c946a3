/*
 * Caches the profile from the model's "profile.proxy" proxy on the first request. Later calls
 * return that same object without asking the proxy again.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

public class ProfileUtil {
    private static Profile sProfile;

    public static Profile getProfile(){
        if (sProfile == null) {
            sProfile = (((ProfileProxy) Model.instance().getProxy("profile.proxy")).getProfile());
        }
        return sProfile;
    }
}
