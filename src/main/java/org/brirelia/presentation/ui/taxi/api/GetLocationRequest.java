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

/** Last known location of a user (answer is a {@link org.brirelia.presentation.ui.taxi.entity.UserLocation}). */
public class GetLocationRequest extends JsonObjectRequest {

    public GetLocationRequest(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, CallTaxiApiContract.REQUEST_SAVE_USER_GEO_LOCATION + "?user_id=" + userId, listener, errorListener);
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
