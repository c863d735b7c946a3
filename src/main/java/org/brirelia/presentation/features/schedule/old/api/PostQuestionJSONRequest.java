/*
 * Volley request that posts a question for one event. The body comes from the IRequest passed in,
 * and the headers are the same token and app id headers as the question list request.
 */
package org.brirelia.presentation.features.schedule.old.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.hotels.IRequest;
import org.brirelia.TrainesConfig;

public class PostQuestionJSONRequest extends JsonObjectRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    /**
     * Every instance returns the same tag, the class name, so all pending question posts can be
     * cancelled together by tag.
     */
    @Override
    public Object getTag() {
        return PostQuestionJSONRequest.class.getName();
    }

    public PostQuestionJSONRequest(long eventId, IRequest request,
                                   Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {
        // request.build() runs at construction. Volley's JsonObjectRequest constructor without a
        // method argument uses POST for a non-null body, and getMethod reports POST in every case.
        super("https://api2.sample-host.example/api/v3/events/schedule/questions/" + eventId, request.build(), successListener, errorListener);
        // One attempt with a 60 000 ms timeout and no retries.
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built fresh on each call, so the token is read at send time.
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

}
