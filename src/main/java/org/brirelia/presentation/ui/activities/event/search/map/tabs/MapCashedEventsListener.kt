/*
 * Waits for the map to finish initialising, then loads cached events on the UI thread and passes
 * them straight to the fragment's showCashesEvents.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import org.brirelia.presentation.ui.activities.event.async.CashedEventsLoadTask
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.MapSearchFragment

class MapCashedEventsListener(
    private val mapFragment: MapSearchFragment,
    private val fragment: BaseEventFragment
) : MapSearchFragment.OnMapInitializedListener{

    override fun OnMapInitialized() {
        mapFragment.activity!!.runOnUiThread {
            object : CashedEventsLoadTask(mapFragment.activity) {
                override fun onResult(result: List<Event>) {
                    // The cached events are shown as loaded. Unlike the runnables, this path
                    // updates no event buffer and applies no offline filter.
                    fragment.showCashesEvents(result)
                }
            }.execute()
        }
    }
}
