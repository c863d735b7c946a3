/*
 * A meeting place with an id and a name; @Parcelize generates its Parcelable code from the two
 * constructor properties.
 */
package org.brirelia.data.repository.networking.models

import kotlinx.android.parcel.Parcelize

import org.brirelia.data.repository.networking.NetworkingRepository

@Parcelize
data class UserMeetingPlace(
    override val id: Int,
    override val name: String
) : NetworkingRepository.IUserMeetingPlace
