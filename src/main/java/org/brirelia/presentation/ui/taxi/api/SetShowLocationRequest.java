package org.brirelia.presentation.ui.taxi.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiApiContract;
import org.brirelia.TrainesConfig;

/** Shows (1) or hides (0) the current user's location to the other passengers of a ride. */
public class SetShowLocationRequest extends JsonObjectRequest {

    /**
     * showLocation goes into the body as a number: 1 shows the location and 0 hides it.
     */
    public SetShowLocationRequest(short showLocation, String rideId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, CallTaxiApiContract.REQUEST_TAXI_BASE_URL + "/v3/taxi/show_location", buildRequestObj(showLocation, rideId), listener, errorListener);
    }

    private static JSONObject buildRequestObj(short showLocation, String rideId) {
        JSONObject obj = new JSONObject();
        // A JSONException is only logged, and the request is still sent with whatever was put
        // before it.
        try {
            obj.put("ride_id", rideId);
            obj.put("show_location", showLocation);
        } catch (JSONException e) {
            Log.e("SetShowLocationRequest", e.toString());
        }
        return obj;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }
}
