/*
 * Shares one Volley request queue, made lazily from the first context passed in. Each request
 * added through addRequest gets a two-minute timeout with three retries.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueUtil{
    private static RequestQueue queue;
    private static int SECOND = 1000;
    /**
     * 1000 ms * 60 * 2 = 120000 ms.
     */
    public static final int CUSTOM_TIMEOUT_MS = SECOND * 60 * 2;

    public static void addRequest(Context context, Request request){
        // This policy replaces any retry settings the request already had, using a backoff
        // multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(CUSTOM_TIMEOUT_MS, 3, 1.0f));
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        queue.add(request);
    }

    public static RequestQueue getQueue(Context context){
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }
}
