/*
 * Copies each loaded meeting's status into the userStatus of every slot whose range covers the
 * meeting's start. It then redraws the activity's adapter and shows flipper page 2 on the UI
 * thread.
 */
package org.brirelia.presentation.ui.activities.meeting

import org.brirelia.presentation.ui.activities.meeting.api.LoadUserTimePlanTask
import org.brirelia.presentation.ui.utils.L

class LoadUserScheduleTask(private val activity: TimePlanActivity) : LoadUserTimePlanTask() {
    override fun onResult(result: List<MeetingVO>?) {
        // A null result with an adapter present skips the merge and only redraws.
        if (result == null && activity.adapter != null) {
            activity.adapter!!.notifyDataSetChanged()
            activity.viewFlipper!!.displayedChild = 2
            return
        }
        val size = result!!.size
        for (i in 0..size - 1) {
            val vo = result[i]
            val nodeID = vo.startDate
            L.e("nodeID" + nodeID)
            for(item in activity.timePlanList!!){
               if (item.startDate <= vo.startDate && item.endDate > vo.startDate) {
                   // Only userStatus changes here, so slot dates and names stay as loaded.
                   item.userStatus = vo.status
                   L.d(item.toString())
               }
            }
        }
        activity.runOnUiThread {
            if (activity.adapter != null) {
                activity.adapter!!.notifyDataSetChanged()
            }
            activity.selectListPosition(activity.adapter!!)
            activity.viewFlipper!!.displayedChild = 2
        }
    }

    override fun onError(ex: Exception) {
        // A failure still reveals page 2.
        activity.viewFlipper!!.displayedChild = 2
        activity.setVisibilityProgressBar(false)
    }
}
