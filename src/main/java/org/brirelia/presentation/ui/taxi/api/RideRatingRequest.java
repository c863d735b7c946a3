package org.brirelia.presentation.ui.taxi.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiApiContract;
import org.brirelia.TrainesConfig;

/** Rates a fellow passenger of a ride: rank 1 (good) or -1 (bad). */
public class RideRatingRequest extends JsonObjectRequest {

    public RideRatingRequest(RatingSuccessListener listener, RatingErrorListener errorListener, long rideId, int rank, String passengerId) {
        super(Method.POST, CallTaxiApiContract.REQUEST_TAXI_BASE_URL + "/v3/taxi/rating", buildRequestObj(rideId, rank, passengerId), listener, errorListener);
    }

    private static JSONObject buildRequestObj(long rideId, int rank, String passengerId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ride_id", rideId);
            obj.put("user_id", passengerId);
            obj.put("rank", rank);
        } catch (JSONException e) {
            Log.e("RideRatingRequest", e.toString());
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
