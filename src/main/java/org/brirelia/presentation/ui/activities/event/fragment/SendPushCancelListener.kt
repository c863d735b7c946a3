/*
 * Dialog button listener that cancels the dialog, whichever button was pressed.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.content.DialogInterface

internal object SendPushCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
