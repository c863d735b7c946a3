/*
 * Reports a chosen status for one meeting request to the server and then signals the application
 * that meetings changed. It holds the meeting and the context only weakly, so a queued runnable
 * does not keep either alive. If the meeting has been collected by the time it runs, nothing is
 * sent.
 */
package org.brirelia.presentation.ui.activities.meeting.runnable;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.activities.meeting.MeetingVO;

public class UpdateMeetingRunnable implements Runnable {

    private WeakReference<MeetingVO> mMeetingWeakReference;
    private WeakReference<Context> mContextWeakReference;
    private int mStatus;

    /**
     * The context must be the AndroidApplication instance, because updateMeeting casts it to that
     * class.
     */
    public UpdateMeetingRunnable(int status, MeetingVO meetingVO, Context context) {
        mStatus = status;
        mMeetingWeakReference = new WeakReference<>(meetingVO);
        mContextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void run() {
        updateMeeting(mStatus);
    }

    private void updateMeeting(int status) {
        if (mMeetingWeakReference.get() != null) {
            // The request id goes out as a string, with an empty third argument.
            AndroidApplication.Companion.getPoster().sendMeetingResponse(
                    String.valueOf(mMeetingWeakReference.get().getRequestId()),
                    status,
                    ""
            );
            // 1009 is posted to the application's observable only after the response call, and
            // only while the context is still reachable.
            if(mContextWeakReference.get() != null) {
                ((AndroidApplication) mContextWeakReference.get())
                        .getObservable()
                        .setValue(1009);
            }
        }
    }
}
