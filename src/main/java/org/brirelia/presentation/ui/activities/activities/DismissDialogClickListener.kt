/*
 * Closes the dialog given at construction whenever the view it is attached to is clicked.
 */
package org.brirelia.presentation.ui.activities.activities

import android.app.Dialog
import android.view.View

internal class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
