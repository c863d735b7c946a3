/*
 * Background thread that refreshes the stored general event list. It deletes every row whose is_my
 * is false, writes each received event, and then reports the received list to the listener on the
 * UI thread. Per-event database errors are logged and skipped, so one failing row does not stop
 * the rest, and the listener is called even if every write failed.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L
import java.lang.ref.WeakReference
import java.sql.SQLException
import java.util.ConcurrentModificationException

class SaveEventsThread(
    private val activity: Activity,
    private val eventList: List<Event>,
    private var showResultListener: ParseEventResultRunnable.ShowResultListener,
    private val isFromCache: Boolean
) : Thread() {

    /**
     * If get() returns null when run() starts, nothing is deleted or saved and no result is
     * reported.
     */
    private val mContextWeakReference: WeakReference<Context> = WeakReference(activity)

    override fun run() {
        super.run()
        try {
            val context = mContextWeakReference.get()
            if (context != null) {
                // OpenHelperManager counts each getHelper call; the releaseHelper below returns
                // this thread's reference once the work is done.
                val helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                val eventDao = helper.getDao<Dao<Event, Long>, Event>(Event::class.java)
                handleDate(eventDao)
                OpenHelperManager.releaseHelper()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Deleting before saving means a general event the server no longer sends stays removed, while
     * one it still sends is written back; rows with is_my true are untouched by the delete.
     */
    private fun handleDate(eventDao: Dao<Event, Long>) {
        deleteOldEvents(eventDao)
        saveEvents(eventDao)
        activity.runOnUiThread {
            showResultListener.showResult(eventList, isFromCache)
        }
    }

    private fun saveEvents(eventDao: Dao<Event, Long>) {
        for (event in eventList) {
            createEvent(eventDao, event)
        }
    }

    /**
     * createOrUpdate inserts when no row has the event's id and updates that row otherwise, so a
     * repeated response does not duplicate rows.
     */
    private fun createEvent(eventDao: Dao<Event, Long>, event: Event) {
        try {
            eventDao.createOrUpdate(event)
        } catch (e: SQLException) {
            L.e(e.toString())
        } catch (e: SQLiteConstraintException) {
            L.e(e.toString())
        }
    }

    /**
     * Example: with three stored general events and two of the user's events, delete() removes
     * three rows and logs deleted : 3, leaving the two user events in place.
     */
    private fun deleteOldEvents(eventDao: Dao<Event, Long>) {
        try {
            val deleteBuilder = eventDao.deleteBuilder()
            deleteBuilder.where().eq("is_my", false)
            try {
                val deleted = deleteBuilder.delete()
                Log.e(this.javaClass.name, "deleted : $deleted")
            } catch (e: ConcurrentModificationException) {
                Log.e(this.javaClass.name, e.toString())
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
