/*
 * Loads all stored schedule events for one event and day, sorts them with
 * EventUtils.sortEventsByThreads, and passes them to the result callback inside an EventDay. The
 * EventDay also gets a day label formatted from dayId. The context is held weakly and run does the
 * query synchronously on the calling thread.
 */
package org.brirelia.presentation.features.schedule.old.api;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.presentation.features.schedule.old.EventDay;
import org.brirelia.presentation.features.schedule.old.EventUtils;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;

public abstract class LoadScheduleDayFromDBTask extends Task<EventDay> {

    private WeakReference<Context> mContextWeakReference;
    private long dayId;
    private long eventId;

    protected LoadScheduleDayFromDBTask(Context context, long eventId, long dayId) {
        this.dayId = dayId;
        this.eventId = eventId;
        this.mContextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void run() {
        EventDay eventDay = new EventDay();
        List<ScheduleEvent> scheduleEvents = getEventsForDay(eventId, dayId);
        // Both branches end in onDataLoaded. An empty day or a failed query still produces an
        // EventDay with its day label, but this task sets no event list on it.
        if (scheduleEvents != null && scheduleEvents.size() > 0) {
            eventDay.setListEvents(EventUtils.sortEventsByThreads(scheduleEvents));
            onDataLoaded(eventDay);
        } else {
            onDataLoaded(eventDay);
        }
    }

    /**
     * Matches event_id and day_id together. On SQLException the trace is printed and null is
     * returned, which run treats like an empty day.
     */
    private List<ScheduleEvent> getEventsForDay(long eventId, long dayId) {
        List<ScheduleEvent> scheduleEvents = null;
        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContextWeakReference.get(), DatabaseHelper.class);
            QueryBuilder<ScheduleEvent, Long> builder = databaseHelper.getScheduleEventDao().queryBuilder();
            builder.where().eq("event_id", eventId).and().eq("day_id", dayId);
            scheduleEvents = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scheduleEvents;
    }

    /**
     * dayId is treated as epoch milliseconds. The pattern gives day.month, a space, a newline, a
     * space and the full weekday name in the app locale; for 15 March in an English locale that is
     * "15.03 ", a newline, then " Friday" or whichever weekday that date falls on.
     */
    private void onDataLoaded(EventDay result) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM \n EEEE", AppPreferences.INSTANCE.getLocale());
        result.setDay(simpleDateFormat.format(new Date(dayId)));
        onResult(result);
    }
}
