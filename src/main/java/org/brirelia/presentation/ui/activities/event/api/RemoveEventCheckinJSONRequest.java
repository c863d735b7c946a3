/*
 * Issues a DELETE on one event's address, with the numeric event id appended to the events base
 * URL and the user token and app id sent as headers. The response is handled as a JSON object.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class RemoveEventCheckinJSONRequest extends JsonObjectRequest {

    private static final String REQUEST_URL = "https://api.appbackend.example/api/v3/events/";

    public RemoveEventCheckinJSONRequest(int eventId, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {
        // No body is passed, and the id is joined by plain concatenation with no format step:
        // event 42 gives .../events/42.
        super(REQUEST_URL + eventId, null, listener, errorListener);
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

    @Override
    public int getMethod() {
        // The network layer takes the method from here, so the request goes out as DELETE whatever
        // method the inherited constructor picked.
        return Method.DELETE;
    }
}
