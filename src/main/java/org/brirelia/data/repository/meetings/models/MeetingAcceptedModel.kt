/*
 * Immutable details of an accepted meeting: its start and end times, plus an optional place, place
 * type and table number.
 */
package org.brirelia.data.repository.meetings.models

import org.brirelia.data.repository.meetings.MeetingsRepository

data class MeetingAcceptedModel(
    override val timeStart: Long,
    override val timeEnd: Long,
    override val where: String?,
    override val whereType: Int?,
    override val tableNumber: Int?
): MeetingsRepository.IMeetingAcceptedModel
