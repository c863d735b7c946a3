/*
 * Forwards one broadcast action to a refresh callback. onReceive calls onRefresh only when the
 * intent's action equals ACTION_UPDATE and setOnRefreshListener has supplied a listener. Other
 * actions, a null action, and broadcasts that arrive before a listener is set are dropped.
 */
package org.brirelia.presentation.features.schedule.old.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;

/** Refreshes a schedule screen when a session's favourite state changed elsewhere. */
public class UpdateFavoriteReceiver extends BroadcastReceiver {

    public static final String ACTION_UPDATE = "org.brirelia.schedule.ACTION_UPDATE_FAVORITE";

    private OnRefreshFragment mOnRefreshListener;

    public void setOnRefreshListener(OnRefreshFragment onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so an intent with no action yields false rather
        // than throwing.
        if (ACTION_UPDATE.equals(intent.getAction()) && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }
}
