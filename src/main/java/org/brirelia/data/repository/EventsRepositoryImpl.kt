/*
 * Builds query maps for each events listing and passes them to the one getEvents service call,
 * returning its deferred Retrofit response. Each call splits its input into filter conditions,
 * paging and other params such as the language. Paging uses a fixed page size of 20 with an offset
 * from the caller, so offset 40 asks for the third page of 20. Company listings also add the
 * configured company id.
 */
package org.brirelia.data.repository

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.EventsResponse
import org.brirelia.data.services.EventsService
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.features.events.EventsRepository
import retrofit2.Response
import org.brirelia.TrainesConfig

class EventsRepositoryImpl(private val service: EventsService) : EventsRepository {

    /**
     * Read once when the repository is created, so this instance never sees a language change made
     * later.
     */
    private val lang = AppPreferences.userPrefLanguage

    /**
     * Differs from the friend listing only in the is_my condition flag.
     */
    override fun getMyEvents(offset: Int): Deferred<Response<EventsResponse>> {
        val conditions = HashMap<String, Any>()
        conditions["is_my"] = true

        val pagination = HashMap<String, Any>()
        pagination["limit"] = 20
        pagination["offset"] = offset

        val params = HashMap<String, Any>()
        params["lang"] = lang

        return service.getEvents(conditions, pagination, params)
    }

    override fun getAllEvents(offset: Int): Deferred<Response<EventsResponse>> {
        val pagination = HashMap<String, Any>()
        pagination["limit"] = 20
        pagination["offset"] = offset

        val params = HashMap<String, Any>()
        params["lang"] = lang

        // Passes no conditions map, so the service's default for that parameter applies.
        return service.getEvents(pagination = pagination, params = params)
    }

    override fun getFriendEvents(offset: Int): Deferred<Response<EventsResponse>> {
        val conditions = HashMap<String, Any>()
        conditions["is_friend"] = true

        val pagination = HashMap<String, Any>()
        pagination["limit"] = 20
        pagination["offset"] = offset

        val params = HashMap<String, Any>()
        params["lang"] = lang

        return service.getEvents(conditions, pagination, params)
    }

    override fun getSearchEvents(offset: Int, title: String?, dateFrom: String?, dateTo: String?, cityId: Int?, category: List<Int>?): Deferred<Response<EventsResponse>> {
        val pagination = HashMap<String, Any>()
        pagination["limit"] = 20
        pagination["offset"] = offset

        // A city of 0 is treated like no city, so the filter is left out.
        if (cityId != null && cityId != 0) {
            pagination["city"] = cityId
        }

        val params = HashMap<String, Any>()
        params["lang"] = lang

        // Null or blank text filters are left out rather than sent as empty values.
        if (!title.isNullOrBlank()) {
            params["title"] = title
        }
        if (!dateFrom.isNullOrBlank()) {
            params["date_from"] = dateFrom
        }
        if (!dateTo.isNullOrBlank()) {
            params["date_to"] = dateTo
        }

        // A categories list is always sent, empty when none were given, so null becomes [].
        val categories = ArrayList<Int>()

        if (!category.isNullOrEmpty()) {
            categories.addAll(category)
        }

        return service.getEvents(pagination = pagination, params = params, categories = categories)
    }

    /**
     * Both company listings share getCompanyEvents and differ only in the is_my flag.
     */
    override fun getCompanyAllEvents(offset: Int): Deferred<Response<EventsResponse>> = getCompanyEvents(offset, false)

    override fun getCompanyMyEvents(offset: Int): Deferred<Response<EventsResponse>> = getCompanyEvents(offset, true)

    /**
     * Uses the configured event id rather than a caller argument, and sets no limit or offset.
     */
    override fun getOneEvent(): Deferred<Response<EventsResponse>> {
        val conditions = HashMap<String, Any>()
        conditions["event_id"] = TrainesConfig.EVENT_ID

        val params = HashMap<String, Any>()
        params["lang"] = lang

        return service.getEvents(pagination = conditions, params = params)
    }

    private fun getCompanyEvents(offset: Int, isMy: Boolean): Deferred<Response<EventsResponse>> {
        val conditions = HashMap<String, Any>()
        conditions["is_my"] = isMy

        val pagination = HashMap<String, Any>()
        pagination["limit"] = 20
        pagination["offset"] = offset

        val params = HashMap<String, Any>()
        params["lang"] = lang
        params["company"] = TrainesConfig.COMPANY_ID

        return service.getEvents(conditions, pagination, params)
    }

}
