/*
 * Event queries, each returning a deferred HTTP response whose body holds events; the list and
 * search queries take a paging offset, while getOneEvent takes none.
 */
package org.brirelia.presentation.ui.features.events

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.EventsResponse
import retrofit2.Response

interface EventsRepository {

    fun getAllEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getFriendEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getMyEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getCompanyAllEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getCompanyMyEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getOneEvent(): Deferred<Response<EventsResponse>>

    /**
     * Any filter passed as null is handed on to the implementation as null.
     */
    fun getSearchEvents(
        offset: Int,
        title: String?,
        dateFrom: String?,
        dateTo: String?,
        cityId: Int?,
        category: List<Int>?
    ): Deferred<Response<EventsResponse>>

}
