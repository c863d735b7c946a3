/*
 * States a meeting can take; a cancellation records whether the invitor or the invited side
 * canceled.
 */
package org.brirelia.data.repository.meetings.enums

enum class MeetingStatus {
    INVITED,
    CONFIRMED,
    CANCELED_BY_INVITOR,
    CANCELED_BY_INVITED
}
