/*
 * Targets the favorite address of one schedule item, with the caller choosing the HTTP method and
 * no body being passed. The schedule id is formatted into the path, the URL is logged, and the
 * headers carry the stored user token and the app id.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.TrainesConfig;

public class ScheduleFavoriteRequest extends JsonObjectRequest {

    private static final String API_URL = "https://api.appbackend.example/api/v3/";
    private final static String GET_FAVORITE_USERS_URL = "events/schedule/%s/favorite";

    public ScheduleFavoriteRequest(int method, String scheduleId,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A schedule id of "15" gives events/schedule/15/favorite under the API base, and that one
        // address serves whichever method the caller passes.
        super(method, getRequestUrl(API_URL + GET_FAVORITE_USERS_URL, scheduleId), listener, errorListener);
        L.INSTANCE.d(getUrl());
    }

    private static String getRequestUrl(String url, String scheduleId) {

        return String.format(url, scheduleId);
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

}
