/*
 * Builds the Volley POST that allows a user on an event's wall again. The event id goes into the
 * url path, and the body is a JSON object with the user id and platform. The headers carry the
 * stored user token and the app id, read when Volley sends the request.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

/** The event owner allows a user's messages on the event's twitter wall. */
public class TwitterWallAllowUser extends JsonObjectRequest {

    public TwitterWallAllowUser(long eventId, String userId, String platform,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // buildRequest is static because it runs as an argument of the super call, before the
        // instance exists.
        super(String.format("https://wall.example/twall/allowUser/%s", eventId), buildRequest(userId, platform),
                listener, errorListener);
    }

    private static JSONObject buildRequest(String userId, String platform) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("platform", platform);
        } catch (JSONException e) {
            // A JSONException is logged rather than thrown, so the request still goes out with
            // whichever fields were put.
            Log.e(TwitterWallAllowUser.class.getSimpleName(), e.toString());
        }
        return json;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> header = new HashMap<String, String>();
        header.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        header.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        header.put("APP-VERSION", "");
        return header;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
