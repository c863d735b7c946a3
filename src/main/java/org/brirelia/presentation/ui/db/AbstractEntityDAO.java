/*
 * Generic table access for AbstractEntity rows. A subclass names the database, the table, the key
 * columns and the search condition and creates blank entities; the methods here build the SQL
 * around them. Each *Safe method gets the facade from LAPIDBRegister, opens it, works and closes
 * it in finally, reading any cursor fully into entities before that close. saveOrUpdate first
 * queries by the entity's key values and then updates or inserts, so it needs an open session.
 */
package org.brirelia.presentation.ui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.app.AndroidApplication;

/**
 * Reads and writes {@link AbstractEntity} rows of one table of a registered database.
 * The *Safe methods open and close the database themselves; the others run inside such a session.
 */
public abstract class AbstractEntityDAO<T extends AbstractEntity<?>, K> {

    protected abstract T newInstance();

    /** Columns that identify a row; their values come from the entity's content values. */
    protected abstract String[] getKeyColumns();

    protected abstract String getDatabaseName();

    /** Where-clause (with ? placeholders) that finds the rows of one key. */
    protected abstract String getSearchCondition();

    protected abstract String[] getSearchConditionArguments(K key);

    protected abstract String getTableName();

    protected ILAPIDBFacade getFacade() {
        // Throws IllegalStateException when no database of that name was registered.
        return LAPIDBRegister.getInstance().getFacade(getDatabaseName());
    }

    /** An SQL statement kept as a string resource. */
    protected String getSqlQuery(int resId) {
        return AndroidApplication.Companion.getContext().getString(resId);
    }

    public List<T> getAllSafe() {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            // readAll drains and closes the cursor inside the try, so all rows are read before the
            // finally closes the facade.
            return readAll(facade.getAllRecords(getTableName(), null, null));
        } finally {
            facade.close();
        }
    }

    public List<T> getDataSafe(K key) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return readAll(facade.getRecords(getTableName(), null, getSearchCondition(),
                    getSearchConditionArguments(key)));
        } finally {
            facade.close();
        }
    }

    /** Runs an SQL statement; for a query, returns its rows as entities. */
    protected List<T> getDataBySqlQuerySafe(String sql, String[] args) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return readAll(facade.rawQuery(sql, args));
        } finally {
            facade.close();
        }
    }

    public void saveOrUpdateSafe(T object) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            saveOrUpdate(object);
        } finally {
            facade.close();
        }
    }

    public void saveOrUpdateDataSafe(List<T> objects) {
        ILAPIDBFacade facade = getFacade();
        try {
            // One session covers the whole list, and there is no transaction, so rows saved before
            // a failing one stay saved.
            facade.open();
            for (T object : objects) {
                saveOrUpdate(object);
            }
        } finally {
            facade.close();
        }
    }

    public void saveOrUpdate(T object) {
        // Two round trips: a key lookup, then an insert or an update. An entity without a key
        // value is always inserted.
        if (containsData(object)) {
            updateData(object);
        } else {
            saveData(object);
        }
    }

    public boolean containsData(T object) {
        String where = getKeyCondition(object);
        if (where == null) return false;
        Cursor cursor = getFacade().getAllRecords(getTableName(), null, where);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    protected long saveData(T object) {
        return getFacade().insert(getTableName(), object.getContentValues());
    }

    protected int updateData(T object) {
        // A null condition would update every row; saveOrUpdate only reaches this after
        // containsData matched a non-null one.
        return getFacade().update(getTableName(), getKeyCondition(object), object.getContentValues());
    }

    protected void deleteMeetingDataSafe(K key) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            facade.delete(getTableName(), getSearchCondition(), getSearchConditionArguments(key));
        } finally {
            facade.close();
        }
    }

    public void deleteAllSafe() {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            facade.delete(getTableName(), null, null);
        } finally {
            facade.close();
        }
    }

    public void clearData() {
        deleteAllSafe();
    }

    /** "col = value AND ..." over the key columns, or null when the entity lacks a key value. */
    private String getKeyCondition(T object) {
        ContentValues values = object.getContentValues();
        String[] keyColumns = getKeyColumns();
        StringBuilder where = new StringBuilder();
        for (String column : keyColumns) {
            Object value = values.get(column);
            // Only a single-column key falls back to the entity id when that column is missing
            // from the content values.
            if (value == null && keyColumns.length == 1) {
                value = object.getId();
            }
            // Any missing key value voids the whole condition. Values are quoted by
            // sqlEscapeString, so key columns {_id} with id 7 give _id = '7'.
            if (value == null) return null;
            if (where.length() > 0) where.append(" AND ");
            where.append(column).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
        }
        return where.toString();
    }

    private List<T> readAll(Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance();
                // initialize reads the cursor's current row. An empty cursor yields an empty list,
                // and the cursor is closed even when initialize throws.
                entity.initialize(cursor);
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
