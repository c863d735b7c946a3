/*
 * Runs the login screen. It shows LoginFragment on creation and passes activity results on to it.
 * After authentication (onAuthSuccess) or a confirmed code (onSuccessCode), it fetches the user's
 * profile over Volley. The profile listener stores the profile in the shared "profile.proxy" and
 * opens the dashboard. If the profile request fails, the dashboard is still opened, but without a
 * profile. openDashBoard continues only when a token is stored: it registers the FCM token, starts
 * the chat service, launches MainActivity and finishes this activity.
 */
package org.brirelia.presentation.ui.activities.login

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil

import org.json.JSONObject
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.app.AndroidApplication
import org.brirelia.data.entity.authenticate.AuthData
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.BaseActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.chat.base.XmmpService
import org.brirelia.presentation.ui.activities.profile.fragment.api.ProfileJSONRequest
import org.brirelia.presentation.ui.core.BaseFragment
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.fabricanalytics.FabricAnalytics
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.L

class LoginFragmentActivity : BaseActivity(), OnFragmentInteractionListener, OnAuthSuccess, OnSuccessCodeListener {
    private var loginFragment: LoginFragment? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * Each read of this property builds a new listener, which loadUserProfile hands to the
     * request. On success, the stored user id overwrites the response id, and the profile is saved
     * on the proxy before the dashboard opens.
     */
    private val profileListener: VolleySuccessListener<org.brirelia.presentation.ui.profile.model.Profile, JSONObject>
        get() = object: VolleySuccessListener<org.brirelia.presentation.ui.profile.model.Profile, JSONObject>() {
            override fun onResult(response: org.brirelia.presentation.ui.profile.model.Profile) {
                response.id = AppPreferences.userId
                val proxy = Model.instance().getProxy(
                        "profile.proxy") as ProfileProxy
                proxy.profile = response
                proxy.saveProfile(response)
                openDashBoard(response)
                // The avatar sync runs only when both URLs are non-null and differ. The stored
                // avatar URL wins, and blank names are filled from preferences before the profile
                // is posted. The task runs after openDashBoard has already started MainActivity.
                if (response.avatarUrl != null && AppPreferences.userAvatarUrl != null && response.avatarUrl != AppPreferences.userAvatarUrl) {
                    object: AsyncTask<Void, Void, Void>() {
                        override fun doInBackground(vararg objects: Void): Void? {
                            // Reads back the profile that was just set on the proxy, not the
                            // response object.
                            val proxy = Model.instance().getProxy(
                                    "profile.proxy") as ProfileProxy
                            val profile = proxy.profile
                            profile!!.avatarUrl = AppPreferences.userAvatarUrl
                            if (TextUtils.isEmpty(profile.firstName)) {
                                profile.firstName = AppPreferences.getUserFirstName()
                            }
                            if (TextUtils.isEmpty(profile.lastName)) {
                                profile.lastName = AppPreferences.getUserLastName()
                            }
                            AndroidApplication.poster.updateProfile(profile)
                            return null
                        }
                    }.execute()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so that it applies to everything inflated
        // afterwards.
        setTheme(R.style.CustomActionBarThemeToolbar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_layout)

        startLogin()
    }

    /**
     * Back first walks back through the fragment stack, for example from reset password to email
     * login, and closes the activity only when the stack is empty.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Results arrive at the activity, so they are forwarded to the login fragment when one exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (null != loginFragment) {
            loginFragment!!.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        GoogleAnalytics.getInstance(this).reportActivityStart(this)
    }

    override fun onStop() {
        super.onStop()
        GoogleAnalytics.getInstance(this).reportActivityStop(this)
    }

    /**
     * This is the legacy dialog factory. It returns null for unknown ids, and also for the Play
     * Services id when the services are available.
     */
    @SuppressWarnings("deprecation")
    override fun onCreateDialog(id: Int): Dialog? {
        if (id == LoginFragmentActivity.DIALOG_PROGRESS) {
            val dialog = ProgressDialog(this@LoginFragmentActivity)
            dialog.setCancelable(true)
            dialog.setMessage(resources.getString(R.string.loading))
            return dialog
        } else if (id == LoginFragmentActivity.DIALOG_GET_GOOGLE_PLAY_SERVICES) {
            val available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this@LoginFragmentActivity)
            if (available != ConnectionResult.SUCCESS) {
                return AlertDialog.Builder(this).setMessage(R.string.plus_generic_error).setCancelable(true).create()
            }
        }
        return null
    }

    /**
     * The progress dialog is created lazily on first use. An IllegalArgumentException from showing
     * or dismissing it is logged instead of crashing.
     */
    override fun showLoading(isShow: Boolean) {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
            }
            if (isShow) {
                showDialog()
            } else {
                dismissDialog()
            }
        } catch (ex: IllegalArgumentException) {
            Log.e(LoginFragmentActivity::class.java.simpleName, ex.toString())
        }

    }

    override fun onFragmentInteraction(id: Int, args: Bundle) {
    }

    /**
     * The login event is recorded first. If the token or the user id is null, nothing else happens
     * and the user stays on the login screen.
     */
    override fun onAuthSuccess(data: AuthData, loginType: Int) {
        FabricAnalytics.loginSuccess(FabricAnalytics.getLoginType(loginType))
        val token = data.token
        val userId = data.userId
        if (token != null && userId != null) {
            handleAuth(token, userId)
        }
    }

    /**
     * Uses the user id already in preferences. If none is stored, no request is made and the
     * loading dialog stays visible.
     */
    override fun onSuccessCode() {
        showLoading(true)
        AppPreferences.userId?.let { loadUserProfile(it, AppPreferences.getUserPrefLanguage()) }
    }

    /**
     * Credentials are written before the profile request so that openDashBoard's token check
     * passes. Without this, the dashboard would never open.
     */
    private fun handleAuth(token: String, userId: Int) {
        AppPreferences.token = token
        AppPreferences.userId = userId.toString()
        AppPreferences.setUserLoggedIn(true)
        AppPreferences.setFirstTimeOpenApp(false)
        AppPreferences.enableNotifications(true)
        val language = AppPreferences.getUserPrefLanguage()
        loadUserProfile(userId.toString(), language)
    }

    /**
     * The error is logged only when it carries a message. Either way the flow continues to the
     * dashboard with a null profile, so a failed profile fetch does not block login.
     */
    private fun getErrorListener(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            val message = error?.message
            if (message != null) {
                error.stackTrace
                L.d(message)
                error.printStackTrace()
            }
            openDashBoard(null)
        }
    }

    private fun hideProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (ex: IllegalArgumentException) {
                    Log.e(BaseFragment::class.java.simpleName, ex.toString())
                }
            }
        }
    }

    private fun startLogin() {
        loginFragment = LoginFragment.getInstance()
        replaceFragment(loginFragment!!, false)
    }

    private fun loadUserProfile(userId: String, lang: String?) {
        // A new Volley queue is created for every call.
        val request = ProfileJSONRequest(this, userId, TrainesConfig.COMPANY_ID,
                                         profileListener, getErrorListener()
        )
        val mRequestQueue = Volley.newRequestQueue(this@LoginFragmentActivity)
        // Add the request to the RequestQueue.
        mRequestQueue.add(request)
    }

    /**
     * Loading is hidden before the token check. With no stored token, the method returns and the
     * activity stays open.
     */
    private fun openDashBoard(profile: org.brirelia.presentation.ui.profile.model.Profile?) {
        showLoading(false)
        if (AppPreferences.token == null) {
            return
        }
        Utils.sendRegTokenFCM()
        initXmppService()
        hideProgressDialog()
        val mainActivity = Intent(this@LoginFragmentActivity, MainActivity::class.java)
        // The profile extra may be null when it comes from the error path. finish() removes the
        // login screen from the back stack.
        mainActivity.putExtra("PROFILE_TAG", profile)
        mainActivity.putExtra(IS_FIRST_LOGIN, true)
        startActivity(mainActivity)
        finish()
    }

    private fun initXmppService() {
        startService(Intent(this@LoginFragmentActivity, XmmpService::class.java))
    }

    /**
     * Callers go through showLoading, which creates progressDialog first, so the assertion holds.
     * The isFinishing guard skips showing a dialog on a closing activity.
     */
    private fun showDialog() {
        if (!isFinishing) {
            progressDialog!!.show()
        }
    }

    private fun dismissDialog() {
        if (!isFinishing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * The first two values are dialog ids handled by onCreateDialog. IS_FIRST_LOGIN is the key of
     * the extra put on the MainActivity intent.
     */
    companion object {
        const val DIALOG_PROGRESS = 0
        const val DIALOG_GET_GOOGLE_PLAY_SERVICES = 1
        const val IS_FIRST_LOGIN = "IS_FIRST_LOGIN"
    }
}
