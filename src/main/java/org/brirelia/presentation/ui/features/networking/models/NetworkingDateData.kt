/*
 * Pairs a date value with that date's meetings, which may be absent.
 */
package org.brirelia.presentation.ui.features.networking.models

import org.brirelia.data.repository.networking.NetworkingRepository

data class NetworkingDateData(
    val date: Long,
    val meetings: NetworkingRepository.IUserMeetingsModel?
)
