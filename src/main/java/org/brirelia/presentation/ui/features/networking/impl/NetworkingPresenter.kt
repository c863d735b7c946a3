package org.brirelia.presentation.ui.features.networking.impl

import java.util.TimeZone

import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.models.NetworkingProfileViewModel

private fun NetworkingRepository.IUserMeetingProfileModel.toViewModel(): NetworkingContract.INetworkingProfileViewModel {
    return NetworkingProfileViewModel(
        image = avatar,
        name = firstName + " " + lastName,
        city = city ?: "",
        company = company ?: "",
        companyPosition = companyPosition ?: "",
        status = status ?: ""
    )
}

private fun String.toTimeZone(): TimeZone = TimeZone.getTimeZone(this)
