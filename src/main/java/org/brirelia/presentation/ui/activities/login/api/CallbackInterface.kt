/*
 * Callback contract a login flow uses to report success with its login type, or failure.
 */
package org.brirelia.presentation.ui.activities.login.api

interface CallbackInterface {

    fun onComplete(loginType: Int)

    fun onError()
}
