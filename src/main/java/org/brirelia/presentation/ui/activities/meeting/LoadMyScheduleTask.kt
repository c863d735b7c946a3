/*
 * Merges a loaded list of meetings into the TimePlanActivity's shared timePlanList in place. Then,
 * on the UI thread, it redraws the list, selects a position, shows flipper page 2 and hides the
 * progress bar.
 */
package org.brirelia.presentation.ui.activities.meeting

import android.view.View

import org.brirelia.presentation.ui.activities.meeting.adapter.TimePlanAdapter
import org.brirelia.presentation.ui.activities.meeting.api.LoadUserTimePlanTask
import org.brirelia.presentation.ui.utils.L

class LoadMyScheduleTask(private val activity: TimePlanActivity) : LoadUserTimePlanTask() {
    override fun onResult(result: List<MeetingVO>) {
        val size = result.size
        for (i in 0..size - 1) {
            val vo = result[i]
            val nodeID = vo.startDate
            // Merging happens only when fewer meetings arrived than there are slots; otherwise the
            // list is just redrawn.
            if (size < activity.timePlanList!!.size) {
                L.e("nodeID" + nodeID)
                for(item in activity.timePlanList!!){
                    // Slots are half-open: one spanning 10 to 20 takes a meeting starting at 15
                    // but not one starting at 20, and then adopts the meeting's own dates.
                    if (item.startDate <= nodeID && item.endDate > nodeID) {
                        item.status = vo.status
                        item.firstName = vo.firstName
                        item.lastName = vo.lastName
                        item.userAvatarUrl = vo.userAvatarUrl
                        item.requestId = vo.requestId
                        item.startDate = vo.startDate
                        item.endDate = vo.endDate
                        item.startDay = vo.startDay
                    }
                }
                L.d(vo.toString())
            }
        }
        activity.runOnUiThread {
            activity.updateList()
            activity.selectListPosition(activity.recyclerView!!.adapter as TimePlanAdapter)
            activity.viewFlipper!!.displayedChild = 2
            activity.setVisibilityProgressBar(false)
        }
    }

    override fun onError(ex: Exception) {
        activity.noInetMess!!.visibility = View.VISIBLE
        activity.setVisibilityProgressBar(false)
    }
}
