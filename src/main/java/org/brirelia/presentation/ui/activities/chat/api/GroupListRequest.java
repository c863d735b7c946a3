/*
 * Volley GET request for the user's chat groups. The response arrives at the listener as a
 * JSONObject, and authentication headers are added each time the request is sent.
 */
package org.brirelia.presentation.ui.activities.chat.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/** The user's chat groups ("groups") and their members ("users"). */
public class GroupListRequest extends JsonObjectRequest {

    public GroupListRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "https://messaging.example/api/v3/message/group", listener, errorListener);
    }

    /**
     * Always GET, matching the method given to the constructor.
     */
    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley calls this when it sends the request, so the token is the one stored in
        // AppPreferences at send time, not when the request was built.
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
