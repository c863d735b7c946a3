package org.brirelia.presentation.ui.taxi.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/** Group rides starting near a point. */
public class GroupTaxiWithRadiusRequest extends JsonObjectRequest {

    public GroupTaxiWithRadiusRequest(String url, String lat, String lng, String address, byte status,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url + "/?lat=" + lat + "&lng=" + lng + "&address=" + GroupTaxiForCityRequest.encode(address)
                + "&status=" + status, listener, errorListener);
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
