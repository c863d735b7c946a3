/*
 * Background loader that returns the events flagged as the user's own by selecting Event rows
 * whose is_my column is true. A query failure is printed and an empty list is returned instead.
 * The result is typed as a raw Object, which the caller casts back to a list.
 */
package org.brirelia.presentation.ui.activities.event.async;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class MyEventLoader extends AsyncTaskLoader {

    public final static int ID = 1057;

    public MyEventLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {

        List<Event> list = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        try {
            list.addAll(databaseHelper.getDao(Event.class).queryBuilder()
                    .where().eq("is_my", true)
                    .query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
