/*
 * Supplies an abstract fragment base that ties a presenter and a Koin scope to the fragment
 * lifecycle and offers shared UI helpers. Subclasses supply the layout id, presenter and scope
 * name. onCreateView inflates the layout, onViewCreated then calls initView, and onPause and
 * onDestroyView forward to the presenter, with onDestroyView also detaching the Koin scope. A
 * Volley request queue is created on first need and is cancelled, stopped and dropped in onDetach.
 * The hosting activity must implement OnFragmentInteractionListener, which the Volley error
 * listener uses to turn off loading.
 */
package org.brirelia.presentation.ui.base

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
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import furniture.expo.R
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.error.ScopeAlreadyExistsException
import org.brirelia.app.common.exceptions.ScopeInitializeException
import org.brirelia.presentation.ui.common.ActionBarMode
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.SystemUtils

abstract class BaseFragment<T: BasePresenter<*>> : Fragment(), BaseView {

    companion object {
        private val TAG = BaseFragment::class.java.simpleName
    }

    /**
     * Layout resource inflated by onCreateView.
     */
    protected abstract val contentView: Int
    abstract val presenter: T
    /**
     * Name of the Koin scope that initScope creates and onDestroyView detaches.
     */
    abstract var scope: String

    protected var progressDialog: ProgressDialog? = null
    /**
     * Set in onAttach and cleared at the end of onDetach, so it is null outside that window.
     */
    protected var mListener: OnFragmentInteractionListener? = null
    /**
     * Created in onCreateView or onViewCreated and released in onDetach, so a reattached fragment
     * gets a new queue.
     */
    protected var requestQueue: RequestQueue? = null

    override val viewContext: Context? get() = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Repeats the creation from onCreateView, so the queue exists here even when a subclass
        // overrides onCreateView without calling super.
        if (requestQueue == null) {
             if(activity == null) throw NullPointerException()
             requestQueue = Volley.newRequestQueue(activity)
        }

        Log.v("baseClassesTag",this::class.java.name)

