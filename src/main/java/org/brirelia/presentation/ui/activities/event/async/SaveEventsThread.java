/*
 * Background thread that stores a snapshot of events, plus each event's map when one is present,
 * in the local database. Each event has its own try block, so an SQL or constraint error is logged
 * and the loop moves on. Only a failure to obtain the DAOs ends the run early.
 */
package org.brirelia.presentation.ui.activities.event.async;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Map;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

public class SaveEventsThread extends Thread {

    private Context context;
    private List<Event> events;

    public SaveEventsThread(Context context, List<Event> events) {
        this.context = context;
        // Copied so that later changes to the caller's list do not affect the loop.
        this.events = new ArrayList<>(events);
    }

    @Override
    public void run() {
        super.run();
        try {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

            Dao<Event, Integer> eventIntegerDao = databaseHelper.getDao(Event.class);
            Dao<Map, Integer> mapDao = databaseHelper.getDao(Map.class);

            for (Event event : events) {
                try {
                    Map map = event.getMap();
                    if (map!=null) {
                        map.setEvent(event);
                        // The map is linked back to its event and takes the event's id as its own
                        // key, so each map row matches one event.
                        map.setId(event.getEventId());
                    }
                    // The event row is created before its map row. createIfNotExists leaves an
                    // existing row with the same id unchanged rather than updating it.
                    eventIntegerDao.createIfNotExists(event);
                    if (map!=null)
                        mapDao.createIfNotExists(map);
                } catch (SQLException | SQLiteConstraintException e) {
                    L.INSTANCE.e(e.getMessage());
                }
            }

        } catch (SQLException e) {
            L.INSTANCE.e(e.getMessage());
        }
    }
}
