/*
 * Looks up one stored schedule event by event id, day id and its own id, then passes it to the
 * result callback. The callback receives null when no row matches or when the query throws.
 */
package org.brirelia.presentation.features.schedule.old.api;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;

public abstract class LoadScheduleEventFromDBTask extends Task<ScheduleEvent> {

    private Context context;
    private long eventId;
    private long dayId;
    private long id;


    protected LoadScheduleEventFromDBTask(Context context, long eventId, long dayId, long id) {
        this.context = context;
        this.dayId = dayId;
        this.eventId = eventId;
        this.id = id;
    }

    @Override
    public void run() {
        ScheduleEvent event = getEvent(eventId, dayId, id);
        onResult(event);
    }

    private ScheduleEvent getEvent(long eventId, long dayId, long id) {
        ScheduleEvent scheduleEvent = null;
        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            QueryBuilder<ScheduleEvent, Long> builder = databaseHelper.getScheduleEventDao().queryBuilder();
            // All three columns must match. queryForFirst returns only the first row, so duplicate
            // matches collapse to one.
            builder.where().eq("event_id", eventId).and().eq("day_id", dayId).and().eq("id", id);
            scheduleEvent = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scheduleEvent;
    }
}
