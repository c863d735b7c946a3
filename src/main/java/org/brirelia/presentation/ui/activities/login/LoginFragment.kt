/*
 * Runs the log-in screen. Its buttons start Facebook sign-in, Google sign-in through
 * GPlusLoginCallback, the e-mail log-in or sign-up fragments, or skipping to MainActivity. Sign-in
 * screen results come back through onActivityResult, which hands them to the Facebook
 * CallbackManager and to the current Google callback; a Google success returns here through
 * onComplete. Both networks end in socialLogin. It posts a LoginAuth with Volley while a progress
 * dialog shows. On success it passes the returned data to the host activity as OnAuthSuccess; on
 * failure it toasts the server's message or a generic one.
 */
package org.brirelia.presentation.ui.activities.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.app.utils.Utils
import org.brirelia.data.entity.authenticate.AuthResponse
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.login.api.CallbackInterface
import org.brirelia.presentation.ui.activities.login.api.GPlusLoginCallback
import org.brirelia.presentation.ui.auth.LoginAuth
import org.brirelia.presentation.ui.auth.RegisterRequest
import org.brirelia.presentation.ui.auth.SocialNetworksId
import org.brirelia.presentation.ui.core.BaseFragment
import org.brirelia.presentation.ui.core.VolleyErrorListener
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST
import org.brirelia.presentation.ui.fabricanalytics.FabricAnalytics
import org.brirelia.presentation.ui.listeners.INavigationFragments

/** The log-in screen: Facebook, Google+ or e-mail log-in, sign-up and, where the app allows it, going on as a guest. */
class LoginFragment : BaseFragment(), View.OnClickListener, CallbackInterface {

    /**
     * This manager is created once per fragment. It is registered with LoginManager in initView
     * and fed results in onActivityResult. Facebook log-in results reach their callback only
     * through that call.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * This stays null until googleLogin gets past both of its checks, so onActivityResult skips it
     * before then.
     */
    private var gPlusLoginCallback: GPlusLoginCallback? = null

    override fun getContentView(): Int = R.layout.fragment_login_layout

