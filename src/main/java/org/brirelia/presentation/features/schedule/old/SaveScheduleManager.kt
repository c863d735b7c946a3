/*
 * Writes a batch of schedule flows to the ORMLite database through a helper obtained from
 * OpenHelperManager. Each flow is inserted, or updated if its id already exists. The companion's
 * getter hands out one shared instance, and the save method keeps no state between calls.
 */
package org.brirelia.presentation.features.schedule.old

import android.content.Context
import android.util.Log
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import org.brirelia.data.entity.schedule.ScheduleFlow
import org.brirelia.presentation.ui.db.DatabaseHelper

class SaveScheduleManager {
    fun saveAllSchedule(context: Context, scheduleFlows: List<ScheduleFlow>) {
        try {
            val databaseHelper: DatabaseHelper = OpenHelperManager.getHelper<DatabaseHelper>(
                context,
                DatabaseHelper::class.java
            )
            val scheduleFlowDao: Dao<ScheduleFlow, Long> =
                databaseHelper.getDao(ScheduleFlow::class.java)
            // Writes are not wrapped in a transaction, so an SQLException on one flow ends the
            // loop with earlier flows saved and later ones not.
            for (scheduleFlow in scheduleFlows) {
                scheduleFlowDao.createOrUpdate(scheduleFlow)
            }
        } catch (e: SQLException) {
            // The exception is logged and swallowed, so callers cannot tell a failed save from a
            // successful one.
            Log.e(TAG, "saveAllSchedule()", e)
        }
    }

    companion object {
        private val TAG: String = SaveScheduleManager::class.java.name

        private var mInstance: SaveScheduleManager? = null

        // Lazily created shared instance
        val instance: SaveScheduleManager
            get() {
                if (mInstance == null) {
                    mInstance = SaveScheduleManager()
                }
                return mInstance!!
            }
    }
}
