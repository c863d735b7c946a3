/*
 * Loads cached events and then filters them offline when run. The CashedEventsLoadTask is started
 * with the fragment's activity. When its result arrives, the events go into the fragment's
 * eventBuffer, and a FilterEventsOfflineRunnable is submitted to the cached thread pool with the
 * fragment's current query and the saved filter preference.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.async.CashedEventsLoadTask
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.event.search.map.runnable.FilterEventsOfflineRunnable

class LoadCashedEventsRunnable(
    private val fragment: BaseEventFragment
) : Runnable {

    override fun run() {
        object : CashedEventsLoadTask(fragment.activity) {
            override fun onResult(result: List<Event>) {
                // The buffer is filled before the filter is submitted, because the filter is given
                // this same buffer to work on.
                fragment.eventBuffer!!.setEvents(result)
                // The query is built when the result arrives, not when this runnable was created,
                // so it reflects the fragment's state at that moment.
                ExecutorServiceUtil.getCachedThreadPoolService().submit(
                    FilterEventsOfflineRunnable(
                        fragment.eventBuffer,
                        fragment.buildQueryEventsCategory(),
                        fragment,
                        AppPreferences.isEventFilterEnabled()
                    )
                )
            }
        }.execute()
    }
}
