/*
 * Declares presenter lifecycle hooks; BaseFragment invokes onPause and onStop.
 */
package org.brirelia.presentation.ui.base

interface BasePresenter<T> {

    var view: T

    fun onStart(content: String="")

    fun onPause()

    fun onStop()
}
