/*
 * Asks for the free seats of one carriage in a train search session as an authenticated Volley
 * POST. The body carries the session id, the carriage id and the user's preferred language. The
 * request waits up to a minute and is never retried.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/** Free seats of a carriage in a train search session. */
public class CarriageJSONRequest extends JsonObjectRequest {

    /**
     * 60 * 1000 = 60000 milliseconds, one minute.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;

    public CarriageJSONRequest(String sessionId, long carriageId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api2.social-app.example/api/v3/train/carriage", buildRequestObj(sessionId, carriageId), listener, errorListener);
        // With zero retries a timed-out POST is not sent a second time.
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private static JSONObject buildRequestObj(String sessionId, long carriageId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("session_id", sessionId);
            obj.put("carriage_id", carriageId);
            // Read when the request is built, so a language change made afterwards does not affect
            // this request.
            obj.put("lang", AppPreferences.INSTANCE.getUserPrefLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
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
