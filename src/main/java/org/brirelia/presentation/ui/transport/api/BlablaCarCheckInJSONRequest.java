/*
 * Checks the user in to a car-sharing trip as an authenticated Volley POST. A static helper copies
 * five trip values into the JSON body before the super call. The request is tagged with its class
 * name so that it can be found by tag in the queue.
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
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.TrainesConfig;

/** Checks the user in to a car-sharing trip (answer holds checkin_id). */
public class BlablaCarCheckInJSONRequest extends JsonObjectRequest {

    public BlablaCarCheckInJSONRequest(BlaBlaCarOfferTrip car, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        super(Method.POST, "https://api2.social-app.example/api/v3/transport/checkin/car", buildRequestObj(car), listener, errorListener);
        // Because the tag is the class name, RequestQueue.cancelAll with that tag drops every
        // pending car check-in at once.
        setTag(BlablaCarCheckInJSONRequest.class.getName());
    }

    private static JSONObject buildRequestObj(BlaBlaCarOfferTrip car) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("trip_id", car.getTripId());
            // Sent exactly as the getter returns it; unlike the bus check-in, no conversion is
            // applied to the date.
            obj.put("departure_date", car.getDepartureDate());
            obj.put("departure_city", car.getDepartureCity());
            obj.put("arrival_city", car.getArrivalCity());
            obj.put("site_link", car.getSiteLink());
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
