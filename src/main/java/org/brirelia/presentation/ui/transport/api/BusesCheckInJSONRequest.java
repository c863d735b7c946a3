/*
 * Checks the user in to a bus trip as an authenticated Volley POST. A static helper builds the
 * body from the Buses object before the super call and converts the departure time on the way. The
 * request is tagged with its class name so that it can be cancelled by tag.
 */
package org.brirelia.presentation.ui.transport.api;

import android.content.Context;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.Buses;
import org.brirelia.TrainesConfig;

/** Checks the user in to a bus trip (answer holds checkin_id). */
public class BusesCheckInJSONRequest extends JsonObjectRequest {

    public BusesCheckInJSONRequest(Buses buses, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        super(Method.POST, "https://api2.social-app.example/api/v3/transport/checkin/bus", buildRequestObj(buses), listener, errorListener);
        setTag(BusesCheckInJSONRequest.class.getName());
    }

    private static JSONObject buildRequestObj(Buses buses) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("trip_id", buses.getTripId());
            // The time is divided by 1000 before sending. With an integral getter the remainder is
            // dropped, so 1700000000999 goes out as 1700000000.
            obj.put("depart_time", buses.getDepartTime() / 1000);
            obj.put("departure_address", buses.getDepartureAddress());
            obj.put("arrival_address", buses.getArrivalAddress());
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
