/*
 * Sends an authenticated DELETE for one item of a trip plan, with no body; the trip id and the
 * item id both go into the path.
 */
package org.brirelia.presentation.ui.tripplan.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class RemoveTripPlanItemReqest extends JsonObjectRequest {

    public RemoveTripPlanItemReqest(int tripId, int id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // %s on the ints gives their decimal text, so tripId 12 and id 5 produce a path ending
        // /trip/12/item/5.
        super(String.format("https://api.travelplanner.example/api/v3/trip/%s/item/%s", tripId, id), listener, errorListener);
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
        return Request.Method.DELETE;
    }

}
