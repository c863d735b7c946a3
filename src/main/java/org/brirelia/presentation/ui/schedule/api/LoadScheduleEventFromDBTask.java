/*
 * Looks up one cached schedule session by event id, day id and session id, and passes it to
 * onResult. The result is null when no row matches or when the query throws. The context is held
 * as a strong reference for the life of the task.
 */
package org.brirelia.presentation.ui.schedule.api;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;

public abstract class LoadScheduleEventFromDBTask
        extends Task<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent> {

    private long eventId;
    private long dayId;
    private long id;
    private Context context;

    protected LoadScheduleEventFromDBTask(Context context, long eventId, long dayId, long id) {
        this.context = context;
        this.dayId = dayId;
        this.eventId = eventId;
        this.id = id;
    }

    @Override
    public void run() {
        // onResult is called even when event is null, so subclasses must handle a missing session.
        org.brirelia.presentation.features.schedule.old.api.ScheduleEvent event = getEvent(eventId, dayId, id);

        onResult(event);
    }

    private org.brirelia.presentation.features.schedule.old.api.ScheduleEvent getEvent(long eventId, long dayId,
            long id) {

        org.brirelia.presentation.features.schedule.old.api.ScheduleEvent event = null;
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            Dao<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent, Long> scheduleDao =
                    helper.getScheduleEventDao();
            QueryBuilder<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent, Long> scheduleEventBuilder =
                    scheduleDao.queryBuilder();
            // All three columns must match, so a session id under a different event or day is not
            // found.
            scheduleEventBuilder.where()
                    .eq(ScheduleEvent.DB.EVENT_ID, eventId)
                    .and()
                    .eq(ScheduleEvent.DB.DAY_ID, dayId)
                    .and()
                    .eq(ScheduleEvent.DB.ID, id);
            // queryForFirst returns the first matching row, or null when there is none.
            event = scheduleEventBuilder.queryForFirst();
        } catch (SQLException e) {
            // A SQLException is only printed, and event stays null.
            e.printStackTrace();
        }
        return event;
    }
}
