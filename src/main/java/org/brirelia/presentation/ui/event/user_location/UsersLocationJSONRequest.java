/*
 * Builds a Volley GET request that fetches a JSON array of people locations for one event. The URL
 * can be filtered by origin or limited to friends. Each request carries authentication and app id
 * headers, uses a 20 second timeout and does not retry.
 */
package org.brirelia.presentation.ui.event.user_location;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class UsersLocationJSONRequest extends JsonArrayRequest {
    public static final int NO_FILTER_FROM = 0;
            /**
             * Socket timeout in milliseconds that is passed to the retry policy.
             */
            private static final int MY_SOCKET_TIMEOUT_MS = 20000;
            public UsersLocationJSONRequest(long eventId,
            int filterFrom,
            boolean only_friends,
            Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener)
    {
        super(buildRequestUrl(eventId,filterFrom,only_friends),listener,errorListener);
        // Zero retries means one attempt: a timeout or failure goes straight to errorListener.
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public int getMethod()
    {
        return Method.GET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String>headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID",String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    /**
     * Adds query parameters only when they differ from the defaults. For example, filterFrom=2
     * with only_friends=true gives ".../people_geo/?filter_from=2&only_friends=true", filterFrom=0
     * with true gives "?only_friends=true", and 0 with false gives the bare path.
     */
    private static String buildRequestUrl(long eventId,
                                          int filterFrom,
                                          boolean only_friends)
    {
        String requestUrl = String.format("https://api2.example/api/v3/events/%s/people_geo/",eventId);
        StringBuilder urlBuilder = new StringBuilder(requestUrl);
        if(filterFrom!=NO_FILTER_FROM) {
            urlBuilder.append("?");
            urlBuilder.append("filter_from")
                    .append("=")
                    .append(filterFrom);
        }
        if(only_friends)
        {
            // Starts the query string with "?" unless filter_from already added it, in which case
            // this parameter is joined with "&".
            if(filterFrom==NO_FILTER_FROM) {
                urlBuilder.append("?");
            }
            else {
                urlBuilder.append("&");
            }
            urlBuilder.append("only_friends")
                    .append("=")
                    .append(only_friends);
        }
        return urlBuilder.toString();
    }
}
