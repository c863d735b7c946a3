/*
 * Reloads a meeting when a GPS-change broadcast arrives and has a MeetingDetailActivity rebuild
 * its view and location service; it ignores other actions and other contexts.
 */
package org.brirelia.presentation.ui.activities.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.brirelia.presentation.ui.gcm.GCMContract;

public class GpsChangeReceiver extends BroadcastReceiver {

    private MeetingVO mMessage;
    private MeetingProxy mProxy;

    public GpsChangeReceiver(MeetingVO message, MeetingProxy proxy) {
        mMessage = message;
        mProxy = proxy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals(GCMContract.ACTION_MEETING_GPS_CHANGE) && context != null) {
            if (context instanceof MeetingDetailActivity) {
                // The refreshed meeting, fetched by the request id of the meeting it replaces, is
                // kept only in this receiver's own field; the activity rebuilds from its own
                // state.
                mMessage = mProxy.getMeetingByRequestId(mMessage.getRequestId());
                MeetingDetailActivity mda = ((MeetingDetailActivity) context);

                mda.initView();
                mda.initLocationService();
            }
        }
    }
}
