/*
 * Repository contract for event schedules. Its three request methods return deferred Retrofit
 * responses: the days of an event, the flows for one date, or the flows that match a search query,
 * each in a given language. The two save methods take lists whose elements may be null.
 */
package org.brirelia.presentation.ui.features.about

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.schedule.ScheduleDay
import org.brirelia.data.entity.schedule.ScheduleFlow
import retrofit2.Response

interface ScheduleRepository {

    fun getEventScheduleDays(eventId: Int,
                             lang: String):
                Deferred<Response<List<ScheduleDay>>>

    fun getEventScheduleFlows(eventId: Int,
                              date: String,
                              lang: String):
                Deferred<Response<List<ScheduleFlow>>>

    fun searchScheduleFlows(eventId: Int,
                            searchQuery: String,
                            lang: String):
                Deferred<Response<List<ScheduleFlow>>>

    fun saveScheduleDays(scheduleDays: List<ScheduleDay?>)

    fun saveScheduleFlows(scheduleFlows: List<ScheduleFlow?>)
}
