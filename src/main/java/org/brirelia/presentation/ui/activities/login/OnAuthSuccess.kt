/*
 * Callback that receives the authentication data and login type after authentication succeeds.
 */
package org.brirelia.presentation.ui.activities.login

import org.brirelia.data.entity.authenticate.AuthData

interface OnAuthSuccess {
    fun onAuthSuccess(data: AuthData, loginType: Int)
}
