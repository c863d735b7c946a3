/*
 * Contract for an event list screen's logic: pick a list type, then load, search, cancel
 * searching, load the next page or refresh.
 */
package org.brirelia.presentation.ui.features.events

import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters

interface EventsPresenter : BasePresenter<EventsView> {

    fun initTypeOfList(typeOfList: TypeOfEventList)

    fun loadEvents(isNeedShowProgress: Boolean = true)

    fun searchEvents(data: SearchParameters)

    fun cancelSearch()

    fun nextPagination()

    fun onRefreshEvents()

}
