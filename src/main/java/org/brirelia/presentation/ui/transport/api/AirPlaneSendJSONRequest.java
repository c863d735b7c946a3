/*
 * Checks the user in to a flight as an authenticated Volley POST. The body is built before the
 * super call from three values of the Flight. The nested AirPlaneCheckinId is the Gson model for
 * the check-in id in the answer. The cancel request in this package later sends a check-in id
 * taken from a Flight.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.TrainesConfig;

/** Checks the user in to a flight. */
public class AirPlaneSendJSONRequest extends JsonObjectRequest {

    public AirPlaneSendJSONRequest(Flight flight, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api2.social-app.example/api/v3/avia/checkin", buildRequestObj(flight), listener, errorListener);
    }

    private static JSONObject buildRequestObj(Flight flight) {
        JSONObject obj = new JSONObject();
        try {
            // The three keys are taken straight from the Flight getters with no checks, so a null
            // getter result goes out as given.
            obj.put("flight_id", flight.getFlight_id());
            obj.put("trip_id", flight.getTripId());
            obj.put("supplier", flight.getValidating_supplier());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** Answer: the id of the created check-in. */
    public static class AirPlaneCheckinId {
        @Expose(serialize = false)
        @SerializedName("checkin_id")
        private int checkinId;

        public int getCheckinId() {
            return checkinId;
        }

        /**
         * Gives a readable form for logs, such as "AirPlaneCheckinId [checkin_id=42]".
         */
        @Override
        public String toString() {
            return "AirPlaneCheckinId [checkin_id=" + checkinId + "]";
        }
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
