/*
 * Builds a Volley GET request for the taxi carriers of one city, with the city name URI-encoded
 * into the query. It sends the same three headers as the other taxi requests.
 */
package org.brirelia.presentation.ui.taxi.api;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class TaxiInCityRequest extends JsonObjectRequest {

    public TaxiInCityRequest(String city, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
         // Uri.encode escapes reserved characters and spaces, so a city such as "St Ives" is sent
         // as "St%20Ives".
         super(Method.GET, "https://api.rides.example/api/v3/" + "taxi/carrier/allByCity?city=" + Uri.encode(city), listener, errorListener);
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
