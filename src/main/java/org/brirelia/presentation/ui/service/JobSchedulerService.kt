/*
 * A JobService whose jobs each start LocationService and report completion at once, so the job
 * itself does no lasting work.
 */
package org.brirelia.presentation.ui.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import org.brirelia.presentation.ui.model.LocationService
import org.brirelia.presentation.ui.utils.L

class JobSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        try {
            // startService can throw IllegalStateException when the app may not start services
            // from the background, so the error is logged and the job still ends normally.
            startService(Intent(this, LocationService::class.java))
        } catch (e: IllegalStateException) {
            L.e(e.message)
        }
        // false tells the scheduler the work is already finished, so jobFinished is never needed.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // true asks the scheduler to retry a job that was stopped early.
        return true
    }
}
