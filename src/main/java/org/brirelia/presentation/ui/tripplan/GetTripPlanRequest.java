/*
 * Builds an authenticated POST that searches for a trip plan by event and user. The constructor
 * serializes the ids with Gson into a JSON body before it calls the Volley super constructor, and
 * Volley then calls getHeaders and getMethod when it sends the request.
 */
package org.brirelia.presentation.ui.tripplan;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class GetTripPlanRequest extends JsonObjectRequest {

    public GetTripPlanRequest(long eventId, BigInteger userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        super("https://api.travelplanner.example/api/v3/trip/search", buildRequestObj(eventId, userId), listener, errorListener);
    }

    /**
     * Goes through a Gson string into a JSONObject because the Volley request takes org.json
     * input; if parsing fails, the stack trace is printed and null is returned as the body.
     */
    private static JSONObject buildRequestObj(long eventId, BigInteger userId){
        TripPlanByEventRequest requestObj = new TripPlanByEventRequest();
        requestObj.setEventId(eventId);
        requestObj.setUserId(userId);
        String requestStr = new Gson().toJson(requestObj);
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(requestStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        // Volley reads the token when it sends the request, not when the request is built, so a
        // token stored in between is still used.
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
