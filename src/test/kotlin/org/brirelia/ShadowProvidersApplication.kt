package org.brirelia

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * Android creates the manifest's content providers (here Firebase's and Facebook's init providers) before
 * Application.onCreate runs; Robolectric doesn't, so this does it when the app's onCreate calls super.onCreate().
 * Each test is a fresh install: static state that an earlier test's app left in this class loader (ORMLite's
 * shared database helper on that test's files, ButterKnife's click debounce, the map stand-in's markers) is dropped first.
 */
@Implements(Application::class)
class ShadowProvidersApplication : ShadowApplication() {
    @RealObject
    private lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        // With no shared helper left, OpenHelperManager opens a new one on this test's database
        // files.
        OpenHelperManager.setHelper(null)
        ShadowGoogleMap.reset()
        // The debounce flag is static. It is re-enabled by a post to the main looper, which an
        // ended test may never have run, and a false flag would swallow this test's first click.
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")
            .apply { isAccessible = true }.set(null, true)
        // providers is null when the manifest declares none. Each provider is created with its own
        // ProviderInfo.
        val info = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }
}
