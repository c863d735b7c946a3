/*
 * Screen calls the events presenter makes: show the list, toggle progress and scroll loading, mark
 * the end, reset the offset.
 */
package org.brirelia.presentation.ui.features.events

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.base.BaseView

interface EventsView : BaseView {

    fun showEvents(events: List<Event>)

    fun showProgress()

    fun hideProgress()

    fun endOfList()

    fun scrollListener(isEnable: Boolean)

    fun clearOffset()

}
