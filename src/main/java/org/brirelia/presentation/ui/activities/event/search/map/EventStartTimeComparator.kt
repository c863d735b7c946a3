/*
 * Orders events by ascending start date, for sorting event lists.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import java.util.Comparator

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.utils.L

internal object EventStartTimeComparator : Comparator<Event> {
    override fun compare(a: Event?, b: Event?): Int {
        // A null on either side gives -1, so both compare(x, null) and compare(null, x) return -1.
        return if (a == null || b == null) {
            -1
        } else try {
            val aStart = a.startDate
            val bStart = b.startDate
            when {
                aStart < bStart -> -1
                aStart == bStart -> 0
                else -> 1
            }
        } catch (exception: IllegalStateException) {
            L.e(exception.message)
            -1
        }
    }
}
