package org.brirelia.presentation.ui.activities.login

import android.content.Context
import android.content.Intent
import android.view.View
import org.brirelia.R
import org.brirelia.app.utils.Utils

/** Tells a guest that the action needs an account and offers to log in. */
object RegisterSnackBar {

    /** [onClickListener] runs before the log-in screen opens (e.g. to remember what to reopen after it). */
    @JvmStatic
    fun showSnackbar(view: View?, context: Context, onClickListener: View.OnClickListener?) {
        Utils.showSnackBar(view, context.getString(R.string.need_login_text), context.getString(R.string.login),
            View.OnClickListener { v ->
                onClickListener?.onClick(v)
                // null is passed so onClickListener does not run a second time.
                startLogin(context, null)
            })
    }

    @JvmStatic
    fun startLogin(context: Context?, onClickListener: View.OnClickListener?) {
        // With no context nothing runs, not even onClickListener.
        if (context == null) return
        onClickListener?.onClick(null)
        val intent = Intent(context, LoginFragmentActivity::class.java)
        // The task is cleared, so log-in becomes the only screen and Back does not lead to the
        // guest screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
