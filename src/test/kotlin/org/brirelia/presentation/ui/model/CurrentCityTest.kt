/*
 * Checks that opening the main screen makes the location service turn the device's last GPS fix
 * into a city name and a backend city id, and store both in AppPreferences. The KyivGeocoder
 * shadow replaces the platform geocoder, so any coordinates resolve to the same locality. The test
 * grants the location permission and sets a last known location before building MainActivity.
 * Robolectric records a service start without running it, so the test takes the LocationService
 * intent that the activity started and creates that service itself.
 */
package org.brirelia.presentation.ui.model

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import org.brirelia.AppTestRunner
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The device's geocoder: every point is in Kyiv. */
@Implements(Geocoder::class)
class KyivGeocoder {
    /**
     * Robolectric calls this in place of the real lookup. It ignores maxResults and returns one
     * address that carries the query's own coordinates, so only the locality is fixed.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).apply { locality = "Kyiv"; this.latitude = latitude; this.longitude = longitude })
}

/** The main screen starts the location service, which finds the current city and the backend's id for it. */
@RunWith(AppTestRunner::class)
@Config(shadows = [KyivGeocoder::class])
class CurrentCityTest {

    @Before
    fun startBackend() = startLoggedIn()

    @Test
    fun mainScreenFindsTheCurrentCity() {
        val app = RuntimeEnvironment.getApplication()
        // The permission and the GPS fix are set before the service is created, so the service
        // finds both ready when it runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.4501; longitude = 30.5234 })

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedService returns null once the queue is empty, which ends the sequence. If the
        // activity never started LocationService, first throws instead of returning.
        val started = generateSequence { shadowOf(main).nextStartedService }.first { it.component?.className == LocationService::class.java.name }
        Robolectric.buildService(LocationService::class.java, started).create()

        // The lookup finishes asynchronously, so the test idles until the stored id matches the
        // expected backend id, and only then checks the stored name.
        idleUntil { AppPreferences.getDefaultCityId() == 703448L }
        assertEquals("Kyiv", AppPreferences.getCurrentCity())
    }
}
