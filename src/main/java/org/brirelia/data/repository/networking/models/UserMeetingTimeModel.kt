/*
 * A meeting time slot: its start and end, its NetworkingTimeStatus, whether tables are offered,
 * and a user profile that may be null.
 */
package org.brirelia.data.repository.networking.models

import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.data.repository.networking.enums.NetworkingTimeStatus

data class UserMeetingTimeModel(
    override val timeStart: Long,
    override val timeEnd: Long,
    override val status: NetworkingTimeStatus,
    override val hasTables: Boolean,
    override val userInfo: NetworkingRepository.IUserMeetingProfileModel?
) : NetworkingRepository.IUserMeetingTimeModel
