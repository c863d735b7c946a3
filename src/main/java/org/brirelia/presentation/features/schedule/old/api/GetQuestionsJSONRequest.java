/*
 * Volley GET request that fetches the question list for one event as a JSON array, with the event
 * id appended to the request path. It sends the user token and app id as headers and is attempted
 * once with a long timeout.
 */
package org.brirelia.presentation.features.schedule.old.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class GetQuestionsJSONRequest extends JsonArrayRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    public GetQuestionsJSONRequest(long eventId, Response.Listener<JSONArray> successListener,
                                   Response.ErrorListener errorListener) {
        super(Method.GET, "https://api2.sample-host.example/api/v3/events/schedule/questions/" + eventId, "", successListener, errorListener);
        Log.e(getClass().getName(), "url : " + getUrl());
        // A 60 000 ms timeout with 0 retries means a request that times out fails once and is not
        // resent.
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are rebuilt on every call, so the token current at send time is the one used.
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

}
