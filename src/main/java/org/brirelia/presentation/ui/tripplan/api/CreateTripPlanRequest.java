/*
 * Sends an authenticated POST that creates a trip plan entry from an id and a type. The body is a
 * TripPlanRequest serialized by Gson and parsed again into a JSONObject; the headers and the POST
 * verb come from the overrides that Volley calls when it sends the request.
 */
package org.brirelia.presentation.ui.tripplan.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.tripplan.model.TripPlanRequest;
import org.brirelia.TrainesConfig;

public class CreateTripPlanRequest extends JsonObjectRequest {

    public CreateTripPlanRequest(int id, int type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://api.travelplanner.example/api/v3/trip", buildRequestObj(id, type), listener, errorListener);
    }

    private static JSONObject buildRequestObj(int id, int type){
        TripPlanRequest request = new TripPlanRequest();
        request.setId(id);
        request.setType(type);
        JSONObject jsonObject = null;
        // This string holds the outgoing request JSON, not a response. A JSONException leaves
        // jsonObject null, and that null becomes the body.
        final String strResponse = new Gson().toJson(request);
        try {
            jsonObject = new JSONObject(strResponse);
            // Logs the full body at error level under the tag TrainJSONRequest every time a
            // request is built.
            Log.e("TrainJSONRequest", "request : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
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
