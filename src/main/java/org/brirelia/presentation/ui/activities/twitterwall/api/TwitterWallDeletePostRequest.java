/*
 * Builds a Volley request that calls the wall's deletePost endpoint for one post id. It sends the
 * same auth token and app id headers as the other wall requests in this package.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

public class TwitterWallDeletePostRequest extends JsonObjectRequest {

    public TwitterWallDeletePostRequest(int snowballId){
        // The id fills the %s slot, so id 7 gives a path ending in deletePost/7. The body and both
        // listeners are passed as null.
        super(String.format("https://wall.example/twall/deletePost/%s", snowballId), null, null);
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
        // The method is fixed to GET, so the id in the path is the only data sent.
        return Method.GET;
    }
}
