package org.brirelia.presentation.ui.activities.login

/** Told when the user's code was accepted and the session can go on. */
interface OnSuccessCodeListener {
    fun onSuccessCode()
}
