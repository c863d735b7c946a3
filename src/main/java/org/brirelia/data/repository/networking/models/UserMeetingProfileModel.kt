/*
 * A user profile for meetings, made Parcelable by @Parcelize; every field is a non-null String
 * except status, so whoever builds it must supply a value for each of them.
 */
package org.brirelia.data.repository.networking.models

import kotlinx.android.parcel.Parcelize

import org.brirelia.data.repository.networking.NetworkingRepository

@Parcelize
data class UserMeetingProfileModel(
    override val id: String,
    override val firstName: String,
    override val lastName: String,
    override val avatar: String,
    override val company: String,
    override val companyPosition: String,
    override val city: String,
    override val status: String?
) : NetworkingRepository.IUserMeetingProfileModel
