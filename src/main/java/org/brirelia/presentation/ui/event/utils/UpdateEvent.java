/*
 * Background thread that sets an event's "my" flag to the given check-in status and writes the
 * event back through the Event DAO. The context is held weakly, and if it has been collected no
 * update is made. An update failure is only logged through L and does not skip releasing the
 * helper.
 */
package org.brirelia.presentation.ui.event.utils;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

public class UpdateEvent extends Thread {

    private WeakReference<Context> mContextWeakReference;
    private Event event;
    private boolean checkinStatus;

    public UpdateEvent(Context context, Event event, boolean checkinStatus) {
        mContextWeakReference = new WeakReference<>(context);
        this.event = event;
        this.checkinStatus = checkinStatus;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (mContextWeakReference.get() != null) {
                DatabaseHelper databaseHelper = OpenHelperManager.getHelper(mContextWeakReference.get(), DatabaseHelper.class);
                Dao<Event, Long> eventLongDao = databaseHelper.getDao(Event.class);

                // Changes the caller's Event object itself before the write, so anyone holding it
                // sees the new flag even if the update then fails.
                event.setMy(checkinStatus);
                try {
                    eventLongDao.update(event);
                } catch (SQLException | SQLiteConstraintException e) {
                    L.INSTANCE.e(e.toString());
                }
            }
            OpenHelperManager.releaseHelper();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
