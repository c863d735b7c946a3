/*
 * Loads a profile off the main thread by looking up the "profile.proxy" entry in the shared Model
 * and returning its getProfile() result as the loader's data.
 */
package org.brirelia.presentation.ui.activities.profile.async;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

public class ProfileLoader extends AsyncTaskLoader {
    public static final int ID = 2184;

    public ProfileLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        ProfileProxy p = (ProfileProxy) Model.instance().getProxy("profile.proxy");
        return p.getProfile();
    }
}
