/*
 * Parses a JSONArray of QR records with the shared Gson instance and writes each QrEntity and its
 * nested User through ORMLite DAOs. After all rows are written it calls the optional refresh
 * listener. That listener must be set before run starts. The Context is held only weakly. If the
 * Context has been collected, nothing is saved and no refresh happens. Parse errors and database
 * errors are logged and not thrown.
 */
package org.brirelia.presentation.ui.activities.event.utils

import android.content.Context
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.android.apptools.OpenHelperManager

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.brirelia.presentation.ui.activities.event.entity.qr.QrEntity
import org.brirelia.presentation.ui.activities.event.entity.qr.User
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

class SaveDataToDbRunnable(private val mResponse: JSONArray, context: Context, private val mEventId: Long) : Runnable {
    private val mWeakReference: WeakReference<Context> = WeakReference(context)
    private var mOnRefreshFragment: OnRefreshFragment? = null

    fun setOnRefreshFragment(onRefreshFragment: OnRefreshFragment) {
        mOnRefreshFragment = onRefreshFragment
    }

    override fun run() {

        try {
            val gson = GsonUtils.getGson()

            // The anonymous TypeToken subclass keeps the element type List<QrEntity> at runtime,
            // which a plain class literal would lose.
            val itemType = object : TypeToken<List<QrEntity>>() {}.type
            val list = gson.fromJson<List<QrEntity>>(mResponse.toString(), itemType)

            saveQrs(list)
        } catch (e: JsonSyntaxException) {
            L.e(e.message)
        }

    }

    private fun saveQrs(list: List<QrEntity>) {
        try {
            // If the Context is gone, the method returns without saving or refreshing.
            if (mWeakReference.get() == null) {
                return
            }
            val openHelperManager = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper::class.java)
            val qrDao = openHelperManager.getDao(QrEntity::class.java)
            val userDao = openHelperManager.getDao(User::class.java)
            for (item in list) {
                // createOrUpdate updates rows whose id already exists, so running again with the
                // same response does not duplicate them.
                qrDao.createOrUpdate(item)
                val user = item.user
                // A QR record without a user stores only the QR row.
                if (user != null) {
                    userDao.createOrUpdate(user)
                }
            }

            // An exception in any write skips this, so a refresh means every row was saved.
            if (mOnRefreshFragment != null) {
                mOnRefreshFragment!!.onRefresh()
            }
        } catch (e: Exception) {
            Log.e(SaveDataToDbRunnable::class.java.simpleName, e.message)
        }

    }
}
