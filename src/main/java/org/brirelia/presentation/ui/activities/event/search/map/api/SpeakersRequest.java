/*
 * Volley GET request that fetches an event's speakers as a JSON array. The URL is built from the
 * event ID and the user's preferred language, and the stored auth token is sent as a header.
 */
package org.brirelia.presentation.ui.activities.event.search.map.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;

public class SpeakersRequest extends JsonArrayRequest {

    /**
     * The first argument is the event ID, not a full URL; buildRequest turns it into the request
     * address.
     */
    public SpeakersRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(buildRequest(url), listener, errorListener);

    }

    private static String buildRequest(String eventID) {
        return String.format("https://events.example/api/events/get-speakers?event_id="
                + eventID + "&lang=" + AppPreferences.INSTANCE.getUserPrefLanguage() + "&lite_response=0");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers are rebuilt on every call, so the token is read from AppPreferences when
        // Volley sends the request.
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", "APP_ID_PLACEHOLDER");
        params.put("APP-VERSION", "");
        return params;
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

}
