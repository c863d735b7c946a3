/*
 * Integer login-method codes; sign-up passes EMAIL to analytics and to the auth callback.
 */
package org.brirelia.presentation.ui.activities.login

object SocialNetworkType {
    const val FACEBOOK = 1
    const val GOOGLE = 3
    const val EMAIL = 4
    const val LINKEDIN = 5
}
