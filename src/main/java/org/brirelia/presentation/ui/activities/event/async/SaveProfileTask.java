/*
 * Background task that copies the city name and id from the first City argument into the shared
 * profile, then sets the profile back on the proxy and saves it.
 */
package org.brirelia.presentation.ui.activities.event.async;

import android.os.AsyncTask;

import org.brirelia.presentation.ui.activities.event.fragment.entity.City;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

/**
 * Incapsulates all business rules which describe behavior of saving
 * state of Profile backed by ProfileProxy model
 */
public class SaveProfileTask extends AsyncTask<City, Void, Void> {
    @Override
    protected Void doInBackground(City... params) {
        ProfileProxy profileProxy = (ProfileProxy) Model.instance().getProxy("profile.proxy");
        Profile profile = profileProxy.getProfile();
        profile.setCity(params[0].getCity());
        // Only params[0] is read, so the task must be executed with at least one City, and any
        // further ones are ignored.
        profile.setCityId(params[0].getId());
        profileProxy.setProfile(profile);
        profileProxy.saveProfile(profile);
        return null;
    }
}