        // Runs after the queue exists, so subclass setup in initView may issue Volley requests.
        initView(savedInstanceState)
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The presenter is stopped while the view still exists, and the scope is detached only
        // after super returns.
        presenter.onStop()
        super.onDestroyView()
        getKoin().detachScope(scope)
    }

    override fun hideKeyboard() {

    }

    override fun showKeyboard(v: View) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun changeToolbarMode(mode: ActionBarMode) {

    }

    override fun changeTitleToolbar(title: String) {

    }

    override fun showError(errorMessage: String?) {
        showToast(errorMessage)
    }

    /**
     * Creates the Koin scope named by scope; if a scope with that name already exists, the
     * exception is only logged.
     */
    fun initScope() {
        if (scope.isNotBlank()) {
            ScopeInitializeException("The scope was not initialized")
        }
        try{
            getKoin().createScope(scope)
        }catch (e: ScopeAlreadyExistsException){
            Log.e(TAG, e.message)
        }
    }

    /**
     * Throws ClassCastException unless the host implements OnFragmentInteractionListener, so
     * mListener is non-null from here until onDetach.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is OnFragmentInteractionListener) {
            mListener = activity
        } else {
            throw ClassCastException("$activity must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (requestQueue == null) {
            if(activity == null) throw NullPointerException()
            requestQueue = Volley.newRequestQueue(activity)
        }


        return inflater.inflate(contentView, container, false)
    }

    override fun onDetach() {
        // The keyboard is hidden only while a view exists; pending requests are then cancelled
        // before the queue is stopped and released.
        if(view!=null) {
            SystemUtils.hideKeyboard(view)
        }
        clearRequestQueue()
        requestQueue?.stop()
        requestQueue = null
        super.onDetach()
        // Cleared after super.onDetach, so the listener is still set while the superclass
        // detaches.
        mListener = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        System.gc()
    }

    /**
     * Shows the error text in a dialog, calls showNoResults(true) without stub text, which only
     * sets the empty view's color and hides the progress bar, and asks the host to hide its
     * loading indicator.
     */
    open fun getErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                showMessage(getErrorMessage(error))
                showNoResults(true)
                mListener?.showLoading(false)
            }
        }
    }

    /**
     * The object registered as "profile.proxy" must be a ProfileProxy, or the cast throws.
     */
    protected fun loadProfile(): Profile? {
        val proxy = Model.instance().getProxy("profile.proxy")
        return (proxy as ProfileProxy).profile
    }

    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * The filter returns true for every request, so all queued requests are cancelled, each URL
     * being logged first.
     */
    protected fun clearRequestQueue() {
        requestQueue?.cancelAll(RequestQueue.RequestFilter { request ->
            Log.e(tag, "request cancelled : " + request.url)
            true
        })
    }

    /**
     * Uses the activity's fragment manager, not the child one; an unknown tag does nothing, and a
     * detached fragment throws NullPointerException.
     */
    protected fun removeFragment(tag: String) {
        if(activity == null) throw NullPointerException()
        val fragmentManager = activity!!.supportFragmentManager ?: return
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(fragment)
            fragmentTransaction.commit()
        }

    }

    /**
     * Works on the child fragment manager; an unknown tag is ignored.
     */
    protected fun hideFragment(tag: String) {
        val fragmentManager = childFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.hide(fragment)
            fragmentTransaction.commit()
        }
    }

    protected fun showFragment(tag: String) {
        val fragmentManager = childFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.show(fragment)
            fragmentTransaction.commit()
        }
    }

    /**
     * Each call builds a new dialog and overwrites progressDialog, so hideProgressDialog only
     * dismisses the latest one.
     */
    protected fun showProgressDialog(message: String) {
        progressDialog = ProgressDialog(activity)
        if (progressDialog != null) {
            progressDialog!!.setMessage(message)
        }
        progressDialog?.show()
    }

    protected fun hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                // Dismissing can throw IllegalArgumentException once the dialog's window is gone;
                // that case is only logged.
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
     * A null or empty message, or a detached fragment, produces no dialog.
     */
    fun showMessage(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (activity == null) {
            return
        }
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton("Ok", null).create().show()
    }

    override fun showToast(resID: Int) {
        showToast(getString(resID))
    }

    /**
     * Does nothing when detached or when the message is null or empty; showLongToast keeps the
     * same guards.
     */
    override fun showToast(message: String?) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showLongToast(resID: Int) {
        showLongToast(getString(resID))
    }

    override fun showLongToast(message: String?) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Null text leaves the view untouched. Otherwise the TextView is also made visible, which the
     * Spanned and Int overloads do not do. A missing id is ignored here but throws in those
     * overloads.
     */
    protected fun setText(resId: Int, text: String?) {
        if (text == null) return
        val v = view
        if (v != null) {
            val tv = v.findViewById<View>(resId) as TextView? ?: return
            tv.visibility = View.VISIBLE
            tv.text = text
        }
    }

    protected fun setText(resId: Int, text: Spanned?) {
        if (text == null || !checkViewForNull()) {
            return
        }
        if(view == null) throw NullPointerException()
        val tv = view!!.findViewById<View>(resId) as TextView
        tv.text = text
    }

    /**
     * Shows the number as its decimal string, not as a string resource.
     */
    protected fun setText(resId: Int, text: Int) {
        if (!checkViewForNull()) {
            return
        }
        if(view == null) throw NullPointerException()
        val tv = view!!.findViewById<View>(resId) as TextView
        tv.text = text.toString()
    }

    /**
     * Returns an empty string without a view; otherwise the EditText text with leading and
     * trailing characters at or below the space character removed.
     */
    protected fun getEditValue(id: Int): String {
        var value = ""

        if (checkViewForNull()) {
            if (view == null) throw NullPointerException()
            val edit = view!!.findViewById<View>(id) as EditText
            value = edit.text.toString()

            // strip leading and trailing whitespace and control characters
            var start = 0
            var end = value.length - 1
            var leadingSpace = true
            // Walks forward until the first character above space, then walks back from the end.
            // For "\t ab \n", start stops at 2 and end at 3, giving "ab". An all-blank value
            // leaves start past end and yields an empty string.
            while (start <= end) {
                val currentChar = if (leadingSpace) value[start] else value[end]
                if (currentChar <= ' ') {
                    if (leadingSpace)
                        start++
                    else
                        end--
                } else {
                    if (leadingSpace)
                        leadingSpace = false
                    else
                        break
                }
            }
            value = value.subSequence(start, end + 1).toString()
        }
        return value
    }

    protected fun setEditValue(id: Int, value: String?) {
        // A null value or a missing view leaves the field unchanged.
        if (view == null || value == null) {
            return
        }
        if (checkViewForNull()) {
            if(view == null) throw NullPointerException()
            val edit = view!!.findViewById<View>(id) as EditText
            edit.setText(value)
        }
    }

    /**
     * Posts the change to the UI thread. Showing the progress bar also hides the empty-results
     * view. Nothing happens when the layout has no progressBar or the fragment is not added.
     */
    fun showLoading(show: Boolean) {
        val view = view
        if (view != null) {
            val progressView = view.findViewById<View>(R.id.progressBar)
            if (progressView != null && isAdded) {
                activity!!.runOnUiThread {
                    if (show) {
                        progressView.visibility = View.VISIBLE
                        val emptyTextView = this@BaseFragment.view!!.findViewById<View>(android.R.id.empty) as TextView?
                        if (emptyTextView != null) {
                            emptyTextView.visibility = View.GONE
                        }
                    } else {
                        progressView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * The color is applied even when hiding. With show true, loading is turned off and the empty
     * view is shown only when stub text is given; with show false it is hidden.
     */
    @JvmOverloads
    fun showNoResults(show: Boolean, emptyStubText: String? = null, color: Int = Color.WHITE) {
        val view = view
        if (view != null) {
            val emptyTextView = view.findViewById<View>(android.R.id.empty) as TextView?
            if (emptyTextView != null) {
                emptyTextView.setTextColor(color)

                if (show) {
                    showLoading(false)
                    if (emptyStubText != null) {
                        emptyTextView.text = emptyStubText
                        emptyTextView.visibility = View.VISIBLE
                    }
                } else {
                    emptyTextView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Prefers the response body, parsed by encodeErrorMsg, over the exception message. A body that
     * is not the expected JSON yields an empty string, which showMessage then skips.
     */
    protected fun getErrorMessage(error: VolleyError): String? {
        return if (error.networkResponse != null) {
            val data = error.networkResponse.data
            if (data != null) {
                encodeErrorMsg(data)
            } else error.message
        } else {
            error.message
        }
    }

    /**
     * For {"error":{"details":{"error":"Bad input","code":"42"}}} this returns "Bad input(code :
     * 42)". A missing error or details object, invalid JSON, or details lacking either key
     * (getString throws, and the exception is logged) all give an empty string.
     */
    private fun encodeErrorMsg(data: ByteArray): String {
        val error = String(data, Charsets.UTF_8)
        try {
            val jsonError = JSONObject(error)
            val jsonDetail = jsonError.optJSONObject("error")
            if (jsonDetail != null) {
                val details = jsonDetail.optJSONObject("details")
                if (details != null) {
                    val errorCode = if (details.getString("error") == null) "" else details.getString("error")
                    return errorCode + "(code : " + (if (details.getString("code") == null) "" else details.getString("code")) + ")"
                }
            }
        } catch (e: JSONException) {
            L.e(e.toString())
        }

        return ""
    }


    /**
     * The fragment's class name is both its tag and its back-stack name, so findFragmentByTag with
     * that name finds it. This uses the child fragment manager, while addFragment uses the
     * activity's.
     */
    @JvmOverloads
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, containerId: Int = org.brirelia.R.id.fragments_content) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(containerId, fragment, fragment.javaClass.name)
        if (addToBackStack)
            transaction.addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    @JvmOverloads
    fun addFragment(fragment: Fragment, addToBackStack: Boolean, containerId: Int = org.brirelia.R.id.fragments_content) {
        // Throws NullPointerException when the fragment is not attached to an activity.
        if(activity == null) throw NullPointerException()
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.add(containerId, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        transaction.commit()
    }

    private fun checkViewForNull(): Boolean {
        return view != null
    }
}
