/*
 * Provides one shared, stateless dialog button listener that cancels whichever dialog sent the
 * click.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.DialogInterface

/**
 * Cancels the dialog.
 */
internal object LogoutCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.cancel()
}
