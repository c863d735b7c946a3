/*
 * Requests the answers of one poll in an event, with the HTTP method chosen by the caller and no
 * request body. The URL comes from formatting the event and poll ids into the path, and the
 * headers carry the stored user token and the app id.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.TrainesConfig;

public class PollsAnswersRequest extends JsonArrayRequest {

    private static final String API_URL = "https://api.appbackend.example/api/v3/";
    private final static String GET_POLL_ANSWER_URL = "events/%s/polls/%s";

    public PollsAnswersRequest(int method, String eventId, String pollId, Response.Listener<JSONArray> listener,
                        Response.ErrorListener errorListener) {
        // String.format fills the two %s in order, so event "7" and poll "2" give events/7/polls/2
        // under the API base; the URL is logged once the base class holds it.
        super(method, getRequestUrl(API_URL + GET_POLL_ANSWER_URL, eventId, pollId), listener, errorListener);
        L.INSTANCE.d(getUrl());
    }

    private static String getRequestUrl(String url, String eventId, String pollId) {

        return String.format(url, eventId, pollId);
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
}
