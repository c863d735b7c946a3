package org.brirelia.presentation.ui.features.meetings

import android.content.ComponentName
import android.content.Intent
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.stubs.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Olena with an exhibition ticket opens the expo's page from her event list and taps an item of its action grid. */
object MeetingScreens {

    /** Binding the location service hands back its binder, as on a device. */
    fun bindLocationService() {
        val app = RuntimeEnvironment.getApplication()
        // The service is created so that onBind returns a real binder.
        val service = Robolectric.buildService(SendUserLocationGeoService::class.java).create().get()
        // Without this, a bind to the service would get no binder back.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SendUserLocationGeoService::class.java), service.onBind(Intent()))
    }

    /** Returns the Intent the grid item titled [title] starts. */
    fun tapExpoGridItem(title: String): Intent {
        // The ticket is recorded before the page opens, so it is already there when the page
        // loads.
        StubBackend.recordPurchase("olena@brirelia.example", 1856062, "Квиток на виставку", "1500")
        // `!!` fails the test when no grid item carries [title].
        return with(ExpoPageSteps) { openExpoPage(Robolectric.buildActivity(MainActivity::class.java).setup().get()).tapGridItem(title)!! }
    }
}
