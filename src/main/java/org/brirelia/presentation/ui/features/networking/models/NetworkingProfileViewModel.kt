/*
 * Plain data holder for a profile's image, name, city, company, position and status text. It does
 * not implement Parcelable.
 */
package org.brirelia.presentation.ui.features.networking.models

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingProfileViewModel(
    override val image: String,
    override val name: String,
    override val city: String,
    override val company: String,
    override val companyPosition: String,
    override val status: String,
) : NetworkingContract.INetworkingProfileViewModel
