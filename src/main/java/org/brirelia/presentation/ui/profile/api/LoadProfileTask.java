/*
 * Fetches one user's profile through the application's poster and hands it to onResult; setUserId
 * must be called before run, or a null id is passed.
 */
package org.brirelia.presentation.ui.profile.api;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.model.Task;
import org.brirelia.presentation.ui.profile.model.Profile;

public abstract class LoadProfileTask extends Task<Profile> {

    private String userId;

    @Override
    public void run() {
        onResult(AndroidApplication.Companion.getPoster().getProfile(userId));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
