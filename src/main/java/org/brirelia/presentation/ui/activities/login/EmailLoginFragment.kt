/*
 * Collects an email and password, turns them into a hashed and signed request, posts it with
 * Volley and sends the result either to the host activity or to toast messages. initView wires
 * every tappable view to onClick, which routes by view id. login validates the fields, builds the
 * request, shows a progress dialog and hands off to loginRequest; both response listeners hide
 * that dialog first. The sign-up and reset screens get the typed email in a bundle under "email",
 * the same key initView reads back. The host activity is cast to INavigationFragments and
 * OnAuthSuccess, so it must implement both.
 */
package org.brirelia.presentation.ui.activities.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import java.io.Serializable
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.data.entity.authenticate.AuthResponse
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.auth.RegisterRequest
import org.brirelia.presentation.ui.core.BaseFragment
import org.brirelia.presentation.ui.core.EncryptUtils
import org.brirelia.presentation.ui.core.VolleyErrorListener
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST
import org.brirelia.presentation.ui.fabricanalytics.FabricAnalytics
import org.brirelia.presentation.ui.listeners.INavigationFragments
import org.brirelia.presentation.ui.utils.L

 class EmailLoginFragment : BaseFragment(), View.OnClickListener, Serializable {

    override fun getContentView(): Int = R.layout.fragment_email_login_layout

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatButton>(R.id.loginButton).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.resetPassword).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.switch_btn_signup).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mainScreen).setOnClickListener(this)
        val toolbar: Toolbar =  requireView().findViewById(R.id.toolbar)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener(this)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_gray)
        // The navigation arrow defers to the activity's own back handling rather than replacing
        // fragments itself.
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        val bundle = arguments
        // Arguments are present when the fragment is made through newInstance(bndl), for example
        // when returning with an email already typed elsewhere; the field is then prefilled from
        // the "email" entry.
        if (bundle!=null){
            requireView().findViewById<EditText>(R.id.email_field).setText(bundle.getString("email"))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.loginButton -> login()
            R.id.mainScreen -> backToMainScreen()
            R.id.switch_btn_signup -> signUp()
            R.id.resetPassword -> resetPassword()
        }
    }

    /**
     * Only emptiness is checked, so a field holding just spaces passes and is sent as typed.
     */
    private fun checkFields(): Boolean {
        return requireView().findViewById<EditText>(R.id.email_field).text.isNotEmpty()
                && requireView().findViewById<EditText>(R.id.password_field).text.isNotEmpty()
    }

    /**
     * With an empty field a toast is shown and no request or analytics event is made.
     */
    private fun login() {
        if (checkFields()) {
            val email = requireView().findViewById<EditText>(R.id.email_field).text.toString()
            val password = requireView().findViewById<EditText>(R.id.password_field).text.toString()
            FabricAnalytics.loginAttemptEmail()
            val requestParams = RegisterRequest()
            // Request signature: md5 of salt, email and the password's md5
            val secret = EncryptUtils.md5Custom("YOUR_SECRET_SALT$email" + EncryptUtils.md5Custom(password))
            requestParams.secret = secret
            requestParams.deviceType = RegisterRequest.DEVICE_TYPE_ANDROID
            requestParams.appName = resources.getString(R.string.app_name)
            requestParams.email = email
            // The password leaves the device only as its md5, the same digest that is nested
            // inside secret.
            requestParams.password = EncryptUtils.md5Custom(password)
            requestParams.appLang = AppPreferences.userPrefLanguage
            // Shown before sending; each listener below hides it, whichever way the request ends.
            showProgressDialog("Loading")
            loginRequest(requestParams)
        } else {
            showToast(R.string.empty_email_and_password)
        }
    }

    /**
     * A new Volley request queue is created on every login attempt.
     */
    private fun loginRequest(requestParams: RegisterRequest) {
        val request = JSONObjectRequestPOST("https://api.service.example/api/user/auth-email", requestParams,
                volleySuccessListener(), volleyErrorListener())
        Volley.newRequestQueue(requireActivity()).add(request)
    }

    private fun volleySuccessListener(): VolleySuccessListener<AuthResponse, JSONObject> {
        return object : VolleySuccessListener<AuthResponse, JSONObject>() {
            override fun onResult(response: AuthResponse) {
                L.d(response.toString())
                hideProgressDialog()
                // With data present the result goes to the activity, which must implement
                // OnAuthSuccess or the cast throws; otherwise the server's error message is
                // toasted if it is not blank, else a fixed fallback text.
                response.data?.let { data ->
                    (requireActivity() as OnAuthSuccess).onAuthSuccess(data, SocialNetworkType.EMAIL)
                } ?: showToast(response.error?.message?.takeIf { it.isNotBlank() } ?: "Empty data response")
            }
        }
    }

    private fun volleyErrorListener(): VolleyErrorListener {
        return object : VolleyErrorListener() {
            override fun onErrorResponse(error: VolleyError?) {
                hideProgressDialog()
                // When the server sent a body, it is searched for three known phrases and each
                // match shows its own toast, so an unmatched body shows none. Without a body, for
                // example on a timeout, only an analytics error is logged.
                if (error != null
                        && error.networkResponse != null
                        && error.networkResponse.data != null) {
                    val unparsedResponse = String(error.networkResponse.data, Charsets.UTF_8)
                    showErrorToast(unparsedResponse, "User not found", getString(R.string.user_not_found))
                    showErrorToast(unparsedResponse, "Wrong password", getString(R.string.wrong_password))
                    showErrorToast(unparsedResponse, "Secret not valid", getString(R.string.wrong_message))
                } else {
                    FabricAnalytics.loginError(FabricAnalytics.getLoginType(SocialNetworkType.EMAIL))
                }
            }
        }
    }

    /**
     * Plain substring test, case-sensitive, so the phrase must appear exactly as written.
     */
    private fun showErrorToast(error: String, patternMessage: String, toastMessage: String) {
        if (error.contains(patternMessage)) {
            showToast(toastMessage)
        }
    }

    /**
     * The email typed so far is carried over so the sign-up screen can start with it.
     */
    private fun signUp() {
        val fragment = SignUpFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("email",requireView().findViewById<EditText>(R.id.email_field).text.toString())
        fragment.arguments = bundle
        (requireActivity() as INavigationFragments).replaceFragment(fragment,false)
    }

    /**
     * Returns to the shared LoginFragment.instance rather than a new fragment.
     */
    private fun backToMainScreen() {
        (requireActivity() as INavigationFragments).replaceFragment(LoginFragment.instance,true)
    }

    private fun resetPassword() {
        val fragment = ResetPasswordFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("email",requireView().findViewById<EditText>(R.id.email_field).text.toString())
        fragment.arguments = bundle
        (requireActivity() as INavigationFragments).replaceFragment(fragment,true)
    }

    companion object {

        fun newInstance(): EmailLoginFragment {
            return EmailLoginFragment()
        }
        /**
         * The bundle is expected to carry the "email" key that initView reads.
         */
        fun newInstance(bndl: Bundle): EmailLoginFragment {
            val fragmetn =
                EmailLoginFragment()
            fragmetn.arguments = bndl
            return fragmetn
        }
    }
}
