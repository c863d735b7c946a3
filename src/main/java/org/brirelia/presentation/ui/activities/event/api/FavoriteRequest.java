/*
 * Request against a user's favorite endpoint for one id. The caller chooses the HTTP method and
 * the standard auth headers are attached.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class FavoriteRequest extends JsonObjectRequest {

    /**
     * The HTTP method comes from the caller, so the same class serves any verb the endpoint
     * accepts.
     */
    public FavoriteRequest(int method, int eventId, Response.Listener<JSONObject> response,
            Response.ErrorListener errorListener) {
        super(method, makeUrl(eventId), response, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }

    private static String makeUrl(int eventId) {
        // The id fills the %d slot, so eventId 42 gives ".../user/42/favorite/".
        return String.format("https://api.eventapp.example/api/v3/user/%d/favorite/", eventId);
    }
}
