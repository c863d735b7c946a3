package org.brirelia.presentation.ui.utils

import android.content.Context
import android.util.Log

import org.brirelia.R

/**
 * Various checks related to the application
 */
object AppContract {

    /**
     * Returns a flavor name of the application
     */
    fun getOneAppFlavorName(context: Context): String {
        return context.getString(R.string.app_flavor)
    }

    /**
     * Returns an event id of the application if it is an one-event app, otherwise 0
     */
    fun getOneEventId(context: Context): Int {
        try {
            // A non-numeric event_id resource lands in the catch and yields 0, the value that
            // marks the app as not a one-event app.
            return Integer.parseInt(context.resources.getString(R.string.event_id))
        } catch (e: NumberFormatException) {
            Log.e(AppContract::class.java.simpleName, "getOneEventId = 0", e)
        }

        return 0
    }
}
