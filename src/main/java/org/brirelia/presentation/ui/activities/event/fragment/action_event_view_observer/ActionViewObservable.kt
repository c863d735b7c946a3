package org.brirelia.presentation.ui.activities.event.fragment.action_event_view_observer

import java.util.Observable

/**
 * Tells the event page's action views a new counter for the action with the given title;
 * observers receive an [ActionCount].
 */
class ActionViewObservable : Observable() {

    fun notifyObservers(count: Int, title: String) {
        // java.util.Observable notifies no one unless the changed flag is set; notifyObservers
        // clears it again.
        setChanged()
        notifyObservers(ActionCount(count, title))
    }

    data class ActionCount(val count: Int, val title: String)
}
