package org.brirelia.presentation.ui.taxi.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiApiContract;

/** Driving route between two points (Google Directions; read as a {@link org.brirelia.presentation.ui.taxi.pojo.RouteResponse}). */
public class RoadRequest extends JsonObjectRequest {

    public RoadRequest(LatLng from, LatLng to, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The URL is joined by plain concatenation, so ROAD_REQUEST must already end with the
        // query separator. Coordinates use Java's default double text, e.g. 52.52,13.405.
        super(Method.GET, CallTaxiApiContract.ROAD_REQUEST
                + "origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude
                + "&sensor=false&mode=driving", listener, errorListener);
    }
}
