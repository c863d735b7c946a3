/*
 * Loads one event day's sessions from the ORMLite cache, delivers them, and then refreshes them
 * from the network through LoadScheduleDayTask. Subclasses receive data through onResult, which
 * may be called twice: first with cached rows, then with fresh data. Cached results are delivered
 * without a day label; only the network path sets one, in onDataLoaded. The context is held
 * weakly, so the refresh is skipped once the context has been collected.
 */
package org.brirelia.presentation.ui.schedule.api;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;
import org.brirelia.presentation.ui.schedule.EventDay;
import org.brirelia.presentation.ui.schedule.EventUtils;

public abstract class LoadScheduleDayFromDBTask extends Task<EventDay> {

    private long eventId;
    private long dayId;
    private WeakReference<Context> mContextWeakReference;

    protected LoadScheduleDayFromDBTask(Context context, long eventId, long dayId) {
        this.dayId = dayId;
        this.eventId = eventId;
        mContextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void run() {
        EventDay eventDay = new EventDay();
        List<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent> listEvents =
                getEventsForDay(eventId, dayId);
        // A null list (query failure) and an empty list are treated alike. Nothing is delivered
        // from the cache, and only the network load runs. If the network also returns nothing,
        // onResult is never called.
        if (listEvents == null || listEvents.size() <= 0) {

            loadEvents();
        } else {
            eventDay.setListEvents(EventUtils.sortEventsByThreads(listEvents));

            // Cached data is delivered before the refresh starts, so the caller can show something
            // while the network request is pending.
            onResult(eventDay);
            loadEvents();
        }
    }

    private List<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent> getEventsForDay(long eventId,
            long dayId) {

        List<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent> listEvents = null;
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(mContextWeakReference.get(), DatabaseHelper.class);
            Dao<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent, Long> scheduleDao =
                    helper.getScheduleEventDao();
            QueryBuilder<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent, Long> scheduleEventBuilder =
                    scheduleDao.queryBuilder();
            // Matches on both event_id and day_id, so sessions of other days of the same event are
            // excluded.
            scheduleEventBuilder.where()
                    .eq(ScheduleEvent.DB.EVENT_ID, eventId)
                    .and()
                    .eq(ScheduleEvent.DB.DAY_ID, dayId);
            listEvents = scheduleEventBuilder.query();
        } catch (SQLException e) {
            // A SQLException leaves listEvents null, which run() handles like an empty cache.
            e.printStackTrace();
        }
        return listEvents;
    }

    private void loadEvents() {
        if (mContextWeakReference.get() != null) {
            // The ids are passed as strings, and the anonymous subclass redirects the loader's
            // result into this task.
            new LoadScheduleDayTask(String.valueOf(eventId), String.valueOf(dayId), mContextWeakReference.get(), null) {
                @Override
                protected void onResult(EventDay eventDay) {
                    // An empty network result is dropped, so it never overwrites cached data that
                    // is already shown.
                    if (eventDay.getListEvents() != null && eventDay.getListEvents().size() > 0) {
                        LoadScheduleDayFromDBTask.this.onDataLoaded(eventDay);
                    }
                }
            }
                    .execute();
        }
    }

    private void onDataLoaded(EventDay eventDay) {
        // dayId is read as epoch milliseconds and formatted in the app locale and the default time
        // zone. The day of the month and the month come first, then a line break, then the full
        // weekday name; for example, a 5 March date begins "05.03".
        eventDay.setDay(new SimpleDateFormat("dd.MM \n EEEE", AppPreferences.INSTANCE.getLocale()).format(new Date(dayId)));
        onResult(eventDay);
    }
}
