/*
 * Builds a Volley POST to the setLike endpoint for one post. The request always sends a body of
 * like_type 1. It uses the shared token and app id headers and reports back through the caller's
 * listeners.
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

public class TwitterWallLikePostRequest extends JsonObjectRequest {
    public TwitterWallLikePostRequest(int postId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // buildRequest is static because it runs before the superclass constructor. Id 12 gives a
        // path ending in setLike/12.
        super(String.format("https://wall.example/twall/setLike/%s", postId), buildRequest(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> header = new HashMap<String, String>();
        header.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        header.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        header.put("APP-VERSION", "");

        return header;
    }

    /**
     * If put fails, the error is logged under this class's simple name and an empty JSON object is
     * sent instead.
     */
    private static JSONObject buildRequest(){
        JSONObject json = new JSONObject();

        try {
            json.put("like_type", 1);
        } catch (JSONException e) {
            Log.e(TwitterWallLikePostRequest.class.getSimpleName(), e.toString());
        }

        return json;
    }

    @Override
    public int getMethod() {
        // POST carries the like_type body.
        return Method.POST;
    }
}
