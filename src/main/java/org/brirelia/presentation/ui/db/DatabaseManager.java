package org.brirelia.presentation.ui.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/** Opens the app's ORMLite database at start, so its tables exist before the first screen. */
public class DatabaseManager {

    private final Context context;

    public DatabaseManager(Context context) {
        // The application context is kept, so this object never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void init() {
        // Asking for the writable database makes the helper create or upgrade the file now, not on
        // the first query.
        OpenHelperManager.getHelper(context, DatabaseHelper.class).getWritableDatabase();
    }
}
