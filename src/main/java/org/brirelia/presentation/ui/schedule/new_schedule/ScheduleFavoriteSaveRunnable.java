package org.brirelia.presentation.ui.schedule.new_schedule;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

/** Stores a session's new favourite state and tells the open schedule screens to refresh. */
public class ScheduleFavoriteSaveRunnable implements Runnable {

    private WeakReference<Context> mContextWeakReference;
    private ScheduleEvent mScheduleEvent;

    public ScheduleFavoriteSaveRunnable(Context context, ScheduleEvent scheduleEvent) {
        mContextWeakReference = new WeakReference<>(context);
        mScheduleEvent = scheduleEvent;
    }

    @Override
    public void run() {
        Context context = mContextWeakReference.get();
        if (context == null) return;
        try {
            OpenHelperManager.getHelper(context, DatabaseHelper.class).getScheduleEventDao().update(mScheduleEvent);
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
        }
        context.sendBroadcast(new Intent(UpdateFavoriteReceiver.ACTION_UPDATE));
    }
}
