/*
 * Reads every event with is_my true from the local database and passes the list, marked as cached,
 * to the fragment it was built with, if that fragment implements the listener interface. The
 * listener is called on whichever thread executes run().
 */
package org.brirelia.presentation.ui.event.utils

import android.util.Log
import androidx.fragment.app.Fragment
import com.j256.ormlite.dao.Dao
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L
import java.sql.SQLException

class GetMyEventsFromDbRunnable(
    fragment: Fragment,
    private val mHelper: DatabaseHelper
) : Runnable {

    private var onMainThreadShowMyEventResultListener: OnMainThreadShowMyEventResultListener? = null

    /**
     * A fragment that does not implement the interface leaves the listener null, so run() still
     * queries but delivers nothing.
     */
    init {
        if (fragment is OnMainThreadShowMyEventResultListener) {
            onMainThreadShowMyEventResultListener = fragment
        }
    }

    override fun run() {
        try {
            var eventList: List<Event>? = null
            // A java.sql.SQLException from the DAO is only logged, and the listener then receives
            // a null list, so showResultLocal must handle null as well as an empty list.
            try {
                val eventDao = mHelper.getDao<Dao<Event, Long>, Event>(Event::class.java)
                eventList = eventDao.queryBuilder().where().eq("is_my", true).query()
            } catch (e: SQLException) {
                L.e(e.toString())
            }
            onMainThreadShowMyEventResultListener?.showResultLocal(eventList, true)
        } catch (e: android.database.SQLException) {
            // This outer catch covers Android's unchecked SQLException, which the inner catch does
            // not, including one thrown from inside the listener.
            Log.e(
                GetMyEventsFromDbRunnable::class.java.simpleName,
                "run : $e"
            )
        }
    }

    interface OnMainThreadShowMyEventResultListener {
        fun showResultLocal(eventList: List<Event>?, isCachedEvents: Boolean)
    }
}
