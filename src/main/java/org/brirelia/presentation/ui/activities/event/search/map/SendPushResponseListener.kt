/*
 * Volley listener for a JSON array reply that shows a short confirmation toast.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import android.widget.Toast

import com.android.volley.Response

import org.json.JSONArray

internal class SendPushResponseListener(private val holder: EventsAdapter.Holder) : Response.Listener<JSONArray?> {

    override fun onResponse(response: JSONArray?) {
        // The reply, which may be null, is not read; only its arrival matters.
        Toast.makeText(holder.adapter.mContextWeakReference.get(), "Message send", Toast.LENGTH_SHORT).show()
    }
}
