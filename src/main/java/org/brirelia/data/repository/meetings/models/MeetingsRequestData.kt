/*
 * Pairs a meetings data model with its list of QR meeting models.
 */
package org.brirelia.data.repository.meetings.models

import org.brirelia.data.repository.meetings.MeetingsRepository

data class MeetingsRequestData(
    val meetings: MeetingsRepository.IMeetingsDataModel,
    val qrMeetings: List<MeetingsRepository.IQrMeetingModel>
)
