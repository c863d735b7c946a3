/*
 * Rejects one trip offer request by POSTing to a path that contains the request id. It sends an
 * empty body and the usual auth headers, and makes one one-minute attempt with no retry.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class TripOfferRequestRejectSONRequest extends JsonObjectRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;

    public TripOfferRequestRejectSONRequest(int request_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // %s renders the int in decimal, so 17 goes between request/ and /reject. The empty string
        // is the body.
        super(Method.POST, String.format("https://api2.social-app.example/api/v3/trip_offer/request/%s/reject", request_id),
                "", listener, errorListener);
        // With 0 retries, a timed-out rejection is reported as an error instead of being sent
        // again.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Headers are read at send time, so the current token is used.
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
