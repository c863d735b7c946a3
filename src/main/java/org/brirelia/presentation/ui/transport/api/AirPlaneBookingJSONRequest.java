/*
 * Books a flight as an authenticated Volley POST. The body is built before the super call by a
 * static helper: it fills an AirPlaneBooking, serializes it with Gson and reparses the text into a
 * JSONObject, which JsonObjectRequest sends as the body. The headers carry the stored token and
 * the app id.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneBooking;
import org.brirelia.presentation.ui.transport.api.entities.AirplanePassenger;
import org.brirelia.TrainesConfig;

/** Books a flight for the passengers (answer: AirplaneBookingResponce). */
public class AirPlaneBookingJSONRequest extends JsonObjectRequest {

    public AirPlaneBookingJSONRequest(String flightId, String sessionId, List<AirplanePassenger> passengers,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // buildRequestObj must be static because it runs inside the super(...) call, before this
        // object exists.
        super(Method.POST, "https://api2.social-app.example/api/v3/avia/booking", buildRequestObj(flightId, sessionId, passengers), listener, errorListener);
    }

    /**
     * Goes through Gson and then JSONObject because the booking model is a Gson class, while
     * JsonObjectRequest needs a JSONObject.
     */
    private static JSONObject buildRequestObj(String flightId, String sessionId, List<AirplanePassenger> passengers) {
        AirPlaneBooking booking = new AirPlaneBooking();
        booking.setFlightId(flightId);
        booking.setSessionId(sessionId);
        booking.setPassenger(passengers);
        String json = new Gson().toJson(booking);
        // Logs only the flight id, not the passenger list.
        Log.d("AirPlaneBookingJSONRequest", "request built for flight " + flightId);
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
