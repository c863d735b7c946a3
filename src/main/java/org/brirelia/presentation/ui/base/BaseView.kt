/*
 * Lists what a presenter can ask of its screen: loading and error display, toasts by text or
 * resource id, toolbar mode and title, keyboard control, and its context.
 */
package org.brirelia.presentation.ui.base

import android.content.Context
import android.view.View
import org.brirelia.presentation.ui.common.ActionBarMode

interface BaseView {

    fun showLoading()

    fun hideLoading()

    fun showError(errorMessage: String?)

    fun showToast(message: String?)

    fun showToast(resID: Int)

    fun showLongToast(resID: Int)

    fun showLongToast(message: String?)

    fun changeToolbarMode(mode: ActionBarMode)

    fun changeTitleToolbar(title: String)

    fun hideKeyboard()

    fun showKeyboard(view: View)

    val viewContext: Context?
}
