package org.brirelia.presentation.ui.activities.tickets

import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.robolectric.Robolectric

/** Screens of the profile/tickets area as a user reaches them from the app's start. */
object ProfScreens {

    /**
     * Lets go of OpenHelperManager's shared database helper, which outlives a test (the app takes it without giving it
     * back), so the next test's app opens its own fresh database as on a fresh install.
     */
    fun freshDatabase() {
        // The shared helper sits in a private static field, read by reflection because there is no
        // public way to ask whether one is held.
        val helper = OpenHelperManager::class.java.getDeclaredField("helper").apply { isAccessible = true }
        // Each releaseHelper undoes one getHelper, so this loops until the field is null however
        // many times the app took it; with no helper held it does nothing.
        while (helper.get(null) != null) OpenHelperManager.releaseHelper()
    }

    /**
     * The defaults are the token and user id that the other tests send and expect as Olena's.
     */
    fun logIn(token: String = "token-olena-501", userId: String = "501") {
        // Frees a helper left from an earlier test before the login preferences are set.
        freshDatabase()
        AppPreferences.token = token
        AppPreferences.userId = userId
        AppPreferences.setUserLoggedIn(true)
    }

    /** From the event list, opens the expo's page; returns the page activity once its grid and address show. */
    fun openExpoPage(): EventDetailsActivity = ExpoPageSteps.openExpoPage(Robolectric.buildActivity(MainActivity::class.java).setup().get())
}
