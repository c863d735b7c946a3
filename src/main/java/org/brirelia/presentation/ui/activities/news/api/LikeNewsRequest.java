/*
 * Sends a POST that adds a like to a news item, with a JSON body holding the like type and with
 * the auth token and app id sent as headers; the reply reaches the caller as a JSON object.
 */
package org.brirelia.presentation.ui.activities.news.api;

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

public class LikeNewsRequest extends JsonObjectRequest {

    public LikeNewsRequest(long newsId, int likeType, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(Method.POST, String.format("https://api.socialfeed.example/api/v3/news/%s/likes", newsId), buildRequest(likeType), responseListener, errorListener);
    }


    /**
     * Builds the body {"like_type": likeType}; for likeType 2 it is {"like_type":2}. If put
     * throws, the error is logged and the request still goes out with an empty object.
     */
    private static JSONObject buildRequest(int likeType) {
        JSONObject body = new JSONObject();
        try {
            body.put("like_type", likeType);
        } catch (JSONException ex) {
            Log.e(LikeNewsRequest.class.getSimpleName(), ex.toString());
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // Headers are built on each call, so the current token is used.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
