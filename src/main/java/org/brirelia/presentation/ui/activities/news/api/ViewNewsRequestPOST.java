/*
 * Sends a POST to a news item's view endpoint; it hands only the URL built from newsId and the two
 * listeners to JSONObjectRequestPOST and supplies the auth headers itself.
 */
package org.brirelia.presentation.ui.activities.news.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST;

public class ViewNewsRequestPOST extends JSONObjectRequestPOST {


    public ViewNewsRequestPOST(long newsId, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(String.format("https://api.socialfeed.example/api/v3/news/%s/view", newsId), responseListener, errorListener);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // Same header set as the other news requests, rebuilt on each call so the current token is
        // sent.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

}
