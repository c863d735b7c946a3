package org.brirelia.presentation.ui.db;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of a "wmf.db" table: written through {@link #getContentValues()}, read back by {@link #initialize(Cursor)}. */
public abstract class AbstractEntity<K> {

    protected K id;

    public K getId() {
        return id;
    }

    public void setId(K id) {
        this.id = id;
    }

    public abstract ContentValues getContentValues();

    public abstract void initialize(Cursor cursor);

    /**
     * SQLite has no boolean column type, so flags are stored as 1 or 0.
     */
    protected int getInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Only 1 reads as true; any other stored value is false.
     */
    protected boolean getBoolean(int value) {
        return value == 1;
    }
}
