/*
 * Posts a request for one train's details. The body is RequestFactory.getTrainRequest's object
 * plus a language code, sent as JSON built with Gson. Auth headers are rebuilt on each send, and
 * the request makes one attempt with a one-minute timeout.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class TrainJSONRequest extends JsonObjectRequest {

    private static final String URL = "https://api2.social-app.example/api/v3/train/order/";
    private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;

    public TrainJSONRequest(String fullNumber, long date, long cityFromCode, long cityToCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This constructor takes no method, so the superclass would choose one from whether the
        // body is null. getMethod fixes it to POST.
        super(URL, buildRequestObj(fullNumber, date, cityFromCode, cityToCode), listener, errorListener);
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    private static JSONObject buildRequestObj(String fullNumber, long date, long cityFromCode, long cityToCode) {
        // The factory always formats the date, so a date of 0 still gives a day string.
        TrainRequest request = RequestFactory.getTrainRequest(fullNumber, date, cityFromCode, cityToCode);
        // The factory leaves lang null, so it must be set here before serializing.
        request.setLang(getLocale());
        String json = new Gson().toJson(request);
        Log.e("TrainJSONRequest", "request : " + json);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only if Gson's output fails to parse. The body is then null.
        return null;
    }

    private static String getLocale() {
        String lang = AppPreferences.INSTANCE.getUserPrefLanguage();
        // Maps the stored "ua" to "uk". Every other value, such as "en", passes through unchanged.
        return lang.equals("ua") ? "uk" : lang;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Headers are read on each send, so a token changed after construction is still used.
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
