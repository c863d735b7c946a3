/*
 * Reports whether the device has a connected network, reading the application Context from
 * AndroidApplication. Any false answer given while that Context is present also shows a short "no
 * internet" toast.
 */
package org.brirelia.presentation.ui.taxi.utility.util

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import kotlin.jvm.JvmStatic
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.utils.L

object OnlineUtil {
    @JvmStatic
    val isOnline: Boolean
        get() {
            // Without an application Context the result is false and no toast is shown.
            val context = AndroidApplication.context
            if (context != null) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (cm != null) {
                    // Wi-Fi, then mobile, then the active network are checked; the first connected
                    // one returns true.
                    val ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (ni != null && ni.isConnected) {
                        return true
                    }
                    val ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    if (ni1 != null && ni1.isConnected) {
                        return true
                    }
                    val ni2 = cm.activeNetworkInfo
                    if (ni2 != null && ni2.isConnected) {
                        return true
                    }
                }
                // Reached whenever no connection was found; the toast is a side effect of every
                // such check.
                try {
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                } catch (e: RuntimeException) {
                    L.e(e.message)
                }
            }
            return false
        }
}
