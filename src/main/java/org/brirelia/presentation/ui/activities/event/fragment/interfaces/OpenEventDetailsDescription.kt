/*
 * Declares a single callback for opening an event's detailed description.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces

interface OpenEventDetailsDescription {
    fun openEventDetailsDescription()
}
