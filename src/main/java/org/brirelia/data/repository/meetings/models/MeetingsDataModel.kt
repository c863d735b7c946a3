/*
 * Holds a list of meetings with an optional time zone; it is a plain class, so equality is by
 * reference.
 */
package org.brirelia.data.repository.meetings.models

import org.brirelia.data.repository.meetings.MeetingsRepository

class MeetingsDataModel(
    override val meetings: List<MeetingsRepository.IMeetingModel>,
    override val timeZone: String?
): MeetingsRepository.IMeetingsDataModel
