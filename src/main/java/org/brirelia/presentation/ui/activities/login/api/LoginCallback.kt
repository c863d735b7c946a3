package org.brirelia.presentation.ui.activities.login.api

/** A social sign-in: saves the signed-in account of type [T] and reports to [callbackInterface]. */
abstract class LoginCallback<T> {

    /**
     * This is null until set; LoginFragment sets it before calling call().
     */
    var callbackInterface: CallbackInterface? = null

    abstract fun saveLoginPreference(person: T)
}
