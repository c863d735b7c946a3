/*
 * Base for dialog fragments that implement BaseView. The subclass builds its presenter in
 * initPresenter, which runs in onViewCreated just before presenter.onStart. presenter.onStop runs
 * in onDestroyView, so the presenter's start and stop follow the view's lifetime. On every resume,
 * the dialog window is sized to full width and to the height of its content. Errors and toasts use
 * the fragment's context and skip null or blank text.
 */
package org.brirelia.presentation.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.brirelia.R
import org.brirelia.presentation.ui.common.ActionBarMode

abstract class BaseDialog<T : BasePresenter<*>> : DialogFragment(), BaseView {

	abstract val presenter: T
    abstract fun initPresenter()

    override val viewContext: Context? get() = context

    override fun onResume() {
        super.onResume()
        // Both the dialog and its window are null-checked, so the sizing is skipped when either
        // one is missing.
        dialog?.let {
            it.window?.let { window ->
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This must come before presenter.onStart on the line after super, because that call uses
        // the presenter this method sets up.
        initPresenter()
        super.onViewCreated(view, savedInstanceState)
        presenter.onStart()
    }

    override fun onDestroyView() {
        presenter.onStop()
        super.onDestroyView()
    }

    override fun showError(errorMessage: String?) {
        if(errorMessage == null || errorMessage.isBlank()) return
        // context!! throws if the fragment is no longer attached when an error is shown.
        AlertDialog.Builder(context!!)
            .setTitle(R.string.error)
            .setMessage(errorMessage)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun showToast(message: String?) {
        if(message == null || message.isBlank()) return
        Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(resID: Int) {
        // getString needs the fragment to be attached to resolve the resource.
        val text = getString(resID)
        showToast(text)
    }

    override fun showLongToast(message: String?) {
        if(message == null || message.isBlank()) return
        Toast.makeText(context!!, message, Toast.LENGTH_LONG).show()
    }

    override fun showLongToast(resID: Int) {
        val text = getString(resID)
        showLongToast(text)
    }

    override fun showKeyboard(v: View) {
        //do nothing
    }

    override fun hideKeyboard() {
        //do nothing
    }

    override fun showLoading() {
        //do nothing
    }

    override fun hideLoading() {
        //do nothing
    }

    override fun changeToolbarMode(mode: ActionBarMode) {
        //do nothing
    }

    override fun changeTitleToolbar(title: String) {
        //do nothing
    }

}
