/*
 * Sends a GET bus search whose station codes and date range are URL query parameters. It carries
 * the usual auth headers and makes a single long-timeout attempt.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class SearchBusesJSONRequest extends JsonObjectRequest {
    private static SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, which is twenty minutes. That is far longer than the
     * one-minute timeout the other requests here use.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20 * 60 * 1000;

    public SearchBusesJSONRequest(long fromCode, long toCode, long startTime, long endTime,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Codes are appended as decimal numbers and dates go through getDate. For example,
        // startTime 0 gives from_date=0.
        super(Method.GET, "https://transport-search.example/api/transport/search-bus?from="
                + fromCode + "&to=" + toCode
                + "&from_date=" + getDate(startTime)
                + "&to_date=" + getDate(endTime)
        , listener, errorListener);
        // With 0 retries, a timeout goes straight to the error listener instead of resending.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    private static String getDate(long time) {
        // A time of 0 is sent literally as "0". Any other value becomes its yyyy-MM-dd day in the
        // device time zone.
        return time == 0 ? "0" : formatDate.format(new Date(time));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Headers are rebuilt per send, so the current token is used.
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
