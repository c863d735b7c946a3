/*
 * Searches within the cached events when run. It loads them with CashedEventsLoadTask, stores them
 * in the fragment's eventBuffer and submits a FilterEventsOfflineRunnable to the cached thread
 * pool. Unlike LoadCashedEventsRunnable, the query and filter flag come from the constructor
 * rather than from the fragment and the saved preferences.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import org.brirelia.presentation.ui.activities.event.async.CashedEventsLoadTask
import org.brirelia.presentation.ui.activities.event.async.query.QueryEventsCategory
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.event.search.map.runnable.FilterEventsOfflineRunnable

class SearchCashedEventsRunnable(
    private val fragment: BaseEventFragment,
    private val data: QueryEventsCategory,
    private val isFilter: Boolean
) : Runnable {

    override fun run() {
        object : CashedEventsLoadTask(fragment.activity) {
            override fun onResult(result: List<Event>) {
                // The buffer is set before the filter is submitted, so the filter starts on the
                // freshly loaded events.
                fragment.eventBuffer!!.setEvents(result)
                // Filtering runs on a pooled thread, while the fragment keeps the same
                // eventBuffer, so both threads can reach it.
                ExecutorServiceUtil.getCachedThreadPoolService().submit(
                    FilterEventsOfflineRunnable(
                        fragment.eventBuffer,
                        data,
                        fragment,
                        isFilter
                    )
                )
            }
        }.execute()

    }
}
