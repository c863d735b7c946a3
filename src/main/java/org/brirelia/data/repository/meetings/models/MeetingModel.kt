/*
 * Immutable record of one meeting: who sent it, its status, its times, its messages and the
 * attached user profile.
 */
package org.brirelia.data.repository.meetings.models

import org.brirelia.data.repository.meetings.MeetingsRepository
import org.brirelia.data.repository.meetings.enums.MeetingStatus
import org.brirelia.data.repository.meetings.enums.SentFrom

/**
 * As a data class, equals and copy cover all twelve fields, and user is compared through its
 * implementation's equals.
 */
data class MeetingModel(
    override val id: String,
    override val sentFrom: SentFrom,
    override val status: MeetingStatus,
    override val eventId: String?,
    override val location: String?,
    override val timeStart: Long,
    override val timeEnd: Long,
    override val meetingTimeZone: String?,
    override val monetaryExpectations: String?,
    override val requestMessage: String,
    override val responseMessage: String,
    override val user: MeetingsRepository.IMeetingUserModel
): MeetingsRepository.IMeetingModel
