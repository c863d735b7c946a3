/*
 * Saves a profile through a ProfileProxy when run. Both are held only through weak references, so
 * a queued task does not keep them alive.
 */
package org.brirelia.presentation.ui.event.user_location.runnable;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

public class SaveProfileRunnable implements Runnable {

    private WeakReference<Profile> mProfileWeakReference;
    private WeakReference<ProfileProxy> mProfileProxyWeakReference;

    public SaveProfileRunnable(Profile mProfile, ProfileProxy profileProxy) {
        this.mProfileWeakReference = new WeakReference<>(mProfile);
        this.mProfileProxyWeakReference = new WeakReference<>(profileProxy);
    }

    @Override
    public void run() {
        // If either referent has been garbage-collected, the run does nothing and no save is
        // attempted.
        if (mProfileWeakReference.get() != null && mProfileProxyWeakReference.get() != null) {
            try {
                mProfileProxyWeakReference.get().saveProfile(mProfileWeakReference.get());
            } catch (SQLiteException e) {
                Log.d(this.getClass().getSimpleName(), e.toString());
            }
        }
    }
}
