/*
 * Queries the stored schedule events of one event whose favorite column is 1 and passes them,
 * wrapped in an EventDay, to the task's result callback. run does the query synchronously on
 * whichever thread calls it, and the class is abstract, so callers create a subclass.
 */
package org.brirelia.presentation.features.schedule.old;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;

abstract class LoadFavoriteScheduleDBTask extends Task<EventDay> {

    private Context context;
    private long eventId;

    LoadFavoriteScheduleDBTask(Context context, long eventId) {
        this.eventId = eventId;
        this.context = context;
    }

    @Override
    public void run() {
        EventDay eventDay = new EventDay();
        eventDay.setListEvent(getFavorite(eventId));
        onResult(eventDay);
    }

    /**
     * Filters on event_id and favorite = 1 together. On SQLException the stack trace is printed
     * and null is returned.
     */
    private List<ScheduleEvent> getFavorite(long eventId) {
        List<ScheduleEvent> scheduleEventList = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            QueryBuilder<ScheduleEvent, Long> builder = dbHelper.getScheduleEventDao().queryBuilder();
            builder.where().eq("event_id", eventId).and().eq("favorite", 1);

            scheduleEventList = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scheduleEventList;
    }
}
