package org.brirelia

import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A device with Google Play services, as the taxi board checks for them (maps still find no Play services here). */
@Implements(className = "com.google.android.gms.common.GooglePlayServicesUtil")
class ShadowPlayServicesPresent {
    companion object {
        @JvmStatic @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = 0
    }
}
