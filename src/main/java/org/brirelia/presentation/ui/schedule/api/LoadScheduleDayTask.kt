/*
 * Fetches one event's schedule for a given time through AndroidApplication.poster, saves it
 * through SaveScheduleManager, and only then hands it to onResult. Subclasses supply the result
 * handling, and the Context is kept only weakly for the save step.
 */
package org.brirelia.presentation.ui.schedule.api

import android.content.Context
import java.lang.ref.WeakReference
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.model.Task
import org.brirelia.presentation.ui.schedule.EventDay
import org.brirelia.presentation.ui.schedule.SaveScheduleManager

abstract class LoadScheduleDayTask protected constructor(
    private val eventId: String,
    private val time: String,
    context: Context,
    private val thread: String?
) : Task<EventDay?>() {

    /**
     * Weak so a queued or running task does not keep the Context alive; get() may yield null,
     * which is passed to the save call unchanged.
     */
    private val mContextWeakReference: WeakReference<Context?>

    override  fun run() {
        val eventDay = AndroidApplication.poster.getEventSchedule(eventId, time)
        // A null schedule ends the task silently: nothing is saved and onResult is not called.
        if (eventDay != null) {
            SaveScheduleManager.getInstance()
                .saveAllSchedule(mContextWeakReference.get(), eventDay, eventId, time.toLong(), thread)
            onResult(eventDay)
        }
    }

    init {
        mContextWeakReference = WeakReference(context)
    }
}
