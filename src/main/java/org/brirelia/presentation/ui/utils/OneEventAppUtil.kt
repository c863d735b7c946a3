package org.brirelia.presentation.ui.utils

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.json.JSONObject
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.event.search.map.runnable.SaveEventRunnable
import org.brirelia.presentation.ui.core.VolleyErrorListener
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil

/**
 * Helpers for the one-event builds of the app (a flavor made for a single event).
 */
object OneEventAppUtil {

    /** Id of the event this build is made for (0 if it is not a one-event build). */
    fun getEventId(context: Context): Long = AppContract.getOneEventId(context).toLong()

    /** Loads the full info of the event, makes it the open event and stores it in the database. */
    fun loadFullEventInfo(eventId: Long, context: Context) {
        val request = EventFullJSONRequest(eventId, object : VolleySuccessListener<Event, JSONObject>() {
            override fun onResult(result: Event) {
                // With no event proxy the open event is not set, but the event is still saved.
                EventProxyUtil.getEventProxy()?.openEvent = result
                // The database write runs on a pooled thread, not on the main thread where this
                // callback runs.
                val helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                ExecutorServiceUtil.getCachedThreadPoolService().execute(SaveEventRunnable(result, helper))
            }
        }, VolleyErrorListener())
        // Returns at once; on failure the error listener runs and the open event stays unchanged.
        RequestQueueUtil.addRequest(context, request)
    }
}
