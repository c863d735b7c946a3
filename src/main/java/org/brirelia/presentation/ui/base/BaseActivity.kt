/*
 * Base for activities that host fragment navigation and own a Koin scope named by the subclass's
 * scope value. onCreate builds the fragment navigator from the injected navigator wrapper and
 * creates the scope. onStop detaches the scope, and onRestart creates it again. The navigator is
 * handed to the holder in onResume and removed in onPause, so the holder keeps this activity's
 * navigator only between those two calls. The message methods show a dialog or a toast and ignore
 * null or blank text. The other view hooks do nothing here and are left for subclasses to
 * override.
 */
package org.brirelia.presentation.ui.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.error.ScopeAlreadyExistsException
import org.brirelia.R
import org.brirelia.app.common.exceptions.ScopeInitializeException
import org.brirelia.app.navigation.NavigatorListener
import org.brirelia.presentation.ui.common.ActionBarMode
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.android.SupportFragmentNavigator

abstract class BaseActivity<T : BasePresenter<*>> : AppCompatActivity(), BaseView, NavigatorListener {

	companion object {
		private val TAG = BaseActivity::class.java.simpleName
	}

	abstract var scope: String
	abstract val presenter: T

	private lateinit var fragmentNavigator : SupportFragmentNavigator

	override val viewContext: Context
		get() = this

	//inject
	private val navigatorHolder: NavigatorHolder by inject()
	private val navigator: org.brirelia.app.navigation.SupportFragmentNavigator by inject()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The activity is passed as the NavigatorListener. The result must be stored here, because
		// onResume reads the lateinit field and would throw if it had not been set.
		fragmentNavigator = navigator.initNavigator(supportFragmentManager, this)
		// scope is abstract, so a subclass must supply its name by the time onCreate runs.
		initScope()
	}

	override fun onRestart() {
		super.onRestart()
		// onStop detaches the scope, so it is created again here before the activity comes back to
		// the foreground.
		initScope()
	}

	override fun onResume() {
		super.onResume()
		navigatorHolder.setNavigator(fragmentNavigator)
	}

	override fun onPause() {
		// The presenter is notified before the navigator is released and before super.onPause
		// runs.
		presenter.onPause()
		navigatorHolder.removeNavigator()
		super.onPause()
	}

	override fun onStop() {
		presenter.onStop()
		super.onStop()
		if (scope.isBlank()) {
			// the exception is only created, not thrown
			ScopeInitializeException("The scope was not initialized")
			return
		}
		// This pairs with initScope in onCreate and onRestart, so the scope stays open only from
		// creation or restart until the next stop.
		getKoin().detachScope(scope)
	}

	override fun showError(errorMessage: String?) {
		if(errorMessage == null || errorMessage.isBlank()) return
		AlertDialog.Builder(this)
			.setTitle(R.string.error)
			.setMessage(errorMessage)
			.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
			.show()
	}

	override fun showToast(message: String?) {
		if(message == null || message.isBlank()) return
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
	}

	override fun showToast(resID: Int) {
		val text = getString(resID)
		// Text loaded from a resource goes through the same blank check as text passed in
		// directly.
		showToast(text)
	}

	override fun showLongToast(message: String?) {
		if(message == null || message.isBlank()) return
		Toast.makeText(this, message, Toast.LENGTH_LONG).show()
	}

	override fun showLongToast(resID: Int) {
		val text = getString(resID)
		showLongToast(text)
	}

	override fun showKeyboard(v: View) {
		//do nothing
	}

	override fun hideKeyboard(){
		//do nothing
	}

	override fun showLoading() {
		//do nothing
	}

	override fun hideLoading() {
		//do nothing
	}

	override fun showSystemMessage(message: String) {
		showToast(message)
	}

	override fun changeToolbarMode(mode: ActionBarMode) {
		//do nothing
	}

	override fun changeTitleToolbar(title: String) {
		//do nothing
	}

	override fun currentScreen(screenKey: String) {
		//do nothing
	}

	override fun exit() {
        finish()
	}

	private fun initScope() {
		// A blank name skips scope creation entirely.
		if (scope.isBlank()) {
			// the exception is only created, not thrown
			ScopeInitializeException("The scope was not initialized")
			return
		}
        try {
            getKoin().createScope(scope)
        } catch (e: ScopeAlreadyExistsException) {
            Log.e(TAG, e.message)
        }
	}
}
