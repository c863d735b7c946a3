/*
 * Replaces the locally stored set of the user's own events with the list passed in the start
 * bundle. loadInBackground first deletes every Event row flagged is_my, then marks each incoming
 * event as its own and creates or updates it, and finally returns the same list. Errors are logged
 * step by step, so a failed delete still lets the writes run and one failed event does not stop
 * the others.
 */
package org.brirelia.presentation.ui.activities.event.async;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class MyEventsUpdateLoader extends AsyncTaskLoader {

    private final static String TAG  = "MyEventsLoader";

    public final static int ID = 125241207;
    public final static String MY_EVENT_TAG = "MY_EVENT_TAG";
    /**
     * Starts as an empty copy-on-write list, so a bundle without the tag leads to a delete with
     * nothing written back.
     */
    private List<Event> events = new CopyOnWriteArrayList<>();

    public MyEventsUpdateLoader(Context context,Bundle data) {

        super(context);
        if (data.containsKey(MY_EVENT_TAG))
            this.events = (List<Event>) data.getSerializable(MY_EVENT_TAG);
    }

    @Override
    public Object loadInBackground() {

        DatabaseHelper databaseHelper =  OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);

        //Remove previous entries
        try {
                DeleteBuilder<Event, Integer> deleteBuilder = databaseHelper.<com.j256.ormlite.dao.Dao<Event, Integer>, Event>getDao(Event.class).deleteBuilder();
                deleteBuilder.where().eq("is_my", true);
                // Runs before the write loop, so own-event rows missing from the new list are
                // removed while the rows just written are kept.
                int deletedRows = deleteBuilder.delete();
                Log.e(TAG, "deleted : " + deletedRows);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        for (int i = 0, eventsSize = events.size(); i < eventsSize; i++) {
            try {
                Event event = events.get(i);
                event.setMy(true);
                databaseHelper.getDao(Event.class).createOrUpdate(event);
            } catch (SQLException e) {
                Log.e(getClass().getSimpleName(), e.toString());
            } catch (ConcurrentModificationException e){
                Log.e(MyEventsUpdateLoader.class.getSimpleName(), e.toString());
            }
        }

        return events;
    }
}
