/*
 * Keeps one facade per database name in a process-wide singleton. Registering creates the facade,
 * and lookups of names never registered fail at once.
 */
package org.brirelia.presentation.ui.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Registry of the app's own SQLite databases by name; DAOs reach theirs through {@link #getFacade(String)}. */
public final class LAPIDBRegister {

    private static final LAPIDBRegister INSTANCE = new LAPIDBRegister();

    private final Map<String, ILAPIDBFacade> facades = new HashMap<>();

    private LAPIDBRegister() {
    }

    public static LAPIDBRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, DBInfo info) {
        // A second registration under the same name replaces the facade, but code already holding
        // the old one keeps using it. The application context keeps the facade from holding on to
        // a shorter-lived context.
        facades.put(info.getName(), new LAPIDBFacade(context.getApplicationContext(), info));
    }

    public synchronized ILAPIDBFacade getFacade(String databaseName) {
        ILAPIDBFacade facade = facades.get(databaseName);
        if (facade == null) {
            throw new IllegalStateException("Database " + databaseName + " is not registered");
        }
        return facade;
    }
}
