/*
 * When run, fetches the profile proxy from the Model registry and saves its current profile,
 * logging any SQLiteException at debug level instead of rethrowing it.
 */
package org.brirelia.presentation.ui.profile;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

public class SaveProfileRunnable implements Runnable {

	public SaveProfileRunnable() {
	}

	@Override
	public void run() {
		ProfileProxy proxy = (ProfileProxy) Model
				.instance().getProxy("profile.proxy");
		try {
			proxy.saveProfile(proxy.getProfile());
		} catch (SQLiteException ex) {
			Log.d(this.getClass().getSimpleName(), ex.toString());
		}
	}
}
