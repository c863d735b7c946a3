package org.brirelia.presentation.ui.db;

import android.content.ContentValues;
import android.database.Cursor;

/** Access to one registered database (see {@link LAPIDBRegister}); open() and close() pair up around a session. */
public interface ILAPIDBFacade {

    void open();

    void close();

    long insert(String table, ContentValues values);

    int update(String table, String where, ContentValues values);

    int delete(String table, String where, String[] whereArgs);

    /**
     * Same as getRecords with no where arguments bound.
     */
    Cursor getAllRecords(String table, String[] columns, String where);

    Cursor getRecords(String table, String[] columns, String where, String[] whereArgs);

    Cursor rawQuery(String sql, String[] args);
}
