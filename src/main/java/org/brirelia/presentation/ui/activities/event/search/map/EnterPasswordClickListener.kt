/*
 * Button handler for a password dialog that passes the typed text, row position and view to the
 * holder's password check.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

internal class EnterPasswordClickListener(
        private val holder: EventsAdapter.Holder, private val position: Int,
        private val password: EditText, private val view: View,
        private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.checkPassword(position, password.text.toString(), view)
        // Dismissing only after checkPassword means the text is read first.
        dialog.dismiss()
    }
}
