/*
 * Volley GET request for the list of questions on one session. The session id is appended to the
 * questions URL, and the token from AppPreferences goes in a USER-AUTH header. The response is
 * delivered as a JSONArray to the given listener.
 */
package org.brirelia.presentation.ui.schedule.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;

public class GetQuestionsJSONRequest extends JsonArrayRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    /**
     * Creates a request for the questions of the given session.
     */
    public GetQuestionsJSONRequest(long sessionId, Response.Listener<JSONArray> responseListener,
                                   Response.ErrorListener errorListener) {
        super(Method.GET, "https://api.events-app.example/api/v3/events/schedule/questions/" + sessionId, "",
                responseListener, errorListener);
        Log.e(getClass().getName(), "url : " + getUrl());
        // Sets a 60 000 ms timeout, 0 retries and a backoff multiplier of 1.0. The request is
        // tried once and waits up to a minute.
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                1.0F));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        return params;
    }

    /**
     * Pins the method to GET whatever the superclass would choose.
     */
    @Override
    public int getMethod() {
        return Method.GET;
    }
}
