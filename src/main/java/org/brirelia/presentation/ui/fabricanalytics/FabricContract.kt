/*
 * Holds the login type names that FabricAnalytics.getLoginType returns as event attribute values.
 */
package org.brirelia.presentation.ui.fabricanalytics

internal object FabricContract{
    const val FACEBOOK = "Facebook"
    const val GOOGLE = "GoogleSignIn"
    const val EMAIL = "EMAIL"
    const val LINKEDIN = "LinkedIn"
}
