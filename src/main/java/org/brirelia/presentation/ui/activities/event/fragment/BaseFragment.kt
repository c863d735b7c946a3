/*
 * Base for fragments that inflate a layout chosen by the subclass, bind its views with
 * ButterKnife, then call initView from onViewCreated. It obtains an ORMLite DatabaseHelper through
 * OpenHelperManager on first use and releases it in onDestroy, and it unbinds the views in
 * onDestroyView. It also offers shared helpers for subclasses: setting TextView text by id,
 * toasts, one progress dialog, removing a fragment by tag, and a Volley error listener that logs
 * server error bodies.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

import com.android.volley.Response
import com.android.volley.VolleyError
import com.j256.ormlite.android.apptools.OpenHelperManager

import kotlin.text.Charsets

import org.brirelia.R
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

abstract class BaseFragment : Fragment() {
    /**
     * Layout resource id inflated in onCreateView.
     */
    protected abstract val contentView: Int

    /**
     * Runs from onViewCreated, after the layout is inflated and bound, so bound views can be used
     * here.
     */
    protected abstract fun initView(savedInstanceState: Bundle?)
    /**
     * Set only when inflation and binding succeed; onDestroyView releases it.
     */
    private var unbinder: Unbinder? = null
    /**
     * Null until the helper getter first runs while attached, and null again after onDestroy
     * releases it.
     */
    private var databaseHelper: DatabaseHelper? = null
    private var progressDialog: ProgressDialog? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View? = null
        try {
            view = inflater.inflate(contentView, container, false)
            unbinder = ButterKnife.bind(this, view)
        } catch (e: InflateException) {
            Log.e(BaseFragment::class.java.simpleName, "onCreateView : $e")
            // On an inflation failure this falls back to the default Fragment view, and unbinder
            // stays unset.
            view = super.onCreateView(inflater, container, savedInstanceState)
        }
        return view
    }

    protected fun removeFragment(tag: String) {
        // Returns without doing anything when the fragment has no manager or no fragment carries
        // the tag.
        val fragmentManager = this.fragmentManager ?: return
        val fragment = fragmentManager.findFragmentByTag(tag) ?: return
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
    }

    protected fun showToast(message: String) {
        // Every message is shown with the "error : " prefix.
        Toast.makeText(activity, "error : $message", Toast.LENGTH_SHORT).show()
    }

    protected fun setText(resId: Int, text: String?) {
        // A null text leaves the view unchanged. Both overloads need the fragment's view to exist,
        // since view!! throws before onCreateView or after onDestroyView.
        if (text == null) return
        (view!!.findViewById<View>(resId) as TextView).text = text
    }

    /**
     * Shows the number itself as text rather than treating it as a string resource id.
     */
    protected fun setText(resId: Int, text: Int) {
        (view!!.findViewById<View>(resId) as TextView).text = text.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (unbinder != null) unbinder!!.unbind()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (databaseHelper != null) {
            // Releases the reference taken in the helper getter. The field is cleared, so a later
            // onDestroy does not release it again.
            OpenHelperManager.releaseHelper()
            databaseHelper = null
        }
    }

    /**
     * Each access builds a new listener, and both branches act only while the fragment is added. A
     * server reply body is logged as UTF-8, and a message containing the host lookup failure text
     * shows the no-connection toast.
     */
    protected val errorListener: Response.ErrorListener
        protected get() = object : Response.ErrorListener {
            override fun onErrorResponse(e: VolleyError?) {
                if (isAdded && e?.networkResponse != null) {
                    L.e(String(e.networkResponse.data, Charsets.UTF_8))
                }
                if (isAdded && e != null && e.message != null) {
                    L.d(e.message)
                    if (!TextUtils.isEmpty(e.message)) {
                        if (e.message!!.contains("No address associated with hostname")) {
                            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                        }
                    }
                    e.stackTrace
                    e.printStackTrace()
                }
            }
        }
    protected val helper: DatabaseHelper?
        protected get() {
            val activity = activity
            // Returns the cached helper when one exists. Otherwise it creates a helper only while
            // an activity is attached, so an unattached fragment with no cache gets null.
            if (databaseHelper == null && activity != null) {
                databaseHelper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
            }
            return databaseHelper
        }

    protected fun showProgressDialog(message: String) {
        // Each call creates a new dialog and overwrites the field, so hideProgressDialog can
        // dismiss only the latest one.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
    }

    protected fun hideProgressDialog() {
        // Does nothing when no dialog was created or it is no longer showing.
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
    }
}
