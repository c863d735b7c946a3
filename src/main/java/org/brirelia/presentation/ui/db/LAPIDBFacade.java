/*
 * Wraps one SQLiteOpenHelper built from a DBInfo. On first creation it runs the DBInfo statements
 * in order, and on a version rise it runs them again without dropping anything. open and close
 * keep a count, so nested sessions share one connection and only the last close shuts the helper.
 */
package org.brirelia.presentation.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** {@link ILAPIDBFacade} over an SQLiteOpenHelper that creates the tables of a {@link DBInfo}. */
class LAPIDBFacade implements ILAPIDBFacade {

    private final SQLiteOpenHelper helper;
    /**
     * Number of open calls not yet matched by close, guarded by the synchronized open and close.
     */
    private int openCount;

    LAPIDBFacade(Context context, final DBInfo info) {
        helper = new SQLiteOpenHelper(context, info.getName(), null, info.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String query : info.getCreateQueries()) {
                    db.execSQL(query);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }

    @Override
    public synchronized void open() {
        openCount++;
        helper.getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        // A close with nothing open is ignored, so the count never goes below zero.
        if (openCount > 0 && --openCount == 0) {
            helper.close();
        }
    }

    @Override
    public long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    @Override
    public int update(String table, String where, ContentValues values) {
        // No where arguments are passed, so the condition must already hold its literal values, as
        // AbstractEntityDAO's escaped key condition does.
        return db().update(table, values, where, null);
    }

    @Override
    public int delete(String table, String where, String[] whereArgs) {
        return db().delete(table, where, whereArgs);
    }

    @Override
    public Cursor getAllRecords(String table, String[] columns, String where) {
        return getRecords(table, columns, where, null);
    }

    @Override
    public Cursor getRecords(String table, String[] columns, String where, String[] whereArgs) {
        return db().query(table, columns, where, whereArgs, null, null, null);
    }

    @Override
    public Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper returns the cached database while it is open and opens it again once
        // closed.
        return helper.getWritableDatabase();
    }
}
