/*
 * Builds a Volley request that loads the wall feed for one event from the ajax endpoint. It
 * returns a JSON object through the caller's listeners and sends the stored token and app id as
 * headers.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

public class TwitterWallPostRequest extends JsonObjectRequest{
    public TwitterWallPostRequest(int eventId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // There is no getMethod override and no body, so JsonObjectRequest uses GET.
        super(getRequestUrl("https://wall.example/twall/ajax?eid=", eventId), listener, errorListener);
    }

    private static String getRequestUrl(String url, int eventId){
        // The helper appends the event id and a fixed u=0 query part, so event 15 gives
        // ajax?eid=15&u=0.
        return url + String.valueOf(eventId) + "&u=0";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // As in the other requests, Volley builds these headers at send time, so a token changed
        // after construction is still picked up.
        Map<String, String> header = new HashMap<String, String>();
        header.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        header.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        header.put("APP-VERSION", "");

        return header;
    }
}
