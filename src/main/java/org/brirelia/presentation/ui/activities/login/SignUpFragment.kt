/*
 * Email sign-up screen. initView wires the click handlers, the toolbar's back arrow and the
 * agreements link, and prefills the email from an "email" argument. Accept runs the field checks
 * in order and logs an analytics attempt. signUp then posts a RegisterRequest through Volley with
 * a hashed password and a secret. On success the entered names are saved and the host activity,
 * which must implement OnAuthSuccess and INavigationFragments, receives the auth data; on failure
 * a toast is chosen from the response body.
 */
package org.brirelia.presentation.ui.activities.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley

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
import org.brirelia.presentation.ui.model.IProxy
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.L

class SignUpFragment : BaseFragment(), View.OnClickListener {
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatButton>(R.id.acceptChanges).setOnClickListener(this)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.switch_btn_login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.main_screen).setOnClickListener(this)
        initToolBar()
        checkAgreements()

        // Arguments exist only when the fragment is built with newInstance(bndl). A bundle without
        // "email" yields null, so the field stays empty.
        arguments?.let {
            requireView().findViewById<EditText>(R.id.emailField).setText(it.getString("email"))
        }
    }

    override fun getContentView(): Int {
        return R.layout.signup_profile_fragment_new
    }

    /**
     * Matches by identity against views looked up by id. The toolbar is registered but matches no
     * branch, so a tap on it does nothing here; its navigation icon uses initToolBar's own
     * listener.
     */
    override fun onClick(v: View) {
        if (v === requireView().findViewById<View>(R.id.acceptChanges)) {
            acceptChanges()
        } else
            if (v === requireView().findViewById<View>(R.id.switch_btn_login)) {
                emailLogin()
            } else
                if (v === requireView().findViewById<View>(R.id.main_screen)) {
                    backToMainScreen()
                }
    }

    private fun backToMainScreen() {
        val fragment = LoginFragment.instance
        (activity as INavigationFragments).replaceFragment(fragment, false)
    }

    /**
     * Validation comes first, so the attempt is logged and the request sent only when every field
     * check passes.
     */
    private fun acceptChanges() {
        val fieldsCorrect = confirmFields()
        if (!fieldsCorrect) {
            return
        }
        FabricAnalytics.registrationAttempt(FabricAnalytics.getLoginType(
                SocialNetworkType.EMAIL))
        signUp()
    }

    private fun initToolBar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_gray)
        toolbar.setNavigationOnClickListener { _ ->
            activity?.onBackPressed()
        }
    }

    /**
     * The && chain short-circuits: it stops at the first failing field, so only that field gets an
     * error and focus. The privacy-policy toast appears only after all text fields pass. Minimums
     * are 6 characters for the password and 3 for each name.
     */
    private fun confirmFields(): Boolean {
        return checkTextEmail(requireView().findViewById(R.id.emailField))
                && checkTextLength(requireView().findViewById(R.id.passwordField),
                6, resources.getString(R.string.min_symbols))
                && checkTextLength(requireView().findViewById(R.id.firstName),
                3, resources.getString(R.string.min_symbols))
                && checkTextLength(requireView().findViewById(R.id.lastName),
                3, resources.getString(R.string.min_symbols))
                && checkTextLength(requireView().findViewById(R.id.passwordField),
                6, resources.getString(R.string.min_symbols))
                && checkPrivacyPolicy()
    }

    private fun checkTextEmail(textView: TextView): Boolean {
        var email = textView.text.toString()
        /**  check ends  **/
        var trime = email.length - 1
        /**  check starts  **/
        var len = 0
        var sta = false
        while (len <= trime) {
            if (email[if (sta) trime else len] <= ' ') {
                if (sta)
                    trime -= 1
                else
                    len += 1
            } else {
                if (!sta)
                    sta = true
                else
                    break
            }
        }
        email = email.subSequence(len, trime + 1).toString()
        // Empty or all-blank input reduces to "" and fails here before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun checkTextLength(textView: TextView,
                                length: Int,
                                errorMessage: String) : Boolean {
        var ok = true
        // The error shows the min_symbols string followed by the minimum, e.g. " 6" for a short
        // password.
        if (textView.length() < length) {
            ok = false
            textView.error = errorMessage + " " + length
            textView.requestFocus()
        }
        return ok
    }

    private fun checkPrivacyPolicy() : Boolean {
        var ok = true
        val checkBox = requireView().findViewById<CheckBox>(R.id.check_box)
        if (!checkBox.isChecked) {
            ok = false
            showToast(R.string.agreements_error)
        }
        return ok
    }

    private fun checkAgreements() {
        val text = resources.getString(R.string.agreements_link_text)
        val textView = requireView().findViewById<TextView>(R.id.tv_agreements)

        MakeLinks(
                textView,
                Pair(text,
                        View.OnClickListener {
                            // The language segment is read from AppPreferences when the link is
                            // tapped, not when the link is set up.
                            val url = "https://events.example/" + AppPreferences.userPrefLanguage +
                                    "/site/agreement"
                            val i = Intent(Intent.ACTION_VIEW)
                            i.data = Uri.parse(url)
                            startActivity(i)
                        }))
    }

    /**
     * Reads every value from the views at call time. The progress dialog opened below is closed in
     * both Volley listeners.
     */
    private fun signUp() {
        val email = requireView().findViewById<EditText>(R.id.emailField).text.toString()
        val password = EncryptUtils.md5Custom(
                requireView().findViewById<EditText>(R.id.passwordField).text.toString()
        )

        // The password sent is already the md5Custom hash of the typed text. The secret hashes a
        // fixed prefix joined with the raw email and that hash, so the password is computed first.
        val secret = EncryptUtils.md5Custom("SIGNUP_SALT$email$password")
        val request = RegisterRequest()
        request.secret = secret
        request.firstName = requireView().findViewById<EditText>(R.id.firstName).text.toString()
        request.lastName = requireView().findViewById<EditText>(R.id.lastName).text.toString()
        request.email = email
        request.password = password
        request.deviceType = RegisterRequest.DEVICE_TYPE_ANDROID
        request.appName = resources.getString(R.string.app_name)
        request.appLang = AppPreferences.userPrefLanguage
        showProgressDialog("Loading")
        val jsonObjectRequestPOST = JSONObjectRequestPOST("https://events.example/api/user/email-reg", request,
                object : VolleySuccessListener<AuthResponse, JSONObject>() {
                    override fun onResult(response: AuthResponse) {
                        hideProgressDialog()
                        // The response can arrive after the view is destroyed. The dialog is still
                        // hidden, but the rest is skipped because requireView would throw.
                        if (view == null) {
                            return
                        }
                        // Names and email are stored even when the response then turns out to
                        // carry no data.
                        saveProfile()
                        val authData = response.data
                        if (authData == null) {
                            Toast.makeText(activity, "Empty data response", Toast.LENGTH_LONG).show()
                        } else {
                            (activity as OnAuthSuccess)
                                    .onAuthSuccess(authData, SocialNetworkType.EMAIL)
                            // Success is logged only after the host activity has been handed the
                            // auth data.
                            FabricAnalytics.registrationSuccess(FabricAnalytics.getLoginType(
                                    SocialNetworkType.EMAIL))
                        }
                    }
                },
                object : VolleyErrorListener() {
                    override fun onErrorResponse(error: VolleyError?) {
                        val data: ByteArray? = error?.networkResponse?.data
                        hideProgressDialog()
                        // A reply with a body is logged. Only a body containing "Invalid password"
                        // shows a message; other server errors show no toast. A missing network
                        // response is reported as a connection problem.
                        if (data != null) {
                            val body = String(error!!.networkResponse.data)
                            L.d(body)
                            if (body.contains("Invalid password"))
                                showLongToast(R.string.error_sign_up_message)
                        } else {
                            showLongToast("Registration failed, check your connection")
                        }
                        error!!.printStackTrace()
                        FabricAnalytics.registrationError(FabricAnalytics.getLoginType(
                                SocialNetworkType.EMAIL))
                    }
                })
        // A new Volley queue is created for each sign-up. activity!! requires the fragment to
        // still be attached when this runs.
        val mRequestQueue = Volley.newRequestQueue(activity!!)
        mRequestQueue.add(jsonObjectRequestPOST)
    }

    /**
     * Names go both to AppPreferences and, together with the email, into a fresh Profile set on
     * the proxy registered as "profile.proxy".
     */
    private fun saveProfile() {
        AppPreferences.userFirstName = requireView().findViewById<EditText>(R.id.firstName).text.toString()
        AppPreferences.userLastName = requireView().findViewById<EditText>(R.id.lastName).text.toString()
        val profile = Profile()
        profile.firstName = requireView().findViewById<EditText>(R.id.firstName).text.toString()
        profile.lastName = requireView().findViewById<EditText>(R.id.lastName).text.toString()
        profile.email = requireView().findViewById<EditText>(R.id.emailField).text.toString()
        val proxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
        proxy.profile = profile
    }

    /**
     * Passes the typed email on under the "email" key, the same key initView reads, so switching
     * screens keeps what was entered.
     */
    private fun emailLogin() {
        val fragment = EmailLoginFragment.newInstance()
        val bndl = Bundle()
        bndl.putString("email",
                requireView().findViewById<EditText>(R.id.emailField).text.toString())
        fragment.arguments = bndl
        (activity as INavigationFragments).replaceFragment(fragment, false)
    }

    companion object {
        fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }

        fun newInstance(bndl: Bundle): SignUpFragment {
            val fragment = SignUpFragment()
            fragment.arguments = bndl

            return fragment
        }
    }
}
