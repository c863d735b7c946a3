/*
 * Broadcasts the favorite update action, so receivers registered for it can reload their lists.
 */
package org.brirelia.presentation.features.schedule.old;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import org.brirelia.data.entity.schedule.Element;
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver;

public class ScheduleFavoriteSaveRunnable implements Runnable {

    /**
     * The context is held weakly so a queued runnable does not keep a finished screen in memory;
     * once the context is collected, run does nothing.
     */
    private WeakReference<Context> mContextWeakReference;
    private Element mElement;

    public ScheduleFavoriteSaveRunnable(Context context, Element element) {
        mContextWeakReference = new WeakReference<>(context);
        mElement = element;
    }

    @Override
    public void run() {
        if (mContextWeakReference.get() != null) {
            mContextWeakReference.get().sendBroadcast(new Intent(UpdateFavoriteReceiver.ACTION_UPDATE));
        }
    }
}
