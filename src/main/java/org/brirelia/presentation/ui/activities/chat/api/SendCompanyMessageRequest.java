/*
 * Volley request that sends a text to a company chat. The constructor builds the URL from the chat
 * id and the body {"text": ...}, and getHeaders adds the stored token and the app id the caller
 * passed.
 */
package org.brirelia.presentation.ui.activities.chat.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

/** Sends a message to one of the company's chats. */
public class SendCompanyMessageRequest extends JsonObjectRequest {

    /**
     * Sent as the APP-ID header; this value comes from the caller instead of TrainesConfig.
     */
    private final int appId;

    /**
     * The caller chooses the HTTP method; the chat id comes after the app id here, unlike the
     * argument order in SendMessageRequest.
     */
    public SendCompanyMessageRequest(int method, String text, int appId, int chatId,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // buildRequest is static because it runs before super returns, when no instance fields can
        // be used.
        super(method, "https://messaging.example/api/v3/company/8375/chat/" + chatId, buildRequest(text), listener, errorListener);
        this.appId = appId;
    }

    /**
     * If put fails, the error is logged and an empty JSON object is sent as the body.
     */
    private static JSONObject buildRequest(String text) {
        JSONObject body = new JSONObject();
        try {
            body.put("text", text);
        } catch (JSONException e) {
            Log.e(SendCompanyMessageRequest.class.getSimpleName(), e.toString());
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The token is read when Volley sends the request.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(appId));
        params.put("APP-VERSION", "");
        return params;
    }
}
