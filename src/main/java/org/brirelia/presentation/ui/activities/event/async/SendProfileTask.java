package org.brirelia.presentation.ui.activities.event.async;

import android.os.AsyncTask;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

/**
 * Incapsulates all business rules which describe behavior of sending
 * state of Profile backed by ProfileProxy model to API
 */
public class SendProfileTask extends AsyncTask<Void, Void, Void> {
    /**
     * Sends the profile currently held by the "profile.proxy" proxy through the application's
     * poster, off the main thread.
     */
    @Override
    protected Void doInBackground(Void... params) {
        Profile profile = ((ProfileProxy) Model.instance().getProxy("profile.proxy")).getProfile();
        AndroidApplication.Companion.getPoster().updateProfile(profile);
        return null;
    }
}
