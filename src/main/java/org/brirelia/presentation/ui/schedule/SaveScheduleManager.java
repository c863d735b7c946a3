/*
 * Writes a day's schedule into the local database through ORMLite. saveAllSchedule first deletes
 * the stored events for the event, the day and an optional thread. It then inserts or updates each
 * event from both the grouped list and the flat list of the EventDay. Each session's speakers are
 * replaced in the same pass: the old schedule speakers for that session and start time are
 * deleted, then the given ones are stored. getInstance hands out one shared instance.
 */
package org.brirelia.presentation.ui.schedule;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

public class SaveScheduleManager {

    private static SaveScheduleManager mInstance;
    private static final String TAG = SaveScheduleManager.class.getName();

    public static SaveScheduleManager getInstance() {
        if (mInstance == null) {
            mInstance = new SaveScheduleManager();
        }
        return mInstance;
    }

    /**
     * Deletes only when the grouped list has content, so an EventDay whose grouped list is empty
     * or null leaves the old rows in place. The thread filter is optional: when it is null, every
     * row for that event and day is removed.
     */
    private void deleteAllSchedule(Context context, EventDay eventDay, String currentEvent, long dayId, String thread) {
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<ScheduleEvent, Long> eventLongDao = dbHelper.getScheduleEventDao();
            DeleteBuilder<ScheduleEvent, Long> deleteBuilder = eventLongDao.deleteBuilder();
            if (eventDay.getListEvents() != null && !eventDay.getListEvents().isEmpty()) {
                Where<ScheduleEvent, Long> sqlWhere = deleteBuilder.where()
                        .eq("event_id", currentEvent)
                        .and()
                        .eq("day_id", dayId);
                if (thread != null) {
                    sqlWhere.and().eq("thread", thread);
                }
                deleteBuilder.delete();
                Log.e("Schedule", "Delete all in event:");
            }
        } catch (SQLException e) {
            Log.e(TAG, "deleteAllSchedule()", e);
        }
    }

    /**
     * currentEvent must be a decimal number string, because it is parsed for speaker rows; a
     * NumberFormatException is not caught here. The grouped list must not be null, since its size
     * is read right after the delete.
     */
    public void saveAllSchedule(Context context, EventDay eventDay, String currentEvent, long dayId, String thread) {
        deleteAllSchedule(context, eventDay, currentEvent, dayId, thread);
        try {
            List<List<ScheduleEvent>> listEvents = eventDay.getListEvents();
            int size = listEvents.size();
            for (int i = 0; i < size; i++) {
                List<ScheduleEvent> events = listEvents.get(i);
                int size1 = events.size();
                for (int j = 0; j < size1; j++) {
                    ScheduleEvent scheduleEvent = events.get(j);
                    Dao<ScheduleEvent, Long> dao =
                            OpenHelperManager.getHelper(context, DatabaseHelper.class).getDao(ScheduleEvent.class);
                    // Upsert by id: an existing row is updated, otherwise a new one is created.
                    ScheduleEvent event = dao.queryBuilder().where().eq("id", scheduleEvent.getId()).queryForFirst();
                    if (event != null) {
                        dao.update(scheduleEvent);
                    } else {
                        dao.create(scheduleEvent);
                    }

                    // Speakers are saved only for sessions that list any, so a session with none
                    // keeps its stored speakers.
                    if (scheduleEvent.getListSpeakers() != null && !scheduleEvent.getListSpeakers().isEmpty()) {
                        saveSpeakersNew(context, scheduleEvent.getListSpeakers(), scheduleEvent.getId(),
                                scheduleEvent.getStartDate(), Long.parseLong(currentEvent));
                    }
                }
            }

            // The flat list is written after the grouped one, so when an event is in both lists
            // its flat version is the one left stored.
            List<ScheduleEvent> eventList = eventDay.getListEvent();
            if (eventList != null) {
                for (ScheduleEvent ev : eventList) {
                    saveSpeakersNew(context, ev.getListSpeakers(), ev.getId(), ev.getStartDate(),
                            Long.parseLong(currentEvent));
                    Dao<ScheduleEvent, Long> dao =
                            OpenHelperManager.getHelper(context, DatabaseHelper.class).getDao(ScheduleEvent.class);
                    ScheduleEvent event = dao.queryBuilder().where().eq("id", ev.getId()).queryForFirst();
                    if (event != null) {
                        dao.update(ev);
                    } else {
                        dao.create(ev);
                    }
                }
            }

        }  catch (SQLException e) {
            Log.e(TAG, "saveAllSchedule()", e);
        }

    }

    private void saveSpeakersNew(Context context, List<Speaker> speakers, long sessionId, long startDate, long eventId) {
        // Without a context nothing is deleted or stored.
        if (context == null) return;

        // Clearing first means the lookup below normally finds nothing. It matches only when the
        // same speaker_id appears twice in the list: two entries for speaker 5 in one session give
        // a create and then an update.
        deleteSpeakers(context, sessionId, startDate, eventId);

        try {
            Dao<Speaker, Long> speakerDao = OpenHelperManager.getHelper(context,
                    DatabaseHelper.class).getDao(Speaker.class);
            QueryBuilder<Speaker, Long> speakerQuery = speakerDao.queryBuilder();
            int iterations = speakers.size();
            for (int index = 0; index < iterations; index++) {
                Speaker speaker = speakers.get(index);
                // The speaker is tagged with session, start time and event before the lookup, so
                // the stored row carries the keys that deleteSpeakers filters on.
                speaker.setSessionId(sessionId);
                speaker.setStartDate(startDate);
                speaker.setEventId(eventId);
                speaker.setScheduleSpeaker(true);

                Speaker resultS = speakerQuery.where().eq("event_id", eventId)
                        .and()
                        .eq("session_id", sessionId)
                        .and()
                        .eq("start_date", startDate)
                        .and()
                        .eq("is_schedule", true)
                        .and()
                        .eq("speaker_id", speaker.getSpeakerId())
                        .queryForFirst();
                int result;
                if (resultS != null) {
                    result = speakerDao.update(speaker);

                } else {
                    result = speakerDao.create(speaker);
                }

                // The changed-row count from ORMLite is only logged.
                L.INSTANCE.d("Result of speaker update/create : " + result);
            }
        } catch (java.sql.SQLException e) {
            L.INSTANCE.e(e.toString());
        }
    }

    /**
     * Removes only schedule speakers (is_schedule true) of one session at one start time within
     * one event. Any exception is logged and the save continues.
     */
    private void deleteSpeakers(Context context, long sessionId, long startDate, long eventId) {
        try {
            Dao<Speaker, Long> speakerDao = OpenHelperManager.getHelper(context,
                    DatabaseHelper.class).getDao(Speaker.class);
            DeleteBuilder<Speaker, Long> speakerDeleteBuilder = speakerDao.deleteBuilder();
            Where<Speaker, Long> speakerDeleteWhere = speakerDeleteBuilder.where();
            speakerDeleteWhere.eq("event_id", eventId).and().eq("session_id", sessionId).and()
                    .eq("start_date", startDate).and().eq("is_schedule",true);
            speakerDeleteBuilder.delete();
        } catch (Exception e) {
            Log.e(TAG, "deleteSpeakers()", e);
        }
    }
}
