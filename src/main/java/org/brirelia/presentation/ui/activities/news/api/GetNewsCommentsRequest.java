/*
 * Fetches a news item's comments with a GET; JsonArrayRequest parses the reply, so the response
 * listener receives a JSONArray rather than an object.
 */
package org.brirelia.presentation.ui.activities.news.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

public class GetNewsCommentsRequest extends JsonArrayRequest {

    public GetNewsCommentsRequest(long newsId, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        // %s accepts the long newsId and prints it in decimal.
        super(Method.GET, String.format("https://api.socialfeed.example/api/v3/news/%s/comments", newsId), responseListener, errorListener);
    }


    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The auth token and app id go in headers, read afresh on each call.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
