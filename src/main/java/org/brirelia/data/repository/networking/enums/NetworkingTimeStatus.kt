/*
 * State of a networking time slot, decoded from an integer code by ofCode.
 */
package org.brirelia.data.repository.networking.enums

enum class NetworkingTimeStatus {
    AVAILABLE,
    UNAVAILABLE,
    MY_MEETING,
    SOMEBODY_MEETING,
    MY_AND_SOMEBODY_MEETING;

    companion object {
        /**
         * Code 1, and any code other than 0, 2, 3 and 4, maps to UNAVAILABLE.
         */
        fun ofCode(code: Int) = when (code) {
            0 -> AVAILABLE
            2 -> MY_MEETING
            3 -> SOMEBODY_MEETING
            4 -> MY_AND_SOMEBODY_MEETING
            else -> UNAVAILABLE
        }
    }
}
