/*
 * An AsyncTask holding an Account whose background step returns null and whose finish and cancel
 * hooks do nothing.
 */
package org.brirelia.presentation.ui.activities.login

import android.accounts.Account
import android.os.AsyncTask

class GetGoogleInfoTask(internal var mAccount: Account) : AsyncTask<Void, Void, String>() {

    override fun doInBackground(vararg params: Void): String? {
        return null
    }

    override fun onPostExecute(connections: String) {

    }

    override fun onCancelled() {

    }
}
