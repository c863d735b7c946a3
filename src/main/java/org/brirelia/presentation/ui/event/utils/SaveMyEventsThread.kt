/*
 * Background thread that, from a list of the user's events, stores only the one whose id equals
 * AppContract's one-event id, marked as the user's, and then reports that single event to the
 * listener on the UI thread. Events with other ids are neither saved nor reported. If no id
 * matches, the listener is not called. The result is posted only after the database helper has
 * been released.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.AppContract
import org.brirelia.presentation.ui.utils.L
import java.lang.ref.WeakReference
import java.sql.SQLException
import java.util.ArrayList

class SaveMyEventsThread(
    private val activity: Activity,
    private val events: List<Event>,
    private var mResultListener: ParseEventResultRunnable.ShowResultListener,
    private val isFromCache: Boolean
) : Thread() {

    /**
     * One-element list holding the last matching event; it stays null when no event matches, which
     * suppresses the callback.
     */
    private var eventsOne: List<Event>? = null

    private val mContextWeakReference: WeakReference<Context> = WeakReference(activity)

    override fun run() {
        super.run()
        try {
            val context = mContextWeakReference.get()
            if (context != null) {
                val helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                val eventDao = helper.getDao<Dao<Event, Long>, Event>(Event::class.java)
                saveEvents(context, eventDao)
                OpenHelperManager.releaseHelper()
                showResults(context)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    private fun showResults(context: Context) {
        activity.runOnUiThread {
            if (eventsOne != null) {
                mResultListener.showResult(eventsOne!!, isFromCache)
            }
        }
    }

    private fun saveEvents(context: Context, eventDao: Dao<Event, Long>) {
        for (event in events) {
            val eventId = event.id
            // The stored id is read again for each event. Example: with a stored id of 42 and
            // events 10, 42 and 57, only event 42 is saved and reported; an event with a null id
            // never matches.
            val oneEventId = AppContract.getOneEventId(context)
            if (eventId != null && eventId == oneEventId.toLong()) {
                createEvent(event, eventDao)
                val eventList = ArrayList<Event>()
                eventList.add(event)
                eventsOne = eventList
            }
        }
    }

    private fun createEvent(event: Event, eventDao: Dao<Event, Long>) {
        // The flag is set on the in-memory object, so the listener receives the event marked as
        // the user's whether or not the write below succeeds.
        event.my = true

        try {
            // createIfNotExists leaves an existing row with the same id unchanged, so a copy
            // already stored keeps its old column values.
            eventDao.createIfNotExists(event)
        } catch (e: SQLException) {
            L.e(e.toString())
        } catch (e: SQLiteConstraintException) {
            L.e(e.toString())
        }
    }
}
