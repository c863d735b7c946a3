/*
 * Volley request that posts a comment for the post with the given id, sending a JSON body with a
 * single text field. Each send adds the stored user token and app headers, and the method is fixed
 * to POST.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class TwitterWallSendComment extends JsonObjectRequest {

    public TwitterWallSendComment(int id, String comment) {
        // The id fills the last path segment; no response or error listener is attached.
        super(String.format("https://api.example/twall/manageComment/%s", id),
                buildRequest(comment),null, null);
    }

    public static JSONObject buildRequest(String comment) {
        JSONObject sendComment = new JSONObject();
        // If put fails, the error is logged and the object goes out without the text field.
        try {
            sendComment.put("text", comment);
        } catch (JSONException e) {
            Log.e(TwitterWallSendComment.class.getName(), e.toString());
        }

        return sendComment;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The token is read from preferences each time headers are built.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", "YOUR_APP_ID");
        params.put("APP-VERSION", "");
        return params;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
