/*
 * Checks the fallback used when the system refuses to start LocationService from the background. A
 * ContextWrapper whose startService throws the platform's background IllegalStateException is
 * passed to Utils.startLocationService. That call must start nothing and leave exactly one pending
 * job for JobSchedulerService. Running that job's onStartJob then starts the location service
 * once.
 */
package org.brirelia.presentation.ui.service

import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import org.brirelia.AppTestRunner
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.model.LocationService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Where the system refuses to start the location service from the background, a job starts it later. */
@RunWith(AppTestRunner::class)
class LocationJobTest {

    @Test
    fun backgroundStartIsScheduledAndTheJobStartsTheLocationService() {
        val app = RuntimeEnvironment.getApplication()
        // Only startService is overridden. Every other call, including the job scheduler lookup,
        // reaches the real application context.
        val inBackground = object : ContextWrapper(app) {
            override fun startService(service: Intent?): ComponentName? =
                throw IllegalStateException("Not allowed to start service: app is in background")
        }
        fun locationStarts() = shadowOf(app).allStartedServices.count { it.component?.className == LocationService::class.java.name }
        Utils.startLocationService(inBackground)
        assertEquals(0, locationStarts())
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(JobSchedulerService::class.java.name, job.service.className)

        val service = Robolectric.buildService(JobSchedulerService::class.java).create().get()
        // Passing null as the job parameters still starts the service. A false result tells the
        // scheduler that no work continues after this call.
        assertEquals(false, service.onStartJob(null))
        assertEquals(1, locationStarts())
    }
}
