/*
 * Display contract the schedule presenter drives: one call shows the day list, another shows flow
 * tabs along with the selected day position.
 */
package org.brirelia.presentation.features.schedule

import org.brirelia.data.entity.schedule.ScheduleDay
import org.brirelia.data.entity.schedule.ScheduleFlow
import org.brirelia.presentation.ui.base.BaseView

interface ScheduleView : BaseView {
    fun showDayList(days: List<ScheduleDay>)
    fun showFlowTabs(flows: List<ScheduleFlow>, selectedDayPos: Int)
}
