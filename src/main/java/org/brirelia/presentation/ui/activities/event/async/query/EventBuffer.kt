/*
 * Keeps the last loaded events: recommendedEvents receives all of them, and friendsEvents only
 * those whose friendsCount is positive, both in input order.
 */
package org.brirelia.presentation.ui.activities.event.async.query

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event

/**
 * Buffer that storing list of loaded events.
 */
class EventBuffer {

    val recommendedEvents: ArrayList<Event> = ArrayList<Event>()
    val friendsEvents: MutableList<Event> = ArrayList()

    /**
     * Set events list.
     */
    fun setEvents(eventList:List<Event>?) {
        // Both lists are cleared first, so a null or empty input empties them instead of keeping
        // old events.
        recommendedEvents.clear()
        friendsEvents.clear()
        if (eventList==null || eventList.isEmpty())
        return

        for (event in eventList) {
            recommendedEvents.add(event)
            if (event.friendsCount > 0) {
                friendsEvents.add(event)
            }
        }
    }
}
