/*
 * Passes an event's schedule queries to the schedule service. Day and flow requests are tagged
 * with the fixed type strings from the companion object, while search sends no type.
 */
package org.brirelia.data.repository

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.schedule.ScheduleDay
import org.brirelia.data.entity.schedule.ScheduleFlow
import org.brirelia.data.services.ScheduleService
import org.brirelia.presentation.ui.features.about.ScheduleRepository
import retrofit2.Response

class ScheduleRepositoryImpl(private val service: ScheduleService) : ScheduleRepository {

    override fun getEventScheduleDays(eventId: Int, lang: String): Deferred<Response<List<ScheduleDay>>> {
        return service.getEventScheduleDays(eventId, DAY, lang)
    }

    override fun getEventScheduleFlows(eventId: Int, date: String, lang: String): Deferred<Response<List<ScheduleFlow>>> {
        // The date picks the day whose flows are fetched and is passed through as given, without
        // formatting.
        return service.getEventScheduleFlows(eventId, FLOW, date, lang)
    }

    override fun searchScheduleFlows(eventId: Int, searchQuery: String, lang: String): Deferred<Response<List<ScheduleFlow>>> {
        return service.searchScheduleFlows(eventId, searchQuery, lang)
    }

    override fun saveScheduleDays(scheduleDays: List<ScheduleDay?>) {
        TODO("not implemented")
    }

    override fun saveScheduleFlows(scheduleFlows: List<ScheduleFlow?>) {
        TODO("not implemented")
    }

    /**
     * Type values sent with the day and flow requests.
     */
    companion object {
        const val DAY = "day"
        const val FLOW = "flow"
    }

}
