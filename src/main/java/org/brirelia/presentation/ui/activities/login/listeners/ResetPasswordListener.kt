/*
 * Callback pair reporting the outcome of a password reset request.
 */
package org.brirelia.presentation.ui.activities.login.listeners

interface ResetPasswordListener {

    fun onSuccess()
    fun onError(status: Int, message: String?)
}
