/*
 * Background task that stamps every given schedule flow with one event id, saves the list through
 * the shared SaveScheduleManager, then passes the same list to onResult. The context is held
 * weakly, so run must execute while that context is still reachable.
 */
package org.brirelia.presentation.features.schedule.old.api

import android.content.Context
import java.lang.ref.WeakReference
import org.brirelia.data.entity.schedule.ScheduleFlow
import org.brirelia.presentation.features.schedule.old.SaveScheduleManager
import org.brirelia.presentation.ui.model.Task

abstract class LoadScheduleDayTask protected constructor(
    context: Context,
    private val eventId: Long,
    private val scheduleFlows: List<ScheduleFlow>
) : Task<List<ScheduleFlow>>() {
    private val mContextWeakReference: WeakReference<Context>

    init {
        this.mContextWeakReference = WeakReference<Context>(context)
    }

    override fun run() {
        // Ids are set first so the stored rows carry the event id. The list is changed in place,
        // so the same objects reach onResult.
        addAdditionalDataToList()
        SaveScheduleManager.instance.saveAllSchedule(
            mContextWeakReference.get()!!,
            scheduleFlows
        )

        onResult(scheduleFlows)
    }

    private fun addAdditionalDataToList() {
        for (scheduleFlow in scheduleFlows) {
            scheduleFlow.eventId = eventId
        }
    }
}
