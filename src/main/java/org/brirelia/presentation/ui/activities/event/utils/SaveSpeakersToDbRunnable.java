/*
 * Stores one event's speakers, and each speaker's linked schedule entries, in the local database,
 * then notifies an optional listener. Each speaker is first stamped with the event id and the
 * speaker flag. Its schedule entries are then upserted, keyed by schedule, speaker and event, and
 * only after that is the speaker row itself upserted, keyed by event, speaker flag and name.
 * Nothing is written once the weakly held context has been cleared.
 */
package org.brirelia.presentation.ui.activities.event.utils;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvents;

public class SaveSpeakersToDbRunnable implements Runnable {

    /**
     * run changes these elements in place, setting their event id and speaker flag before saving.
     */
    private List<CheckInPeopleResponse> mSpeakerList;
    private WeakReference<Context> mWeakReference;
    private OnRefreshFragment mOnRefreshFragment;
    private long mEventId;

    public SaveSpeakersToDbRunnable(Context context, List<CheckInPeopleResponse> list, long eventId) {
        this.mSpeakerList = list;
        this.mWeakReference = new WeakReference<>(context);
        this.mEventId = eventId;
    }

    public void setOnRefreshFragment(OnRefreshFragment onRefreshFragment) {
        mOnRefreshFragment = onRefreshFragment;
    }


    @Override
    public void run() {

        try {
            if (mWeakReference.get() != null) {

                for (CheckInPeopleResponse speaker : mSpeakerList) {
                    speaker.setEventId(mEventId);
                    // Set before the lookup below, so that the saved row matches that lookup's
                    // is_speaker = 1 filter on later runs.
                    speaker.setIsSpeaker(true);
                    List<ScheduleEvents> list = speaker.getScheduleThemeList();
                    // A null or empty schedule list skips the schedule DAO, so such a speaker only
                    // gets its own row.
                    if (null != list && list.size() > 0) {
                        final Dao<ScheduleEvents, Long> eventsDao = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(ScheduleEvents.class);
                        for (ScheduleEvents event : list) {
                            event.setEventId(mEventId);
                            // Links the entry through the id the response carries, before the
                            // speaker row itself is saved.
                            event.setSpeakerId(speaker.getId());
                            ScheduleEvents scheduleEvents = eventsDao.queryBuilder()
                                    .where()
                                    .eq("schedule_id", event.getScheduleId())
                                    .and()
                                    .eq("speaker_id", speaker.getId())
                                    .and()
                                    .eq("event_id", mEventId)
                                    .queryForFirst();
                            if (scheduleEvents == null) {
                                eventsDao.create(event);
                            } else {
                                eventsDao.update(event);
                            }
                        }

                    }

                    final Dao<CheckInPeopleResponse, Long> speadersDao = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(CheckInPeopleResponse.class);
                    // Speakers are matched by name within the event, so a second speaker with the
                    // same name takes the update branch instead of create.
                    CheckInPeopleResponse tempSpaker = speadersDao.queryBuilder()
                            .where()
                            .eq("event_id", mEventId)
                            .and()
                            .eq("is_speaker", 1)
                            .and()
                            .eq("name", speaker.getName()).queryForFirst();

                    if (tempSpaker == null) {
                        speadersDao.create(speaker);
                    } else {
                        speadersDao.update(speaker);
                    }

                }


                if (null != mOnRefreshFragment) {
                    mOnRefreshFragment.onRefresh();
                }
            }

        } catch (SQLException e) {
            // An SQL failure ends the whole run: entries and speakers already saved stay, later
            // ones are skipped, and the listener is not refreshed.
            Log.e(SaveDataToDbRunnable.class.getSimpleName(), "getSuccessQrScanListener : " + e);
        }


    }
}