    override fun initView(savedInstanceState: Bundle?) {
        val view = requireView()
        view.findViewById<View>(R.id.facebookLoginButton).setOnClickListener(this)
        view.findViewById<View>(R.id.googleLoginButton).setOnClickListener(this)
        view.findViewById<View>(R.id.emailLoginButton).setOnClickListener(this)
        view.findViewById<View>(R.id.switch_btn_signup).setOnClickListener(this)
        val skipButton = view.findViewById<View>(R.id.skipRegistrationButton)
        Utils.setVisibility(skipButton, TrainesConfig.IS_SHOW_SKIP_REGISTRATION_BUTTON, true)
        skipButton.setOnClickListener(this)
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Asks Facebook for the public_profile and email read permissions. The answer comes
            // back through onActivityResult and callbackManager.
            R.id.facebookLoginButton -> LoginManager.getInstance()
                .logInWithReadPermissions(requireActivity(), listOf("public_profile", "email"))
            R.id.googleLoginButton -> googleLogin()
            // The host activity must implement INavigationFragments, or this cast throws
            // ClassCastException.
            R.id.emailLoginButton -> (requireActivity() as INavigationFragments)
                .replaceFragment(EmailLoginFragment.newInstance(), true)
            R.id.switch_btn_signup -> (requireActivity() as INavigationFragments)
                .replaceFragment(SignUpFragment.newInstance(), true)
            R.id.skipRegistrationButton -> skipRegistration()
        }
    }

    /** Results of the sign-in screens, handed on by LoginFragmentActivity. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook manager and also, once a Google sign-in has started,
        // to the Google callback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        gPlusLoginCallback?.onResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Google sign-in is retried only when GET_ACCOUNTS was granted. A denial, or an empty
        // result from a cancelled request, does nothing.
        if (requestCode == GET_ACCOUNTS_REQUEST_CODE
            && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            googleLogin()
        }
    }

    /** The large picture url of a Facebook "me" answer. */
    fun getProfileImage(jsonObject: JSONObject): String {
        // For example, {"picture":{"data":{"url":"u"}}} gives "u". A missing picture or data
        // object, or a missing url, gives "".
        return jsonObject.optJSONObject("picture")?.optJSONObject("data")?.optString("url") ?: ""
    }

    /** Logs in to the backend with the Facebook account that has just signed in. */
    fun facebookLogin() {
        // Without a current Facebook access token there is nothing to send, so the method returns
        // quietly.
        val accessToken = AccessToken.getCurrentAccessToken() ?: return
        socialLogin(accessToken.userId, SocialNetworksId.FACEBOOK, accessToken.token, SocialNetworkType.FACEBOOK)
    }

    override fun onComplete(loginType: Int) {
        // Only Google completions are handled here. The user id and token are read back from
        // AppPreferences.
        if (loginType == SocialNetworkType.GOOGLE) {
            socialLogin(AppPreferences.getGoogleSignInUserId(), SocialNetworksId.GOOGLE_PLUS,
                AppPreferences.getGoogleSignInToken(), SocialNetworkType.GOOGLE)
        }
    }

    override fun onError() {
        // The error is always logged as a Google log-in error, since onError gets no log-in type.
        FabricAnalytics.loginError(FabricAnalytics.getLoginType(SocialNetworkType.GOOGLE))
        showToast(R.string.plus_generic_error)
    }

    private fun googleLogin() {
        val activity = requireActivity()
        // Without usable Google Play services, the activity's managed dialog is shown and sign-in
        // stops.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            activity.showDialog(LoginFragmentActivity.DIALOG_GET_GOOGLE_PLAY_SERVICES)
            return
        }
        // Without GET_ACCOUNTS the permission is requested and sign-in stops. A grant leads back
        // here through onRequestPermissionsResult, which repeats both checks.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.GET_ACCOUNTS), GET_ACCOUNTS_REQUEST_CODE)
            return
        }
        // Each attempt makes a new callback and stores it in the field, so onActivityResult
        // reaches the latest one. callbackInterface is set before call() so the outcome can reach
        // onComplete or onError.
        val callback = GPlusLoginCallback(activity)
        callback.callbackInterface = this
        gPlusLoginCallback = callback
        callback.call()
    }

    private fun socialLogin(socialId: String?, network: SocialNetworksId, socialToken: String?, loginType: Int) {
        FabricAnalytics.loginAttemptConfirmed(FabricAnalytics.getLoginType(loginType))
        // network.requestString must hold a decimal number, or toInt throws NumberFormatException.
        val request = LoginAuth(socialId, network.requestString.toInt(), getString(R.string.app_name),
            RegisterRequest.DEVICE_TYPE_ANDROID, socialToken, AppPreferences.userPrefLanguage)
        // The dialog shown here is hidden by both the success and the error listener.
        showProgressDialog(getString(R.string.loading))
        val post = JSONObjectRequestPOST(SOCIAL_AUTH_URL, request, socialSuccessListener(loginType), socialErrorListener(loginType))
        // Each log-in attempt creates a new Volley request queue.
        Volley.newRequestQueue(requireActivity()).add(post)
    }

    private fun socialSuccessListener(loginType: Int): VolleySuccessListener<AuthResponse, JSONObject> {
        return object : VolleySuccessListener<AuthResponse, JSONObject>() {
            override fun onResult(response: AuthResponse) {
                hideProgressDialog()
                val data = response.data
                // A response without data shows the server's error message when it is not blank,
                // otherwise the wrong_message string.
                if (data == null) {
                    showToast(response.error?.message?.takeIf { it.isNotBlank() } ?: getString(R.string.wrong_message))
                } else {
                    (requireActivity() as OnAuthSuccess).onAuthSuccess(data, loginType)
                }
            }
        }
    }

    private fun socialErrorListener(loginType: Int): VolleyErrorListener {
        return object : VolleyErrorListener() {
            override fun onErrorResponse(error: VolleyError?) {
                hideProgressDialog()
                FabricAnalytics.loginError(FabricAnalytics.getLoginType(loginType))
                // The error body is decoded as UTF-8 and read as {"error":{"message":"..."}}. No
                // response, non-JSON text or a missing key all make runCatching yield null, which
                // leads to the generic message.
                val body = error?.networkResponse?.data?.let { String(it, Charsets.UTF_8) }
                val message = body?.let {
                    runCatching { JSONObject(it).getJSONObject("error").getString("message") }.getOrNull()
                }
                showToast(message ?: getString(R.string.wrong_message))
            }
        }
    }

    private fun skipRegistration() {
        FabricAnalytics.skipRegistration()
        // Marks the first opening as done, starts MainActivity and finishes the host activity, so
        // Back does not return to log-in.
        AppPreferences.setFirstTimeOpenApp(false)
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        requireActivity().finish()
    }

    companion object {
        private const val SOCIAL_AUTH_URL = "https://api.service.example/api/user/auth-soc"
        /**
         * The same code is checked in onRequestPermissionsResult to tell this request apart.
         */
        private const val GET_ACCOUNTS_REQUEST_CODE = 11

        /** The log-in screen last made by [getInstance]; the e-mail and sign-up screens return to it. */
        @JvmField
        var instance: LoginFragment = LoginFragment()

        /**
         * Each call makes a new fragment and stores it in instance before returning it, so both
         * refer to the same object.
         */
        fun getInstance(): LoginFragment {
            instance = LoginFragment()
            return instance
        }
    }
}
