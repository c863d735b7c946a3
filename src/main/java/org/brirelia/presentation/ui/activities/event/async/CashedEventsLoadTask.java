/*
 * Loads every cached Event row from the local database and passes the list to onResult. A query
 * failure is printed and an empty list is delivered instead, so onResult is reached once per run
 * whether or not the query succeeds.
 */
package org.brirelia.presentation.ui.activities.event.async;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;

public abstract class CashedEventsLoadTask extends Task<List<Event>> {

    private Context context;

    public CashedEventsLoadTask(Context context){
        this.context = context;
    }

    @Override
    public void run() {
        List<Event> list = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            list.addAll(databaseHelper.getDao(Event.class).queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onResult(list);
    }
}
