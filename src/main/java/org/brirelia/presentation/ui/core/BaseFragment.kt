/*
 * Base class for fragments that need a host listener, a Volley request queue and shared UI helpers
 * for dialogs, toasts, text fields, loading and empty states, error messages and fragment
 * transactions. The host activity must implement OnFragmentInteractionListener. Subclasses supply
 * a layout id through getContentView and set up views in initView, which runs after the layout is
 * inflated and the queue exists. onDetach hides the keyboard, cancels and stops the queue and
 * drops the listener, so requests and callbacks end with the attachment. errorListener feeds
 * failed requests through getErrorMessage into a dialog, the empty state and the listener's
 * loading flag.
 */
package org.brirelia.presentation.ui.core

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley

import furniture.expo.R

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.SystemUtils

/**
 * Activities that contain a BaseFragment must implement the
 * [OnFragmentInteractionListener] interface.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    protected var mListener: OnFragmentInteractionListener? = null
    /**
     * Created on demand in onCreateView or onViewCreated and set to null in onDetach, so a
     * fragment that attaches again gets a new queue.
     */
    protected var requestQueue: RequestQueue? = null

    /**
     * Holds the dialog from the latest showProgressDialog call; hideProgressDialog dismisses only
     * this one.
     */
    protected var progressDialog: ProgressDialog? = null


    protected abstract fun getContentView(): Int
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Fails fast with ClassCastException when the host does not implement the listener, so later
     * code can rely on mListener while attached.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is OnFragmentInteractionListener) {
            mListener = activity
        } else {
            throw ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * activity!! throws if this runs while not attached; whichever of this method and
     * onViewCreated runs first creates the queue.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity!!)
        }
        // Inflate the layout for this fragment
        return inflater.inflate(getContentView(), container, false)
    }

    /**
     * The queue is ensured before initView so subclasses can send requests from initView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity!!)
        }

        Log.v("baseClassesTag", javaClass.name)
        initView(savedInstanceState)
    }

    /**
     * The keyboard is hidden while the view still exists, and requests are cancelled before the
     * queue stops so their responses are not delivered to a detached fragment.
     */
    override fun onDetach() {

        if (view != null) SystemUtils.hideKeyboard(view!!)

        clearRequestQueue()
        requestQueue?.stop()
        requestQueue = null
        super.onDetach()
        mListener = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        System.gc()
    }

    /**
     * The getter builds a new listener on each access. showNoResults(true) with no message only
     * hides the progress bar and leaves the empty view's visibility unchanged.
     */
    open val errorListener: Response.ErrorListener
        get() = object : Response.ErrorListener  {
            override fun onErrorResponse(error: VolleyError)  {
                this@BaseFragment.showMessage(getErrorMessage(error))
                this@BaseFragment.showNoResults(true)

                if (mListener != null) {
                    mListener!!.showLoading(false)
                }
            }
        }

    /**
     * The as cast throws ClassCastException if the proxy registered as "profile.proxy" is not a
     * ProfileProxy.
     */
    protected fun loadProfile() : Profile {
        return (Model.instance().getProxy("profile.proxy")
                as ProfileProxy).profile
    }

    protected fun clearRequestQueue() {
        if (requestQueue != null) {
            // The filter returns true, so every pending request is matched, logged with its URL
            // and cancelled.
            requestQueue!!.cancelAll(RequestQueue.RequestFilter { request ->
                Log.e(tag, "request cancelled : " + request.url)
                true
            })
        }
    }

    /**
     * Uses the activity's fragment manager, where addFragment registers fragments under their
     * class name. Does nothing if no fragment has the tag.
     */
    protected fun removeFragment(tag: String) {
        val fragmentManager = activity!!.supportFragmentManager
        if (fragmentManager != null) {
            val fragment = fragmentManager.findFragmentByTag(tag)
            if (fragment != null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commit()
            }
        }


    }


    /**
     * Looks up the tag in the child fragment manager, where replaceFragment registers fragments,
     * and does nothing if it is absent. showFragment works the same way.
     */
    protected fun hideFragment(tag: String) {
        val fragmentManager = childFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)

        if (fragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.hide(fragment)
            transaction.commit()
        }

    }

    protected fun showFragment(tag: String) {
        val fragmentManager = childFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)

        if (fragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.show(fragment)
            transaction.commit()
        }

    }


    /**
     * Builds a new dialog on each call and keeps it in progressDialog.
     */
    protected fun showProgressDialog(message: String) {
        progressDialog = ProgressDialog(activity)
        if (progressDialog != null) {
            progressDialog!!.setMessage(message)
        }
        if (progressDialog != null) {
            progressDialog!!.show()
        }
    }

    protected fun hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                // An IllegalArgumentException from dismiss is logged instead of propagated.
                try {
                    progressDialog!!.dismiss()
                } catch (e: IllegalArgumentException) {
                    Log.e(BaseFragment::class.java.simpleName, e.toString())
                }

            }
        }
    }

    fun showMessage(resID: Int) {
        showMessage(getString(resID))
    }

    /**
     * Does nothing for a null or empty message or when detached. The single "Ok" button only
     * closes the dialog.
     */
    fun showMessage(message: String?) {
        if (TextUtils.isEmpty(message)) return
        if (activity == null) return
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton("Ok",
                null).create().show()
    }


    fun showToast(resID: Int) {
        showToast(getString(resID))
    }

    /**
     * The short and long toast helpers drop null or empty messages and calls made while detached.
     */
    fun showToast(message: String?) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showLongToast(resID: Int) {
        showLongToast(getString(resID))
    }

    fun showLongToast(message: String?) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only this overload makes the view visible and ignores an id with no TextView. The Spanned
     * and Int overloads cast the lookup result, so they need resId to exist in the layout.
     */
    protected fun setText(resId: Int, text: String?) {
        if (text == null) return
        val view: View? = view
        if (view != null) {
            val textView = view.findViewById<TextView>(resId)
            if (textView != null) {
                textView.visibility = View.VISIBLE
                textView.text = text
            }
        }
    }

    protected fun setText(resId: Int, text: Spanned?) {
        if (text == null) return
        if (checkViewForNull()) {
            (view!!.findViewById<View>(resId) as TextView).text = text
        }
    }

    /**
     * Writes the number's decimal text, for example 42 becomes "42"; it is not treated as a string
     * resource id.
     */
    protected fun setText(resId: Int, text: Int) {
        if (checkViewForNull()) {
            (view!!.findViewById<View>(resId) as TextView).text = text.toString()
        }
    }

    /**
     * Trims every character up to and including a space, so "  ab \n" gives "ab". Returns "" when
     * there is no view.
     */
    protected fun getEditValue(resId: Int): String {
        if (checkViewForNull()) {
            val editTextView = view!!.findViewById<View>(resId) as EditText
            return editTextView.text.toString().trim { it <= ' ' }
        } else {
            return ""
        }
    }

    protected fun setEditValue(resId: Int, value: String?) {
        if (view == null || value == null) return
        if (checkViewForNull()) {
            val editTextView = view!!.findViewById<View>(resId) as EditText
            editTextView.setText(value)
        }
    }

    /**
     * Needs a view with id progressBar and an added fragment. The change is posted to the UI
     * thread, and showing the progress bar also hides the empty view.
     */
    fun showLoading(show: Boolean) {
        if (view == null) {
            return
        }
        val progressBar = view!!.findViewById<View>(R.id.progressBar)
        if (progressBar != null && isAdded) {
            activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    if (show) {
                        progressBar.visibility = View.VISIBLE
                        val emptyView = view!!.findViewById<TextView>(
                                android.R.id.empty)
                        emptyView?.visibility = View.GONE
                    } else {
                        progressBar.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * The text color is applied in every case. With show true and a null message, only the loading
     * state is cleared.
     */
    @JvmOverloads
    fun showNoResults(show: Boolean, message: String? = null, textColor: Int = Color.WHITE) {
        if (view == null) {
            return
        }
        val emptyView = view!!.findViewById<TextView>(android.R.id.empty) ?: return
        emptyView.setTextColor(textColor)
        if (show) {
            showLoading(false)
            if (message == null) {
                return
            }
            emptyView.text = message
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }

    }


    /**
     * Prefers the parsed response body. When there is no network response or no body, it uses the
     * VolleyError message, which may be null.
     */
    protected fun getErrorMessage(error: VolleyError): String? {
        var msg: String? = null
        if (error.networkResponse != null) {
            val data = error.networkResponse.data
            msg = if (data != null) encodeErrorMsg(data) else error.message
        } else {
            msg = error.message
        }

        return msg
    }

    /**
     * Expects a body like {"error":{"details":{"error":"Not found","code":"404"}}}, which gives
     * "Not found(code : 404)". If either inner key is missing, getString throws JSONException,
     * which is caught, and the result is "". A body without the nested objects, or one that is not
     * JSON, also gives "", and showMessage then shows nothing.
     */
    private fun encodeErrorMsg(data:ByteArray):String {
        var encodeErrorMsg:String = ""
        val jsonString = data.toString(charset = Charsets.UTF_8)
        try {
            val jsonErrError = JSONObject(jsonString)
            val jsonError = jsonErrError.optJSONObject("error")
            if (jsonError != null) {
                val jsonDetails = jsonError.optJSONObject("details")
                if (jsonDetails != null) {
                    encodeErrorMsg = (if (jsonDetails.getString("error") == null) "" else jsonDetails.getString("error")) +
                            "(code : " + (if (jsonDetails.getString("code") == null) "" else jsonDetails.getString("code")) + ")"
                }
            }
        } catch (e: JSONException) {
            L.e(e.toString())
        }

        return encodeErrorMsg
    }

    /**
     * Replaces content in the child manager. The fragment's class name is both its tag and its
     * back-stack name, so hideFragment and showFragment can find it by that name.
     */
    @JvmOverloads
    fun replaceFragment(fragment: Fragment, addToBackStack:Boolean, containerId: Int = org.brirelia.R.id.fragments_content) {

        val fragmentManager: FragmentManager = this.childFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(containerId, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            ft.addToBackStack(fragment.javaClass.name)
        }
        ft.commit()
    }

    /**
     * Unlike replaceFragment, this adds to the activity's manager under the class name, so
     * removeFragment can find it. It returns early when detached.
     */
    @JvmOverloads
    fun addFragment(fragment: Fragment, addToBackStack:Boolean, containerId: Int = org.brirelia.R.id.fragments_content)
    {
        if (activity == null) return
        val fragmentManager = activity!!.supportFragmentManager
        if (fragmentManager != null) {
            val ft = fragmentManager.beginTransaction()
            if (ft != null) {
                ft.add(containerId, fragment, fragment.javaClass.name)
                if (addToBackStack) {
                    ft.addToBackStack(fragment.javaClass.name)
                }
                ft.commit()
            }
        }
    }

    private fun checkViewForNull(): Boolean {
        if (view == null) {
            return false
        }
        return true
    }
}
