/*
 * Looks up railway stations by name with a GET request. The key, the encoded name and the language
 * all travel as query parameters, and the request is tagged with its class name in the queue.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class StationsJSONRequest extends JsonObjectRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;

    public StationsJSONRequest(String query, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body argument is an empty string. All inputs are in the query string from
        // getRequestUrl.
        super(Method.GET, "https://v2.api.tickets.ua/rail/station.json" + getRequestUrl(query), "", listener, errorListener);

        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        setRetryPolicy(policy);
        // With the class name as tag, a caller can cancel every pending station lookup with one
        // cancelAll call.
        setTag(StationsJSONRequest.class.getName());
    }

    private static String getLocale() {
        return AppPreferences.INSTANCE.getUserPrefLanguage();
    }

    private static String getRequestUrl(String query) {
        StringBuilder str = new StringBuilder();
        str.append("?");
        str.append("key=");
        str.append("YOUR_TICKETS_API_KEY");

        str.append("&name=");
        try {
            // UTF-8 form encoding turns spaces into + and non-ASCII letters into %XX bytes. If the
            // charset were rejected, the name value would stay empty.
            str.append(URLEncoder.encode(query, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        str.append("&lang=");
        // The stored preference is sent unchanged, unlike TrainJSONRequest, which maps "ua" to
        // "uk".
        str.append(getLocale());
        return str.toString();
    }

}
