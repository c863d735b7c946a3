/*
 * Volley GET for one user's location, selected by user id in the query string. It sends the same
 * auth and app headers as the other meeting requests, and makes a single attempt with a 20-second
 * timeout.
 */
package org.brirelia.presentation.ui.activities.meeting.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class UserLocationRequest extends JsonObjectRequest {

    /**
     * Socket timeout in milliseconds for the only attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20000;

    public UserLocationRequest(long userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The id is appended as decimal text, so 15 gives "?user_id=15". With a retry count of 0,
        // a reply slower than 20 s goes straight to the error listener.
        super("https://api2.meetingsapp.example/api/v3/user/geo/?user_id=" + userId, listener, errorListener);
        // no retries
        setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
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
