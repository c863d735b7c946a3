/*
 * Checks that AppPreferences starts with no log-in on a new app, and that the token, user id,
 * log-in flag and first-run flag written through it are read back after init runs again over the
 * same context.
 */
package org.brirelia.presentation.ui

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.brirelia.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Runs under a plain Application instead of the app's own class.
 */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {

    @Test
    fun loginStateStartsEmptyAndOutlivesARestart() {
        val context = RuntimeEnvironment.getApplication()
        AppPreferences.init(context)
        assertTrue(AppPreferences.isFirstTimeOpenApp())
        assertFalse(AppPreferences.isUserLoggedIn())
        assertNull(AppPreferences.getToken())

        AppPreferences.token = "t-1"
        AppPreferences.userId = "42"
        AppPreferences.setUserLoggedIn(true)
        AppPreferences.setFirstTimeOpenApp(false)

        // A second init acts as a restart, so the values must come back from stored preferences.
        AppPreferences.init(context)
        assertEquals("t-1", AppPreferences.getToken())
        assertEquals("42", AppPreferences.getUserId())
        assertTrue(AppPreferences.isUserLoggedIn())
        assertFalse(AppPreferences.isFirstTimeOpenApp())
    }
}
