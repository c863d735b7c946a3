/*
 * Handles a failed Volley event request. It prints the stack trace. When isFilter is set, it falls
 * back to the cache: it starts a CashedEventsLoadTask from the UI thread, stores the result in the
 * fragment's eventBuffer and submits offline filtering with the query it was built with. In every
 * case it then reports the failure through errorLoadingEvents.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import com.android.volley.Response
import com.android.volley.VolleyError
import org.brirelia.presentation.ui.activities.event.async.CashedEventsLoadTask
import org.brirelia.presentation.ui.activities.event.async.query.QueryEventsCategory
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.event.search.map.runnable.FilterEventsOfflineRunnable

class LoadEventsErrorListener(
    private val fragment: BaseEventFragment,
    private val isFilter: Boolean,
    private val queryEventsCategory: QueryEventsCategory
): Response.ErrorListener {

    override fun onErrorResponse(volleyError: VolleyError) {

        volleyError.printStackTrace()

        if (isFilter) {
            // Without the filter flag there is no cache fallback, and only the error is reported.
            fragment.activity!!.runOnUiThread {
                object : CashedEventsLoadTask(fragment.activity) {
                    override fun onResult(result: List<Event>) {
                        fragment.eventBuffer!!.setEvents(result)
                        // isFilter is always true at this point, since this code runs only inside
                        // that branch.
                        ExecutorServiceUtil.getCachedThreadPoolService().submit(
                            FilterEventsOfflineRunnable(
                                fragment.eventBuffer,
                                queryEventsCategory,
                                fragment,
                                isFilter
                            )
                        )
                    }
                }.execute()
            }
        }

        // This runs right away, before the cached results arrive, so the error state is shown
        // first and the filtered cache results follow later.
        fragment.errorLoadingEvents()
    }


}
