/*
 * An exception with a fixed English message for each GetUserNetworkingErrorStatus; only the
 * message is kept, not the status.
 */
package org.brirelia.data.repository.networking.exceptions

import org.brirelia.data.repository.networking.enums.GetUserNetworkingErrorStatus

class UserNetworkingException(status: GetUserNetworkingErrorStatus) : Exception() {
    /**
     * The when is exhaustive over the enum, so adding a constant stops compilation until that
     * constant gets a message.
     */
    override val message: String = when (status) {
        GetUserNetworkingErrorStatus.INVALID_INPUT_DATA -> "Invalid input data"
        GetUserNetworkingErrorStatus.AUTH_ERROR -> "Auth error"
        GetUserNetworkingErrorStatus.USER_NOT_FOUND -> "User not found"
        GetUserNetworkingErrorStatus.UNKNOWN -> "Unknown"
    }
}
