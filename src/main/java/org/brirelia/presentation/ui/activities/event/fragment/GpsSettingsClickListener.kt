/*
 * Handles a dialog button by sending the user to the system location-source settings.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.util.Log

import androidx.fragment.app.FragmentActivity

/**
 * Opens the location source settings and dismisses the dialog.
 */
internal class GpsSettingsClickListener(private val context: FragmentActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        try {
            val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivity(myIntent)
        } catch (e: Exception) {
            Log.e("GPS_ENABLED_CHANGE", e.toString())
        } finally {
            // Dismissal sits in finally, so the dialog closes even when the settings screen cannot
            // be started; that failure is only logged.
            dialog.dismiss()
        }
    }
}
