/*
 * Reacts to an invite request by refreshing the TimePlanActivity's profile on the UI thread,
 * whether the request succeeded or failed; any failure also shows a short toast.
 */
package org.brirelia.presentation.ui.activities.meeting

import android.widget.Toast

import org.brirelia.presentation.ui.activities.meeting.api.SendInviteTask
import org.brirelia.presentation.ui.utils.L

class TimePlanInviteTask(private val activity: TimePlanActivity) : SendInviteTask() {
    override fun onResult(result: MeetingVO) {
        activity.runOnUiThread {
            L.d("done")
            activity.updateProfile()
        }
    }

    override fun onError(ex: Exception) {
        activity.runOnUiThread {
            Toast.makeText(activity.applicationContext, "No internet connection", Toast.LENGTH_SHORT).show()
            activity.updateProfile()
        }
    }
}
