/*
 * Builds a Volley request that fetches all comments of one post as a JSON array from the
 * getComments endpoint. It uses the same token and app id headers as the other wall requests.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

public class TwitterWallGetAllComments extends JsonArrayRequest {
    public TwitterWallGetAllComments(int snowballId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // JsonArrayRequest is used because the endpoint's reply is parsed as a JSONArray. Id 5
        // gives a path ending in getComments/5.
        super(String.format("https://wall.example/twall/getComments/%s", snowballId), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> header = new HashMap<String, String>();
        // The token is read when Volley sends the request.
        header.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        header.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        header.put("APP-VERSION", "");

        return header;
    }

    @Override
    public int getMethod() {
        // This fixes the method to GET; nothing is sent but the path.
        return Method.GET;
    }
}
