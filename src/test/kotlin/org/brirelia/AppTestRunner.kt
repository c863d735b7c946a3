package org.brirelia

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric as the app's host, with the app's own Apache HttpClient (httpclient 4.5) in place of the old
 * org.apache.http classes in android-all: a device on API 23+ has none, so the bundled library is the one used.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * Leaving org.apache.http unacquired makes the test classpath, which holds the app's
     * httpclient, supply those classes instead of android-all.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http")
            .build()
}
