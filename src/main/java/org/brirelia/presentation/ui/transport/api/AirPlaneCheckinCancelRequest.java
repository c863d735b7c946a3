/*
 * Cancels a flight check-in as an authenticated Volley POST to the shared transport checkout
 * endpoint. Its body holds the flight's check-in id and the fixed type 3, the same shape the car
 * and bus checkout requests in this package use.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.TrainesConfig;

/** Removes the check-in to a flight. */
public class AirPlaneCheckinCancelRequest extends JsonObjectRequest {

    public AirPlaneCheckinCancelRequest(Flight flight, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api2.social-app.example/api/v3/transport/checkout", buildRequestObj(flight), listener, errorListener);
    }

    private static JSONObject buildRequestObj(Flight flight) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("checkin_id", flight.getCheckinId());
            // Sent as the literal 3, identical in all three checkout requests shown.
            obj.put("type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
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
