/*
 * Plain repository model: the meetings for date, together with the full allDates list.
 */
package org.brirelia.data.repository.networking.models

import org.brirelia.data.repository.networking.NetworkingRepository

data class UserDateMeetingsModel(
    override val date: Long,
    override val meetings: NetworkingRepository.IUserMeetingsModel,
    override val allDates: List<Long>
) : NetworkingRepository.IUserDateMeetingsModel
