/*
 * Immutable value holder for the QR meeting contract, with an id, event name, user and time.
 */
package org.brirelia.data.repository.meetings.models

import org.brirelia.data.repository.meetings.MeetingsRepository

internal data class QrMeetingModel(
    override val id: String,
    override val eventName: String,
    override val user: MeetingsRepository.IMeetingUserModel,
    override val time: Long

) : MeetingsRepository.IQrMeetingModel
