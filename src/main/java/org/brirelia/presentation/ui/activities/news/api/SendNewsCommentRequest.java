/*
 * Sends a POST that adds a comment to a news item: the text travels in a JSON body, the auth token
 * and app id travel in headers, and the reply reaches the caller's listener as a JSON object.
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

public class SendNewsCommentRequest extends JsonObjectRequest {

    public SendNewsCommentRequest(long newsId, String text, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(Method.POST, String.format("https://api.socialfeed.example/api/v3/news/%s/comments", newsId), buildRequest(text), responseListener, errorListener);
    }


    /**
     * Builds the body {"text": text}. org.json's put removes the key when the value is null, so a
     * null text gives an empty object; a JSONException is logged and the body goes out as built so
     * far.
     */
    private static JSONObject buildRequest(String text) {
        JSONObject body = new JSONObject();
        try {
            body.put("text", text);
        } catch (JSONException ex) {
            Log.e(SendNewsCommentRequest.class.getSimpleName(), ex.toString());
        }
        return body;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
