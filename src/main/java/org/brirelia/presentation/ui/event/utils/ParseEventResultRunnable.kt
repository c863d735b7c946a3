/*
 * Turns a server JSON response into CompanyEvents with Gson and, when it holds an events list,
 * starts a background thread that stores the list and then reports it through ShowResultListener.
 * The my-list flag chooses SaveMyEventsThread or SaveEventsThread; isFromCache is only passed
 * along to the listener. Nothing is reported when the activity is null, parsing fails or the list
 * is absent.
 */
package org.brirelia.presentation.ui.event.utils

import android.app.Activity
import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import org.brirelia.presentation.ui.activities.event.fragment.entity.CompanyEvents
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.utils.GsonUtils

class ParseEventResultRunnable(
    private val mShowResultListener: ShowResultListener,
    private val mActivity: Activity?,
    private val mResponse: JSONObject,
    private val mIsMyListFragment: Boolean,
    private val isFromCache: Boolean
) : Runnable {
    override fun run() {
        // A null activity ends the work at once, since both save threads need it for the database
        // context and the UI thread.
        if (mActivity == null) return

        Log.e(javaClass.simpleName, "response : ${mResponse.length()}")

        var events: CompanyEvents? = null
        try {
            // The elvis return leaves run() when Gson yields null; a JsonParseException is caught
            // below and leaves events null, so the method also ends with no thread started.
            events = GsonUtils.getGson().fromJson<CompanyEvents>(
                mResponse.toString(),
                object : TypeToken<CompanyEvents>() {}.type
            ) ?: return
        } catch (e: JsonParseException) {
            Log.e(TAG, e.message!!)
        }

        if (events != null) {
            val mEventList = events.events
            if (mEventList != null) {
                // True keeps only the event whose id matches the stored one-event id and marks it
                // as the user's; false replaces every stored event whose is_my is false with this
                // list.
                if (mIsMyListFragment) {
                    SaveMyEventsThread(
                        mActivity,
                        mEventList,
                        mShowResultListener,
                        isFromCache
                    ).start()
                } else {
                    SaveEventsThread(
                        mActivity,
                        mEventList,
                        mShowResultListener,
                        isFromCache
                    ).start()
                }
            }
        }
    }

    /**
     * Both save threads call this on the UI thread through runOnUiThread, after their database
     * writes.
     */
    interface ShowResultListener {
        /**
         * Show parsed events
         *
         * @param events parsed events
         */
        fun showResult(events: List<Event>, isFromCache: Boolean)
    }

    companion object {
        val TAG: String = ParseEventResultRunnable::class.java.simpleName!!
    }
}
