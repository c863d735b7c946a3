/*
 * Abstract base holding a time in milliseconds and its text form for concrete subclasses.
 */
package org.brirelia.presentation.ui.features.networking.models

import org.brirelia.presentation.ui.features.networking.NetworkingContract

abstract class NetworkingTimeViewModel(
    override val timeMillis: Long,
    override val time: String
) : NetworkingContract.INetworkingTimeViewModel
