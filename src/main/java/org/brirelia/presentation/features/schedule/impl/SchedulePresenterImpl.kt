/*
 * Drives the schedule screen through a ScheduleRepository, with every request sent in the user's
 * stored language. Each request shows the view's loading state and goes through the base class's
 * handleRequest. On success or failure it hides loading, then shows the result or the error text
 * as a toast. initEventId has to run first, because every repository call, and every flow handed
 * to the view, takes the stored eventId. onStart lists the event's days, or runs a search when it
 * is given non-blank text; loadFlowsByDate then fetches the halls of one picked day.
 */
package org.brirelia.presentation.features.schedule.impl

import org.brirelia.data.entity.schedule.ScheduleDay
import org.brirelia.data.entity.schedule.ScheduleFlow
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.features.schedule.SchedulePresenter
import org.brirelia.presentation.features.schedule.ScheduleView
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.about.ScheduleRepository
import ru.terrakok.cicerone.Router

/** Loads the event's schedule days, then the flows (halls with their sessions) of the chosen day. */
class SchedulePresenterImpl(
    router: Router,
    private val repository: ScheduleRepository
) : BasePresenterImpl<ScheduleView>(router), SchedulePresenter {

    /**
     * Must be assigned before onStart or loadFlowsByDate, because each of them touches the view
     * first, and reading an unassigned lateinit throws.
     */
    override lateinit var view: ScheduleView
    /**
     * Stays 0 until initEventId runs, so any request sent before then asks for event 0.
     */
    private var eventId: Int = 0

    override fun initEventId(eventId: Int) {
        this.eventId = eventId
    }

    /** Loads the days; with a [content] query, the halls holding the matching sessions instead. */
    override fun onStart(content: String) {
        // Empty or whitespace-only text falls through to the day list. Any other text returns
        // early through search, so the days are not loaded on that call.
        if (content.isNotBlank()) return search(content)
        view.showLoading()
        handleRequest(repository.getEventScheduleDays(eventId, AppPreferences.userPrefLanguage),
            object : ResponseListener<List<ScheduleDay>> {
                override fun onSuccess(body: List<ScheduleDay>) {
                    // Loading is hidden first in both outcomes, so the spinner does not stay up
                    // after a reply.
                    view.hideLoading()
                    view.showDayList(body)
                }

                override fun onError(error: String) {
                    view.hideLoading()
                    view.showToast(error)
                }
            })
    }

    /**
     * selectedDayPos is not used here; it is passed unchanged to showFlowTabs alongside the flows.
     */
    override fun loadFlowsByDate(date: String, selectedDayPos: Int) {
        view.showLoading()
        handleRequest(repository.getEventScheduleFlows(eventId, date, AppPreferences.userPrefLanguage),
            object : ResponseListener<List<ScheduleFlow>> {
                override fun onSuccess(body: List<ScheduleFlow>) {
                    view.hideLoading()
                    // Each flow is stamped with the presenter's event id, widened from Int to Long
                    // (42 becomes 42L), before the view receives the list.
                    body.forEach { it.eventId = eventId.toLong() }
                    view.showFlowTabs(body, selectedDayPos)
                }

                override fun onError(error: String) {
                    view.hideLoading()
                    view.showToast(error)
                }
            })
    }

    /**
     * Handles flows the same way as loadFlowsByDate, but the repository filters them by the query,
     * and the day position passed is SEARCH rather than a real index.
     */
    private fun search(query: String) {
        view.showLoading()
        handleRequest(repository.searchScheduleFlows(eventId, query, AppPreferences.userPrefLanguage),
            object : ResponseListener<List<ScheduleFlow>> {
                override fun onSuccess(body: List<ScheduleFlow>) {
                    view.hideLoading()
                    body.forEach { it.eventId = eventId.toLong() }
                    view.showFlowTabs(body, SEARCH)
                }

                override fun onError(error: String) {
                    view.hideLoading()
                    view.showToast(error)
                }
            })
    }

    companion object {
        /** The day position given with search results: the view shows the day of the first match. */
        const val SEARCH = -1
    }
}
