/*
 * Fetches the polls of one event as a JSON array. The event id is formatted into the path, the
 * method is pinned to GET, and the headers carry the stored user token and the app id.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.TrainesConfig;

public class PollsRequest extends JsonArrayRequest {

    private static final String API_URL = "https://api.appbackend.example/api/v3/";
    private final static String GET_POLL_URL = "events/%s/polls";

    public PollsRequest(String eventId, Response.Listener<JSONArray> listener,
                        Response.ErrorListener errorListener) {
        // No method argument is passed, so the inherited url-only constructor is used; event "7"
        // yields events/7/polls under the API base.
        super(getRequestUrl(API_URL + GET_POLL_URL, eventId), listener, errorListener);
        L.INSTANCE.d(getUrl());
    }

    private static String getRequestUrl(String url, String eventId) {

        return String.format(url, eventId);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        String version = "";
        headers.put("APP-VERSION", version);
        return headers;
    }

    @Override
    public int getMethod() {
        // Volley reads the method from getMethod, so this override fixes GET whatever the base
        // constructor recorded.
        return Method.GET;
    }

}
