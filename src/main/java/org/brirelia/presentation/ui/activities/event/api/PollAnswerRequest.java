/*
 * Sends a poll answer to the backend as a POST whose URL carries the event and poll ids and whose
 * JSON body holds the chosen option id and option list. The constructor builds both pieces through
 * static helpers before handing them to the Volley base class. The headers attach the stored user
 * token and the app id.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.TrainesConfig;

public class PollAnswerRequest extends JsonArrayRequest {

    private static final String API_URL = "https://api.appbackend.example/api/v3/";
    private final static String GET_POLL_ANSWER_URL = "events/%s/polls/%s/new";

    public PollAnswerRequest(String eventId, String pollId, int optionId, int[] options,
                             Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.POST,
                getRequestUrl(API_URL + GET_POLL_ANSWER_URL, eventId, pollId),
                buildRequestBody(optionId, options), listener, errorListener);
        // Logged after super so that getUrl returns the formatted address: ids "12" and "3" give
        // events/12/polls/3/new under the API base.
        L.INSTANCE.d(getUrl());
    }

    private static String buildRequestBody(int optionId, int[] options) {
        Answer answer = new Answer(optionId, options);
        Gson gson = new Gson();
        // Gson writes the fields under their annotated names, for example
        // {"option_id":5,"options":[1,2]}, and a null options array is left out because default
        // Gson skips nulls.
        return gson.toJson(answer);
    }

    private static String getRequestUrl(String url, String eventId, String pollId) {

        return String.format(url, eventId, pollId);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // Read when Volley asks for headers rather than in the constructor, so the token current
        // at send time is used.
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        String version = "";
        headers.put("APP-VERSION", version);
        return headers;
    }

    private static class Answer{
        @SerializedName("option_id")
        int optionId;
        @SerializedName("options")
        int[] options;

        Answer(int optionId, int[] options){
            this.optionId = optionId;
            this.options = options;
        }
    }
}
