/*
 * Builds a Volley POST that adds a message, with an optional image link, to an event's wall. The
 * JSON body is made by Gson from a private holder whose fields are serialized as event_id, msg and
 * image. Each send carries the stored user token and fixed app headers, and no success or error
 * listener is passed.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.brirelia.presentation.ui.AppPreferences;

public class TwitterWallMessageRequest extends JsonObjectRequest {
    public TwitterWallMessageRequest(int eventId, String message, String imageLink) {
        // The body comes from a static helper because it is needed as a super() argument, before
        // any instance state exists.
        super(Method.POST, "https://api.example/api/v3/events/twitterwall/", setRequestBody(eventId, message, imageLink),
                null, null);
    }

    private static String setRequestBody(int eventId, String message, String link) {
        TwitterWallMessage twitterWallMessage = new TwitterWallMessage(eventId, message, link);
        // Plain new Gson() ignores @Expose and omits null fields by default. For example, (5,
        // "hi", null) serializes to {"event_id":5,"msg":"hi"}.
        return new Gson().toJson(twitterWallMessage);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call, so a token change in AppPreferences shows up on a
        // retry.
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", "<APP_ID>");
        params.put("APP-VERSION", "");
        return params;
    }

    @Override
    public int getMethod() {
        // Matches the method given to the constructor.
        return Method.POST;
    }

    private static class TwitterWallMessage{
        @Expose(serialize = true)
        @SerializedName("event_id")
        private int eventId;

        @Expose(serialize = true)
        @SerializedName("msg")
        private String msg;

        @Expose(serialize = true)
        @SerializedName("image")
        private String image;

        TwitterWallMessage(int _eventId, String _msg, String _image){
            this.eventId = _eventId;
            this.msg = _msg;
            this.image = _image;
        }

        public int getEventId() {
            return eventId;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
