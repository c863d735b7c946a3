/*
 * Builds a Volley GET request for one event's company list, with the event id inserted into the
 * path, and delivers the JSON array to the given listeners. Each time Volley asks for headers, the
 * request attaches the current user token from AppPreferences along with fixed app id and version
 * headers.
 */
package org.brirelia.presentation.ui.activities.companies.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;

public class CompanyListRequest extends JsonArrayRequest {

    public CompanyListRequest(long eventId, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, String.format("https://api.eventhub.example/api/v3/events/%s/companylist", String.valueOf(eventId)), responseListener, errorListener);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> paramsMap = new HashMap<>();

        // The token is read per call rather than at construction, so a token changed after the
        // request was built is still sent.
        paramsMap.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        paramsMap.put("APP-ID", "YOUR_APP_ID");
        paramsMap.put("APP-VERSION", "");

        return paramsMap;
    }
}
