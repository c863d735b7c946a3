/*
 * Presenter contract for ScheduleView that takes an event id and loads flows for a chosen date.
 */
package org.brirelia.presentation.features.schedule

import org.brirelia.presentation.ui.base.BasePresenter

interface SchedulePresenter : BasePresenter<ScheduleView> {
    abstract fun initEventId(eventId: Int)
    abstract fun loadFlowsByDate(date: String, selectedDayPos: Int)
}
