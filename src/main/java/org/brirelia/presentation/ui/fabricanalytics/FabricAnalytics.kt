/*
 * Starts Crashlytics crash reporting and logs custom analytics events for the skip-registration,
 * login and registration steps. initFabric registers a Crashlytics kit with Fabric for the given
 * context, and every event method logs one CustomEvent named "Login", "Registration" or "Skip
 * registration" through the shared Answers instance. Apart from skipRegistration, each event
 * carries a single attribute. Its key names the step and its value is the login type, usually a
 * string from getLoginType. loginAttemptEmail is the exception and always sends "Email".
 */
package org.brirelia.presentation.ui.fabricanalytics

import android.content.Context

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.core.CrashlyticsCore

import io.fabric.sdk.android.Fabric

internal object FabricAnalytics {
    fun initFabric(context: Context) {
        // disabled(false) leaves crash reporting switched on in the core that is handed to the
        // Crashlytics kit below.
        val crashlyticsCore = CrashlyticsCore.Builder()
                .disabled(false)
                .build()
        Fabric.with(context, Crashlytics.Builder().core(crashlyticsCore).build())
    }

    fun skipRegistration() {
        Answers.getInstance().logCustom(CustomEvent("Skip registration"))
    }

    fun loginAttemptNotConfirmed(loginType: String) {
        // This event shares the "Login" name with the other login methods, so only the attribute
        // key tells this step apart.
        Answers.getInstance().logCustom(CustomEvent("Login")
                .putCustomAttribute("Login Attempt. Not confirmed account data", loginType))
    }

    fun loginAttemptConfirmed(loginType: String) {
        Answers.getInstance().logCustom(CustomEvent("Login")
                .putCustomAttribute("Login Attempt. Confirmed account data", loginType))
    }

    fun loginAttemptEmail() {
        Answers.getInstance().logCustom(CustomEvent("Login")
                .putCustomAttribute("Login Attempt. Email", "Email"))
    }

    fun loginSuccess(loginType: String) {
        Answers.getInstance().logCustom(CustomEvent("Login")
                .putCustomAttribute("Login Success", loginType))
    }

    fun loginDenied(loginType: String) {
        Answers.getInstance().logCustom(CustomEvent("Login")
                .putCustomAttribute("Login Denied. Starting registration", loginType))
    }

    fun loginError(loginType: String) {
        Answers.getInstance().logCustom(CustomEvent("Login")
                .putCustomAttribute("Login Error", loginType))
    }

    fun registrationAttempt(loginType: String) {

        Answers.getInstance().logCustom(CustomEvent("Registration")
                .putCustomAttribute("Registration Attempt", loginType))
    }

    fun registrationSuccess(loginType: String) {
        Answers.getInstance().logCustom(CustomEvent("Registration")
                .putCustomAttribute("Registration Success", loginType))
    }

    fun registrationError(loginType: String) {
        Answers.getInstance().logCustom(CustomEvent("Registration")
                .putCustomAttribute("Registration Error", loginType))
    }

    // Maps the numeric login type code to its analytics name
    fun getLoginType(loginType: Int): String {
        // Example: 3 returns "GoogleSignIn" and 5 returns "LinkedIn". Code 2, 0 or any other
        // unlisted code returns "Unknown type", which is then logged as is.
        return when (loginType) {
            1 -> FabricContract.FACEBOOK
            3 -> FabricContract.GOOGLE
            4 -> FabricContract.EMAIL
            5 -> FabricContract.LINKEDIN
            else -> "Unknown type"
        }
    }

}
