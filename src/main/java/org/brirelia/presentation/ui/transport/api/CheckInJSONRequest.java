/*
 * Posts a check-in with Volley. The constructor turns the CheckinRequest into a JSON object
 * through Gson and hands it to JsonObjectRequest, and getHeaders adds the auth token and app id
 * when Volley sends the request. The answer goes to the listener and failures go to the error
 * listener.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.CheckinRequest;
import org.brirelia.TrainesConfig;

/** Checks the user in to a train (answer: the created check-in). */
public class CheckInJSONRequest extends JsonObjectRequest {

    public CheckInJSONRequest(CheckinRequest checkinRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api2.social-app.example/api/v3/transport/checkin", buildRequestObj(checkinRequest), listener, errorListener);
        // Using the class name as the tag lets callers cancel all pending check-ins with the
        // queue's cancelAll(tag).
        setTag(CheckInJSONRequest.class.getName());
    }

    private static JSONObject buildRequestObj(CheckinRequest request) {
        // A plain Gson ignores @Expose, so each non-transient field is written under its
        // @SerializedName key, and fields that are null are left out.
        String json = new Gson().toJson(request);
        Log.e("CheckInJSONRequest", "request : " + json);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");

        return headers;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
