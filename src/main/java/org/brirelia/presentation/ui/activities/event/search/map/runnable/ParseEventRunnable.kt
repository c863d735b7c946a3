/*
 * Parses a company-events JSON reply: run converts it with Gson into CompanyEvents, hands the
 * events to the event buffer, tells the listener either that a search finished or that events
 * fired, then starts SaveEventsThread with the events. Context and buffer are held through weak
 * references, so this runnable does not keep them alive; when either has been collected, its step
 * is skipped. Malformed JSON is logged and ends the run with no callbacks.
 */
package org.brirelia.presentation.ui.activities.event.search.map.runnable

import android.content.Context

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.ref.WeakReference

import org.json.JSONObject
import org.brirelia.presentation.ui.activities.event.async.SaveEventsThread
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.entity.CompanyEvents
import org.brirelia.presentation.ui.activities.event.search.map.ShowLoadingListener
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.OneEventFireListener

class ParseEventRunnable(
        context: Context, private val response: JSONObject, eventBuffer: EventBuffer,
        private val mOneEventFireListener: OneEventFireListener,
        private val mShowLoadingListener: ShowLoadingListener,
        private val isFilter: Boolean
) : Runnable {
    private val mWeakReference: WeakReference<Context> = WeakReference(context)
    private val mEventBuffer: WeakReference<EventBuffer?> = WeakReference(eventBuffer)
    override fun run() {
        L.e("response : " + response.length())
        val companyEvents: CompanyEvents? = try {
            // Goes through toString because Gson parses text, not org.json objects.
            GsonUtils.getGson().fromJson(response.toString(), object : TypeToken<CompanyEvents?>() {}.type)
        } catch (e: JsonSyntaxException) {
            L.e(e.message)
            null
        }

        if (companyEvents != null) {
            // Loading is signalled before the buffer is filled or listeners fire.
            mShowLoadingListener.onShowLoading()
            mEventBuffer.get()?.setEvents(companyEvents.events)
            if (isFilter) {
                mOneEventFireListener.onEventSearch()
            } else {
                mOneEventFireListener.onEventFire()
            }
            mWeakReference.get()?.let { SaveEventsThread(it, companyEvents.events).start() }

        }
    }


}
