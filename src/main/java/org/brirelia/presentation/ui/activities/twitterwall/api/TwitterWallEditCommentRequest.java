/*
 * Builds a Volley POST that sends new text for one comment on one post to the manageComment
 * endpoint. The static buildRequest helper wraps the text in a JSON body before the superclass
 * constructor runs. The result goes to the caller's listeners, and the headers carry the stored
 * auth token and the app id.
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

public class TwitterWallEditCommentRequest extends JsonObjectRequest {
    public TwitterWallEditCommentRequest(int postId, int commentId, String text, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The post id goes in the path and the comment id in the query, so postId 3 and commentId
        // 9 give manageComment/3?comment_id=9.
        super(String.format("https://wall.example/twall/manageComment/%s?comment_id=%s", postId, commentId),
                buildRequest(text), listener, errorListener);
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
     * This puts the text under the key "text". If put throws, the error is logged and an object
     * without that key is returned, so the request is still sent.
     */
    public static JSONObject buildRequest(String opinion){

        JSONObject json = new JSONObject();

        try {
            json.put("text", opinion);
        } catch (JSONException e) {
            Log.e(TwitterWallSendComment.class.getName(), e.toString());}

        return json;
    }

    @Override
    public int getMethod() {
        // POST is needed so the JSON body built above is sent.
        return Method.POST;
    }
}
