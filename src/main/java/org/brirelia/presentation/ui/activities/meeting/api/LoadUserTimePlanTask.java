/*
 * Fetches one day's schedule when run() is called: with no user id it asks the application's
 * poster for the signed-in user's schedule, otherwise for that user's schedule, passing the time
 * and interval set beforehand. The setters must be called before run(), since run() only reads the
 * fields.
 */
package org.brirelia.presentation.ui.activities.meeting.api;

import java.util.List;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.activities.meeting.MeetingVO;
import org.brirelia.presentation.ui.model.Task;

/**
 * Loads a meeting schedule for a day: the user's own meetings, or, once {@link #setUserId} is set,
 * the busy times of that user.
 */
public abstract class LoadUserTimePlanTask extends Task<List<MeetingVO>> {

    /**
     * Null selects the own-schedule call in run().
     */
    private String userId;
    private long time;
    private long startTime;
    private long endTime;

    @Override
    public void run() {
        try {
            List<MeetingVO> result = userId == null
                    ? AndroidApplication.Companion.getPoster().getMySchedule(time, startTime, endTime, false)
                    : AndroidApplication.Companion.getPoster().getUserSchedule(userId, time, startTime, endTime);
            onResult(result);
        } catch (Exception e) {
            // A failure of either call reaches onError, and onResult is then not called.
            onError(e);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeInterval(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
