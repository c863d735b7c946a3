/*
 * Saves one event with its map, tables and table days through ORMLite DAOs, as a task for a
 * background executor. The map and tables get the event as their parent and the event ID as their
 * own ID. The days are attached to the tables, and the event itself is written last. SQL errors
 * are only logged.
 */
package org.brirelia.presentation.ui.activities.event.search.map.runnable;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Map;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Table;
import org.brirelia.presentation.ui.activities.event.fragment.entity.TableDay;
import org.brirelia.presentation.ui.db.DatabaseHelper;

/**
 * @description Runnable object for saving event in database.
 */

public class SaveEventRunnable implements Runnable {

    private WeakReference<DatabaseHelper> mDatabaseHelperWeakReference;
    private Event mEvent;

    public SaveEventRunnable(Event event, DatabaseHelper databaseHelper) {
        mEvent = event;
        mDatabaseHelperWeakReference = new WeakReference<>(databaseHelper);
    }

    @Override
    public void run() {
        try {
            // If the database helper has been garbage-collected, nothing is saved.
            if (mDatabaseHelperWeakReference.get() == null) return;
            Dao<Event, Integer> eventDao = mDatabaseHelperWeakReference.get().getDao(Event.class);
            Dao<Map, Integer> mapDao = mDatabaseHelperWeakReference.get().getDao(Map.class);
            Dao<Table, Integer> tableDao = mDatabaseHelperWeakReference.get().getDao(Table.class);

            Map map = mEvent.getMap();
            Table tables = mEvent.getTables();

            if(map != null) {
                map.setEvent(mEvent);
                // The map and tables reuse the event ID as their key, so createOrUpdate replaces
                // the earlier row for the same event instead of adding another.
                map.setId(mEvent.getEventId());
                mapDao.createOrUpdate(map);
            }

            if(tables != null) {
                tables.setEvent(mEvent);
                tables.setId(mEvent.getEventId());
            }

            tableDao.createOrUpdate(tables);

            if(tables != null) {
                // Each day is linked to the tables, given the tables' ID and added to an empty
                // foreign collection for the "days" field, taken from the tables DAO.
                ForeignCollection<TableDay> tableDayCollection = tableDao.getEmptyForeignCollection("days");
                if(tables.getDays() != null) {
                    for (TableDay tableDay : tables.getDays()) {
                        tableDay.setTables(tables);
                        tableDay.setId(tables.getId());
                        tableDayCollection.add(tableDay);
                    }
                }
            }
            // Inserts the event, or updates the row that has the same ID.
            eventDao.createOrUpdate(mEvent);

        } catch (SQLException e) {
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }
}
