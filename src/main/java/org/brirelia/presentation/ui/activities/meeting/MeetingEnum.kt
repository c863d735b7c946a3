/*
 * Maps integer codes to meeting states or availability states; both families reuse 0 to 2, so
 * callers pick getMyType or getUserType to read a code.
 */
package org.brirelia.presentation.ui.activities.meeting

enum class MeetingEnum(key: Int) {
    INCORRECT(-1),
    REJECTED(0),
    DONE(1),
    EDITED(2),
    CANCELED(3),
    IN_PROGRESS(4),
    FREE(0),
    BUSY(1),
    BUSY_ME(2);

    var key: Int = key
        internal set

    /**
     * These const values equal the entries' keys.
     */
    object Const {
        const val INCORRECT = -1
        const val REJECTED = 0
        const val DONE = 1
        const val EDITED = 2
        const val CANCELED = 3
        const val IN_PROGRESS = 4
        const val FREE = 0
        const val BUSY = 1
        const val BUSY_MY = 2
    }

    companion object {
        fun getMyType(key: Int): MeetingEnum {
            return when (key) {
                0 -> REJECTED
                1 -> DONE
                2 -> EDITED
                3 -> CANCELED
                4 -> IN_PROGRESS
                else -> INCORRECT
            }
        }

        /**
         * Code 3 gives CANCELED here too; other unknown codes, e.g. 4, give INCORRECT.
         */
        fun getUserType(key: Int): MeetingEnum {
            return when (key) {
                0 -> FREE
                1 -> BUSY
                2 -> BUSY_ME
                3 -> CANCELED
                else -> INCORRECT
            }
        }
    }
}
