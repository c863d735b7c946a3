package org.brirelia.presentation.ui.activities.activities

import android.app.Dialog
import android.view.View

internal class MainActivityShowMeetingResponseDialogClosure1x1(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
