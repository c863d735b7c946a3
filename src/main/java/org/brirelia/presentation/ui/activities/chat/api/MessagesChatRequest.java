/*
 * Volley GET request for the messages of one chat, with the other side given as either a person or
 * a group. The two constructors differ only in the URL path, and headers are added each time the
 * request is sent.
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

/** The messages ("group_id", "messages", "users") of a chat with a person or of a group. */
public class MessagesChatRequest extends JsonObjectRequest {

    /**
     * Person chat: the profile id becomes the last path segment.
     */
    public MessagesChatRequest(long profileId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "https://messaging.example/api/v3/message/user/" + profileId, listener, errorListener);
    }

    /**
     * Group chat: the listener comes before the id, which gives this overload a different
     * signature from the profile constructor, since both take a long.
     */
    public MessagesChatRequest(Response.Listener<JSONObject> listener, long groupId, Response.ErrorListener errorListener) {
        super(Method.GET, "https://messaging.example/api/v3/message/group/" + groupId, listener, errorListener);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The token is read from AppPreferences each time Volley sends the request.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
