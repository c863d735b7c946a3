/*
 * Volley POST that sends a question to one session's questions endpoint. The body comes from
 * IRequest.build(), and the response is a JSONObject. Headers carry the user token, a fixed app id
 * and an empty version string. Every instance shares one tag, so a caller can cancel all pending
 * question posts together through the request queue.
 */
package org.brirelia.presentation.ui.schedule.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.hotels.IRequest;

public class PostQuestionJSONRequest extends JsonObjectRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    @Override
    public Object getTag() {
        return PostQuestionJSONRequest.class.getName();
    }

    public PostQuestionJSONRequest(long sessionId, IRequest request,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        super("https://api.events-app.example/api/v3/events/schedule/questions/" + sessionId, request.build(),
                responseListener, errorListener);
        // Makes a single attempt with a 60 000 ms timeout: zero retries and a backoff multiplier
        // of 1.0.
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                1.0F));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        // The app id is sent as the string "82".
        params.put("APP-ID", String.valueOf(82));
        params.put("APP-VERSION", "");
        return params;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
