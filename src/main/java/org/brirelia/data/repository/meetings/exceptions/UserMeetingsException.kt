/*
 * Exception whose message is a fixed text chosen by the error category.
 */
package org.brirelia.data.repository.meetings.exceptions

import org.brirelia.data.repository.meetings.enums.GetMeetingsErrorStatus

class UserMeetingsException(status: GetMeetingsErrorStatus): Exception() {
    /**
     * This when is exhaustive, so a new status won't compile until it gets a message here.
     */
    override val message: String = when (status) {
        GetMeetingsErrorStatus.INVALID_INPUT_DATA -> "Invalid input data"
        GetMeetingsErrorStatus.AUTH_ERROR -> "Auth error"
        GetMeetingsErrorStatus.EVENT_NOT_FOUND -> "Event not found"
        GetMeetingsErrorStatus.UNKNOWN -> "Unknown"
    }
}
