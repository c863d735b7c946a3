/*
 * Posts a push message for one event. The text and app id are wrapped in a Message, turned into
 * JSON by Gson, and parsed into a JSONObject that becomes the request body. The URL is the events
 * base, then the event id, then the push suffix, and the headers carry the stored user token and
 * the app id.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class SendPushRequest extends JsonArrayRequest {

    public SendPushRequest(String eventId, String text, int appId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The URL constants are declared lower down but are compile-time constants, so they can be
        // used here. Event "9" gives .../events/9/push.
        super(Method.POST, REQUEST_URL + eventId + PUSH_RESOURCE, buildRequestObj(text, appId), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headers = new HashMap<>();

        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));

        String version = "";
        headers.put("APP-VERSION", version);

        return headers;
    }

    private static JSONObject buildRequestObj(String text, int appId){

        Message msg = new Message();
        msg.setMessage(text);
        msg.setAppId(appId);
        Gson gson = new Gson();
        // Gson emits "appId" and "msg" from the SerializedName annotations. Expose has no effect
        // with a plain new Gson(), and a null text is left out of the JSON.
        String json = gson.toJson(msg);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // If parsing fails, the stack trace is printed and null is returned, so the request is
            // created with a null body.
            return null;
        }

    }

    @Override
    public int getMethod() {
        // Reports POST to the network layer, matching the method passed to the constructor.
        return Method.POST;
    }

    private static final String REQUEST_URL = "https://api.appbackend.example/api/v3/events/";
    private static final String PUSH_RESOURCE = "/push";

    public static class Message {
        @Expose(serialize = true)
        @SerializedName("appId")
        public int appId;

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Expose(serialize = true)
        @SerializedName("msg")
        public String message;

    }

}
