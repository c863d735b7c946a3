/*
 * Rejects a meeting request on click. It removes the local meeting by request id through the
 * MeetingProxy registered under "meeting.proxy", sends the response on a background AsyncTask, and
 * closes the dialog without waiting for the response.
 */
package org.brirelia.presentation.ui.activities.activities

import android.app.Dialog
import android.os.AsyncTask
import android.view.View
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.model.Model

internal class RejectMeetingClickListener(private val request: String,
                                          private val messageText: String,
                                          private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val proxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
        // request must parse as a Long; otherwise NumberFormatException is thrown here, before
        // sending or dismissing.
        proxy.deleteMeetingByRequestId(request.toLong())
        object :AsyncTask<Void,Void,Void>(){
            override fun doInBackground(vararg params: Void?): Void? {
                AndroidApplication.poster.sendMeetingResponse(request, 0, messageText)
                return null
            }

        }.execute()
        dialog.dismiss()
    }
}
