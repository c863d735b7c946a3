/*
 * Holds a user's meeting places, time slots and time zone as a read-only value that implements the
 * repository's meeting interface.
 */
package org.brirelia.data.repository.networking.models

import org.brirelia.data.repository.networking.NetworkingRepository

data class UserMeetingsModel(
	override val placeItems: List<NetworkingRepository.IUserMeetingPlace>,
	override val times: List<NetworkingRepository.IUserMeetingTimeModel>,
	override val timeZone: String
) : NetworkingRepository.IUserMeetingsModel
