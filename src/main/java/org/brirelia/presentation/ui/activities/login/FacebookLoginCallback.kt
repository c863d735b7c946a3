/*
 * Handles the result of a Facebook login. On success it saves the access token, user id and
 * expiry, then asks the Graph API for the user's names, picture and email in the background. When
 * that reply parses, the profile is saved to AppPreferences and only then is
 * fragment.facebookLogin() called. Cancelling does nothing, and a login error is only recorded in
 * analytics.
 */
package org.brirelia.presentation.ui.activities.login

import android.os.Bundle
import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import org.json.JSONException
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.fabricanalytics.FabricAnalytics

internal class FacebookLoginCallback(private val fragment: LoginFragment) : FacebookCallback<LoginResult> {

    // Stores the access token and requests Facebook profile information
    override fun onSuccess(loginResult: LoginResult) {
        setFBData(loginResult)
        // The callback runs after the reply arrives; if jsonObject is null nothing is stored and
        // facebookLogin is not called.
        val request = GraphRequest.newMeRequest(loginResult.accessToken,
            GraphRequest.GraphJSONObjectCallback { jsonObject, response ->
                Log.i("LoginFragment", response.toString())
                if (jsonObject != null) {
                    try {
                        // getString throws when first_name or last_name is missing; the catch only
                        // prints, so login then stops silently.
                        val firstName = jsonObject.getString("first_name")
                        val lastName = jsonObject.getString("last_name")
                        val avatarUrl = fragment.getProfileImage(jsonObject)
                        // Email is optional in the reply and is stored as an empty string when
                        // absent.
                        val email = if (jsonObject.has("email")) {
                            jsonObject.getString("email")
                        } else {
                            ""
                        }
                        setUserData(firstName, lastName, avatarUrl, email)
                        fragment.facebookLogin()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
        val parameters = Bundle()
        // These fields must include the names and email read in the callback and the picture that
        // getProfileImage reads.
        parameters.putString("fields", "picture.type(large),first_name,last_name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun onCancel() {}

    override fun onError(exception: FacebookException) {
        FabricAnalytics.loginError(FabricAnalytics.getLoginType(SocialNetworkType.FACEBOOK))
    }

    private fun setFBData(loginResult: LoginResult) {
        // expires.time is the expiry as epoch milliseconds.
        AppPreferences.setFacebookUserId(loginResult.accessToken.userId)
        AppPreferences.setFacebookAccessExpires(loginResult.accessToken
            .expires.time)
        AppPreferences.setFacebookAccessToken(loginResult
            .accessToken.token)
    }

    private fun setUserData(firstName: String, lastName: String, avatarUrl: String, email: String) {
        AppPreferences.setUserFirstName(firstName)
        AppPreferences.setUserLastName(lastName)
        AppPreferences.setUserAvatarUrl(avatarUrl)
        AppPreferences.setEmail(email)
        // Besides the profile, the Facebook login flag and notifications are both switched on.
        AppPreferences.setLoginViaFacebook(true)
        AppPreferences.enableNotifications(true)
    }
}
