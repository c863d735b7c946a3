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

/** Leaves (or, for the owner, cancels) the ride with the given id. */
public class CancelRequest extends JsonObjectRequest {

    public CancelRequest(String rideId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, CallTaxiApiContract.REQUEST_DELETE_GROUP_BY_ID_TAXI_URL + rideId, (JSONObject) null, listener, errorListener);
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
