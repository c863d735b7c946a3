/*
 * Loads pages of events for the selected list type and shows the view the mapped list of
 * everything loaded so far. The list type picks which repository call builds each request.
 * currentOffset and eventList are shared state: each non-empty response adds one page to them, and
 * clearOffset resets them on search, cancel and refresh. A list type must be set through
 * initTypeOfList, searchEvents or cancelSearch before any load. Each load turns the view's scroll
 * listener off, and the response listener turns it back on.
 */
package org.brirelia.presentation.ui.features.events.impl

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.Event
import org.brirelia.data.entity.events.EventsResponse
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.events.EventsPresenter
import org.brirelia.presentation.ui.features.events.EventsRepository
import org.brirelia.presentation.ui.features.events.EventsView
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import retrofit2.Response
import ru.terrakok.cicerone.Router

class EventsPresenterImpl(
    router: Router,
    private val repository: EventsRepository
) : BasePresenterImpl<EventsView>(router), EventsPresenter {

    override lateinit var view: EventsView
    /**
     * Grows by EVENTS_LIMIT for each non-empty page, so after two pages it is 40 and the next
     * request starts at 40.
     */
    private var currentOffset = 0
    /**
     * Holds every event loaded since the last reset, and the view is shown this whole list on each
     * success.
     */
    private var eventList = ArrayList<Event>()
    /**
     * Reading this before a type is set throws, so getTypeOfRequest fails if a load comes first.
     */
    private lateinit var typeOfList: TypeOfEventList
    /**
     * Only searchEvents sets this, so a SEARCH type set through initTypeOfList alone throws when
     * the search request is built.
     */
    private lateinit var searchParameters: SearchParameters

    override fun onStart(content: String) {

    }

    override fun initTypeOfList(typeOfList: TypeOfEventList) {
        this.typeOfList = typeOfList
    }

    /**
     * The request is built from the type and offset at the moment of the call, so any reset must
     * come before it.
     */
    override fun loadEvents(isNeedShowProgress: Boolean) {
        handleRequest(getTypeOfRequest(), isNeedShowProgress)
    }

    /**
     * The type and the reset come before the load, so the first search page starts at offset 0
     * with an empty list.
     */
    override fun searchEvents(data: SearchParameters) {
        typeOfList = TypeOfEventList.SEARCH
        clearOffset()
        searchParameters = data
        loadEvents()
    }

    override fun cancelSearch() {
        typeOfList = TypeOfEventList.ALL
        clearOffset()
        loadEvents()
    }

    /**
     * The previous success has already moved the offset forward, so this fetches the next page
     * without a progress indicator.
     */
    override fun nextPagination() {
        loadEvents(false)
    }

    /**
     * Drops the accumulated events and reloads from offset 0 with progress shown.
     */
    override fun onRefreshEvents() {
        clearOffset()
        loadEvents(true)
    }

    private fun getTypeOfRequest(): Deferred<Response<EventsResponse>> {
        return when (typeOfList) {
            TypeOfEventList.MY -> repository.getMyEvents(currentOffset)
            TypeOfEventList.ALL -> repository.getAllEvents(currentOffset)
            TypeOfEventList.FRIENDS -> repository.getFriendEvents(currentOffset)
            TypeOfEventList.SEARCH -> getSearchRequest()
            TypeOfEventList.COMPANY_MY -> repository.getCompanyMyEvents(currentOffset)
            TypeOfEventList.COMPANY_ALL -> repository.getCompanyAllEvents(currentOffset)
            // This request takes no offset, so paging repeats the same call.
            TypeOfEventList.ONE_EVENT -> repository.getOneEvent()
        }
    }

    private fun getSearchRequest(): Deferred<Response<EventsResponse>> {
        return searchParameters.run {
            repository.getSearchEvents(currentOffset, title, dateFrom, dateTo, cityId, categoryList)
        }
    }

    private fun handleRequest(
        request: Deferred<Response<EventsResponse>>,
        isNeedShowProgress: Boolean
    ) {
        // The listener stays off until onSuccess or onError turns it back on.
        view.scrollListener(false)
        if (isNeedShowProgress) view.showProgress()
        // Passes the request on to the base class overload that takes a response listener.
        handleRequest(request, handleResponse())
    }

    private fun handleResponse(): ResponseListener<EventsResponse> {
        return object : ResponseListener<EventsResponse> {
            override fun onSuccess(body: EventsResponse) {
                view.run {
                    scrollListener(true)
                    hideProgress()
                    // A null or empty page leaves the offset and list unchanged, does not call
                    // endOfList, and still shows the current list.
                    if (!body.events.isNullOrEmpty()) {
                        // Moves by the limit, not the page size: a 7-event page at offset 20 sets
                        // it to 40 and triggers endOfList.
                        currentOffset += EVENTS_LIMIT
                        eventList.addAll(body.events!!)
                        // A page shorter than the limit means there is nothing more to load
                        if (body.events!!.size < EVENTS_LIMIT)
                            endOfList()
                    }
                    // Maps the whole accumulated list again on each page.
                    showEvents(eventsMapper(eventList))
                }
            }

            /**
             * The offset and list stay unchanged, so the next load asks for the same page.
             */
            override fun onError(error: String) {
                view.run {
                    scrollListener(true)
                    hideProgress()
                    showToast(error)
                }
            }
        }
    }

    /**
     * Keeps the order of the loaded events.
     */
    private fun eventsMapper(eventList: ArrayList<Event>): List<org.brirelia.presentation.ui.activities.event.fragment.entity.Event> {
        val list = ArrayList<org.brirelia.presentation.ui.activities.event.fragment.entity.Event>()
        eventList.forEach { event -> list.add(eventMapper(event)) }
        return list
    }

    private fun eventMapper(event: Event): org.brirelia.presentation.ui.activities.event.fragment.entity.Event {
        val mapped = org.brirelia.presentation.ui.activities.event.fragment.entity.Event()
        event.run {
            mapped.eventId = eventId
            // A null companyId leaves the mapped object's own default.
            companyId?.let { mapped.companyId = it }
            mapped.name = name
            mapped.city = city
            mapped.cityId = cityId
            mapped.startDate = startDate
            mapped.endDate = endDate
            mapped.timeZone = timeZone
            mapped.description = description
            mapped.shortDescription = shortDescription
            mapped.address = address
            mapped.where = where
            mapped.posterSmall = posterSmall
            mapped.posterMiddle = posterMiddle
            mapped.posterBig = posterBig
            mapped.pageUrl = pageUrl
            mapped.friendsCount = friendsCount
            mapped.ownerId = ownerId
            mapped.totalPeople = totalPeople
            mapped.hashTag = hashTag
            mapped.currency = currency
            mapped.recommended = isRecommended
            mapped.my = isMy
            mapped.friend = isFriend
            mapped.schedule = schedule
            mapped.checkin_date = checkin_date
            mapped.fromCityCount = fromCityCount
            mapped.category = category
            mapped.userIds = userIds
            mapped.ticket = isTicket
            mapped.isOwner = isOwner
            mapped.hallId = hallId
            mapped.showVisitors = isShowVisitors
            mapped.enablePassword = isEnablePassword
            mapped.password = password
            mapped.checkinStatus = checkinStatus
            mapped.count_speakers = count_speakers
            mapped.options = options
        }
        return mapped
    }

    private fun clearOffset() {
        // Resets the view's paging state as well as the presenter's own offset and list.
        view.clearOffset()
        currentOffset = 0
        eventList.clear()
    }

    companion object {
        const val EVENTS_LIMIT = 20
        const val FRIENDS_EVENTS = true
    }

}
