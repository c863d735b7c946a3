/*
 * Posts a search for the trip offers of one user and receives a JSON array. The string user id is
 * parsed to an int and wrapped in a small body object that the GsonUtils Gson serializes. Headers
 * are rebuilt on each send, and the request makes one attempt with a one-minute timeout.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.TrainesConfig;

public class TripOfferMyJSONRequest extends JsonArrayRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;

    public TripOfferMyJSONRequest(String userId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api2.social-app.example/api/v3/trip_offer/search",
                buildRequestObj(userId), listener, errorListener);
        // With 0 retries, a timeout goes straight to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    private static JSONObject buildRequestObj(String userId) {
        Request request = new Request();
        // A non-numeric or out-of-range id throws NumberFormatException out of the constructor.
        // "42" becomes 42.
        request.setUser_id(Integer.parseInt(userId));
        Gson gson = GsonUtils.getGson(false);

        String json = gson.toJson(request);
        Log.e("TripOfferCreateJSONRequest", "request json : " + json);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only if the Gson output fails to parse. The body is then null.
        return null;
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

    private static class Request {
        @Expose(serialize = true)
        @SerializedName("user_id")
        private int user_id;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
