/*
 * GET request that fetches a JSON array from the user scan endpoint, with the same auth and app
 * headers as the other requests in this package.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class EventScanQrArrayRequest extends JsonArrayRequest {

    public EventScanQrArrayRequest(Response.Listener<JSONArray> onResponse, Response.ErrorListener onErrorResponse) {
        // Uses the same URL that EventScanQrRequest POSTs to, but reads from it with GET.
        super(Method.GET, "https://api.eventapp.example/api/v3/user/scan", onResponse, onErrorResponse);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
