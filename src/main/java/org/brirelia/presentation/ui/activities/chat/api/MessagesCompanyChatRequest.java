/*
 * Volley GET request for the messages of one company chat. The server's JSON array response is
 * passed to the listener.
 */
package org.brirelia.presentation.ui.activities.chat.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/** The messages of one of the company's chats. */
public class MessagesCompanyChatRequest extends JsonArrayRequest {

    public MessagesCompanyChatRequest(int chatId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // JsonArrayRequest's constructor without a method uses GET; the chat id becomes the last
        // path segment.
        super("https://messaging.example/api/v3/company/8375/chat/" + chatId, listener, errorListener);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The token is read from AppPreferences when Volley sends the request, not when the
        // request is built.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
