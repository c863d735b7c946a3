/*
 * Marks whether a meeting was sent by me or by the other person.
 */
package org.brirelia.data.repository.meetings.enums

enum class SentFrom {
    ME,
    OTHER_PERSON
}
