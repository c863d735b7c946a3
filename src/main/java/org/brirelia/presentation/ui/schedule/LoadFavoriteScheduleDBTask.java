/*
 * Loads one event's favorite schedule events from the local database and passes them to onResult,
 * wrapped in an EventDay; each caller implements onResult.
 */
package org.brirelia.presentation.ui.schedule;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;

abstract class LoadFavoriteScheduleDBTask extends Task<EventDay> {

    private long eventId;
    private Context context;

    LoadFavoriteScheduleDBTask(Context context, long eventId) {
        this.eventId = eventId;
        this.context = context;
    }

    @Override
    public void run() {
        EventDay schedule = new EventDay();
        List<ScheduleEvent> list = getFavorite(eventId);
        schedule.setListEvent(list);
        // onResult runs on whichever thread runs run(), so a caller that touches views must switch
        // to the main thread itself.
        onResult(schedule);
    }


    private List<ScheduleEvent> getFavorite(long eventId) {
        List<ScheduleEvent> list = null;
        try {
            QueryBuilder<ScheduleEvent, Long> eventQuery = OpenHelperManager.getHelper(context, DatabaseHelper.class).
                    getScheduleEventDao().queryBuilder();
            // Matches rows with this event_id and favorite equal to 1. On a SQLException the trace
            // is printed and the method returns null, so onResult receives an EventDay whose list
            // is null.
            eventQuery.where().eq("event_id", eventId).and().eq("favorite", 1);
            list = eventQuery.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
