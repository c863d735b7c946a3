/*
 * The three kinds of meeting view: accepted, pending and cancelled.
 */
package org.brirelia.presentation.ui.features.meetings.enums

enum class MeetingViewType {
    ACCEPTED, PENDING, CANCELLED
}
