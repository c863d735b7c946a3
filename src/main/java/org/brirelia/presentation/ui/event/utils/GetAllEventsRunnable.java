/*
 * Loads every Event row through the helper's DAO and hands the list to a listener taken from the
 * fragment or context passed in, if that object implements the nested callback interface. The
 * callback runs on whatever thread calls run(). A query failure is logged and reported as an empty
 * list, so the callback never receives null. After one delivery the listener reference is cleared,
 * so a later run() still queries but reports nothing.
 */
package org.brirelia.presentation.ui.event.utils;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class GetAllEventsRunnable implements Runnable {

    private DatabaseHelper mDatabaseHelper;
    private OnMainThreadShowAllEventResultListener onMainThreadShowAllEventResultListener;

    public GetAllEventsRunnable(Fragment fragment, DatabaseHelper databaseHelper) {
        // Only a fragment that implements the callback receives results; for any other fragment
        // the listener stays null.
        if (fragment instanceof OnMainThreadShowAllEventResultListener) {
            this.onMainThreadShowAllEventResultListener = (OnMainThreadShowAllEventResultListener) fragment;
        }
        this.mDatabaseHelper = databaseHelper;
    }


    public GetAllEventsRunnable(Context context, DatabaseHelper databaseHelper) {
        if (context instanceof OnMainThreadShowAllEventResultListener) {
            this.onMainThreadShowAllEventResultListener = (OnMainThreadShowAllEventResultListener) context;
        }
        this.mDatabaseHelper = databaseHelper;
    }


    @Override
    public void run() {
        Dao<Event, Long> eventLongDao;
        // Stays null when getDao or queryForAll throws, and the branch below then delivers an
        // empty list instead.
        List<Event> events = null;
        try {
            eventLongDao = mDatabaseHelper.getDao(Event.class);
            events = eventLongDao.queryForAll();
        } catch (SQLException sqlEx) {
            Log.e(getClass().getSimpleName(), sqlEx.toString());
        }


        if (onMainThreadShowAllEventResultListener != null) {
            if (events != null) {
                onMainThreadShowAllEventResultListener.showAllEventResult(events);
            } else {
                events = new ArrayList<>();
                onMainThreadShowAllEventResultListener.showAllEventResult(events);
            }
            onMainThreadShowAllEventResultListener = null;
        }
    }


    public interface OnMainThreadShowAllEventResultListener {
        void showAllEventResult(List<Event> events);
    }
}
