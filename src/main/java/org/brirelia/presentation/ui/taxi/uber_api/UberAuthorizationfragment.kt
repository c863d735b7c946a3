/*
 * Runs Uber's authorization-code sign-in inside a WebView built in code, then forwards the
 * returned code to the app's server. onCreateView loads the authorize URL with the client id from
 * resources and REDIRECT_URI. The WebViewClient inspects each navigation. When a URL starts with
 * REDIRECT_URI and carries a code query parameter, it stops that load and calls checkToken.
 * checkToken posts the code as JSON through the shared RequestQueueUtil queue with the app's auth
 * headers. On success it finishes the hosting activity, and on failure it logs the error and shows
 * a toast.
 */
package org.brirelia.presentation.ui.taxi.uber_api

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiApiContract
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil

/**
 * Uber sign-in: shows Uber's login page and, when Uber redirects back with a code,
 * hands the code to the server (check_uber_token) and closes the screen.
 */
class UberAuthorizationfragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The code is parsed from every URL, but it is acted on only when the URL also
                // starts with the redirect prefix.
                val code = Uri.parse(url).getQueryParameter("code")
                if (url.startsWith(REDIRECT_URI) && code != null) {
                    checkToken(code)
                    // Returning true keeps the WebView from navigating to the redirect address.
                    // Every other URL returns false and loads normally.
                    return true
                }
                return false
            }
        }
        // Both values are percent-encoded as query parameters. The redirect sent here must begin
        // with the same string the client checks, or the code is never caught.
        webView.loadUrl(AUTHORIZE_URL + "?response_type=code&client_id=" + Uri.encode(getString(R.string.uber_client_id)) +
                "&redirect_uri=" + Uri.encode(REDIRECT_URI))
        return webView
    }

    private fun checkToken(code: String) {
        val body = JSONObject().put("code", code)
        val request = object : JsonObjectRequest(Request.Method.POST, CallTaxiApiContract.CHECK_UBER_TOKEN_REQUEST, body,
                { activity?.finish() },
                { error ->
                    Log.e(TAG, error.toString())
                    // isAdded guards the toast because the error can arrive after the fragment has
                    // been detached from its activity.
                    if (isAdded) Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                }) {
            // orEmpty turns a missing token into an empty USER-AUTH value, since the header map
            // holds non-null strings.
            override fun getHeaders(): MutableMap<String, String> = hashMapOf(
                    "USER-AUTH" to AppPreferences.getToken().orEmpty(),
                    "APP-ID" to TrainesConfig.APP_ID.toString(),
                    "APP-VERSION" to "")
        }
        RequestQueueUtil.addRequest(requireContext(), request)
    }

    companion object {
        @JvmField
        val TAG: String = UberAuthorizationfragment::class.java.simpleName
        private const val AUTHORIZE_URL = "https://login.uber.com/oauth/v2/authorize"
        private const val REDIRECT_URI = "https://api.rides.example/uber/redirect"
    }
}
