/*
 * Posts a date-range search for users travelling between two places and expects a JSON array back.
 * RequestFactory.getPeoplesTrainsSearchRequest builds the body, which Gson serializes and which is
 * parsed again into a JSONObject inside the constructor call. Headers are rebuilt on each send,
 * and the request makes one attempt with a one-minute timeout.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class SearchPeoplesJSONRequest extends JsonArrayRequest {

    /**
     * 60 * 1000 = 60,000 ms, one minute per attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;

    public SearchPeoplesJSONRequest(String cityAlias1, String cityAlias2, long dateFrom, long dateTo,
                                    Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {

        // A JSON object is sent while the listener receives a JSONArray, which is why this class
        // extends JsonArrayRequest.
        super(Method.POST, "https://api2.social-app.example/api/v3/transport/search/users",
                buildRequestObj(cityAlias1, cityAlias2, dateFrom, dateTo), listener, errorListener);
        // With 0 retries, a timeout fails at once instead of being sent again.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");

        return headers;
    }

    private static JSONObject buildRequestObj(String cityAlias1, String cityAlias2, long dateFrom, long dateTo) {
        // The factory copies only the dates into the body. A value of 10000 ms or less means no
        // date.
        PeoplesTrainsSearchRequest request = RequestFactory.getPeoplesTrainsSearchRequest(cityAlias1, cityAlias2, dateFrom, dateTo);

        Gson gson = new Gson();
        String json = gson.toJson(request);
        Log.e("SearchPeoplesRequest", "peoples request : " + json);
        try {
            // The Gson string is parsed again into the JSONObject Volley takes. If parsing fails,
            // the body becomes null.
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
