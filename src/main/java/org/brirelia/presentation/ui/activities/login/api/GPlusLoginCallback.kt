/*
 * Runs a Google Plus sign-in through a GoogleApiClient and reports the outcome to the inherited
 * callbackInterface. call() builds and connects the client. onConnected reads the current person,
 * and saveLoginPreference stores that profile in AppPreferences. retieveGPlus then fetches an
 * OAuth token on a background AsyncTask and calls onComplete with SocialNetworkType.GOOGLE, or
 * onError. Connection failures that have a resolution launch a system screen, so the hosting
 * Activity must pass its activity results to onResult(requestCode, resultCode, data), which
 * reconnects the client and restarts the flow. The context is held weakly and is cast to Activity
 * whenever a screen is started.
 */
package org.brirelia.presentation.ui.activities.login.api

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.plus.People
import com.google.android.gms.plus.Plus
import com.google.android.gms.plus.model.people.Person

import java.lang.ref.WeakReference

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.login.SocialNetworkType
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil

/**
 * One instance is its own connection listener, failure listener and people-load listener, so it
 * owns the whole sign-in round trip. The client field stays null until call() runs, and later
 * methods dereference it with !!, so call() must come first.
 */
class GPlusLoginCallback(context: Context) : LoginCallback<Person>(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    ResultCallback<People.LoadPeopleResult> {
    private var mClient: GoogleApiClient? = null
    private val mWeakReferenceContext: WeakReference<Context>

    init {
        mWeakReferenceContext = WeakReference(context)
    }

    /**
     * save g plus account info to preferences
     * @param person logged profile
     */
    override fun saveLoginPreference(person: Person) {
        // The context must still be alive here. Without GET_ACCOUNTS only onError is reported and
        // no profile is saved, because the account name below cannot be read.
        val context = mWeakReferenceContext.get()!!
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            callbackInterface?.onError()
            return
        }
        AppPreferences.setGoogleSignInUserId(person.id)
        AppPreferences.setUserFirstName(person.name.givenName)
        AppPreferences.setUserLastName(person.name.familyName)
        AppPreferences.enableNotifications(true)
        // The account name is the email of the connected account. It is read again below and used
        // as the account for the token request.
        AppPreferences.setEmail(Plus.AccountApi.getAccountName(mClient))
        AppPreferences.setUserAvatarUrl(person.image.url)

        val accountName = Plus.AccountApi.getAccountName(mClient)
        retieveGPlus(accountName)
    }

    /**
     * trigger sign in activity from google app
     */
    fun call() {

        // If the context has already been collected, no client is built and no callback fires.
        if (mWeakReferenceContext.get() != null) {
            val context = mWeakReferenceContext.get()!!

            mClient = GoogleApiClient.Builder(context)
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addScope(Plus.SCOPE_PLUS_PROFILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build()
            mClient!!.connect()
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        // Only failures that have a resolution are acted on. The resolution screen's result comes
        // back through onResult with REQUEST_CODE_RESOLVE_ERR.
        if (result.hasResolution()) {
            try {
                if (mWeakReferenceContext.get() != null)
                    // The weakly held context must be an Activity for this cast to succeed.
                    result.startResolutionForResult(mWeakReferenceContext.get() as Activity, REQUEST_CODE_RESOLVE_ERR)
            } catch (e: IntentSender.SendIntentException) {
                // If the resolution intent cannot be sent, a fresh connect attempt is made
                // instead.
                mClient!!.connect()
            }

        }
    }

    override fun onConnected(connectionHint: Bundle?) {
        if (mClient!!.isConnected) {
            // The visible-people result goes to onResult(LoadPeopleResult), which does nothing.
            // The profile is taken from getCurrentPerson instead.
            Plus.PeopleApi.loadVisible(mClient, null).setResultCallback(this)

            if (Plus.PeopleApi.getCurrentPerson(mClient) != null) {
                val currentPerson = Plus.PeopleApi.getCurrentPerson(mClient)
                if (currentPerson != null) {
                    saveLoginPreference(currentPerson)
                } else {
                    callbackInterface?.onError()
                }
            }
        }
    }

    /**
     * retrieve g plus access token
     * @param account account email
     */
    private fun retieveGPlus(account: String) {

        val task = object : AsyncTask<Void, Void, String>() {

            // GoogleAuthUtil.getToken blocks, so it runs off the main thread. Any failure leaves
            // token null.
            override fun doInBackground(vararg params: Void): String? {
                var token: String? = null

                try {
                    if (mWeakReferenceContext.get() != null)
                        token = GoogleAuthUtil.getToken(
                                mWeakReferenceContext.get(), account,
                                "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email"
                        )
                } catch (e: UserRecoverableAuthException) {
                    // When consent is required, the consent screen is started with
                    // MY_ACTIVITYS_AUTH_REQUEST_CODE. The token is still null, so onPostExecute
                    // reports onError. If the user then accepts, onResult reconnects and the whole
                    // flow runs again.
                    e.printStackTrace()
                    if (mWeakReferenceContext.get() != null) {
                        (mWeakReferenceContext.get() as Activity).startActivityForResult(e.intent, MY_ACTIVITYS_AUTH_REQUEST_CODE)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return token
            }

            override fun onPostExecute(authToken: String?) {
                // This runs on the main thread. With no callback attached, the token is dropped
                // without being saved.
                if (callbackInterface == null) {
                    return
                }

                if (authToken != null) {
                    AppPreferences.setGoogleSignInToken(authToken)
                    callbackInterface!!.onComplete(SocialNetworkType.GOOGLE)
                } else {
                    callbackInterface!!.onError()
                }
            }
        }

        task.execute()
    }

    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onResult(loadPeopleResult: People.LoadPeopleResult) {

    }

    /**
     * The hosting Activity must call this from its activity-result handling. For example,
     * requestCode 3 with RESULT_OK reconnects, while 3 with RESULT_CANCELED shows a toast only
     * when the device is offline.
     */
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if ((requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) && resultCode == Activity.RESULT_OK) {
            // The connect call is skipped while the client is already connected or still
            // connecting, so no second attempt starts.
            if (!mClient!!.isConnected) {
                if (!mClient!!.isConnecting) {
                    mClient!!.connect()
                }
            }
        }

        if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == Activity.RESULT_OK) {
            mClient!!.connect()

        }

        if (requestCode == REQUEST_CODE_RESOLVE_ERR
                && resultCode == Activity.RESULT_CANCELED) {
            if (mWeakReferenceContext.get() != null && !OnlineUtil.isOnline) {
                showErrorMessage()
            }
        }

        if (requestCode == MY_ACTIVITYS_AUTH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mClient!!.connect()
        }
    }

    private fun showErrorMessage() {

        Toast.makeText(mWeakReferenceContext.get(), R.string.no_google_or_internet_connection, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * These request codes tell onResult which launched screen produced a result.
         */
        const val REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2
        const val REQUEST_CODE_SIGN_IN = 5
        const val REQUEST_CODE_RESOLVE_ERR = 3
        const val MY_ACTIVITYS_AUTH_REQUEST_CODE = 4
    }
}
