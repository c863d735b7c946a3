/*
 * GET request for the locations of one venue, returned as a JSON array. It extends a project array
 * request class and adds the standard auth headers.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.api.JSONArrayRequest;
import org.brirelia.TrainesConfig;

public class LocationsArraysRequest extends JSONArrayRequest {

    public LocationsArraysRequest(long venueId, Response.Listener<JSONArray> onResponse,
            Response.ErrorListener onErrorResponse) {
        // The id is turned into text before formatting, so venueId 15 gives
        // ".../events/15/locations".
        super(String.format("https://api.eventapp.example/api/v3/events/%s/locations", String.valueOf(venueId)), null,
                onResponse, onErrorResponse);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
