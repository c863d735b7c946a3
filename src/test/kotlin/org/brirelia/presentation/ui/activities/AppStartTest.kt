package org.brirelia.presentation.ui.activities

import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            StubBackend.startOnce()
        }
    }

    @Test
    fun freshInstallGoesToLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
