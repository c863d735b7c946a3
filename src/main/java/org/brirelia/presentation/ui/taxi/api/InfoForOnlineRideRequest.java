package org.brirelia.presentation.ui.taxi.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiApiContract;
import org.brirelia.TrainesConfig;

/** Status and car of a ride ordered online; the answer holds a "ride" object. */
public class InfoForOnlineRideRequest extends JsonObjectRequest {

    public InfoForOnlineRideRequest(long rideId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, CallTaxiApiContract.REQUEST_ONLINE_RIDE_STATUS_INFO + rideId, listener, errorListener);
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
