/*
 * Declares the callbacks a view supports for starting, showing, cancelling and refreshing event
 * searches, for reporting a loading failure and for receiving search parameters.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.features.search.entity.SearchParameters

interface IEventViewer {

    fun searchEvents(eventBuffer: EventBuffer)
    fun showEvents(eventBuffer: EventBuffer)
    fun cancelSearch()
    fun errorLoading()
    fun updateEvents()
    fun transferDataForSearch(data: SearchParameters)
}
