/*
 * Builds a Volley request for one event's ticket list. The URL ends with the event id, the headers
 * carry the stored user token and the app id, and getMethod makes it a GET.
 */
package org.brirelia.presentation.ui.payment.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST;
import org.brirelia.TrainesConfig;

public class PlatonRegisterRequestPOST extends JSONObjectRequestPOST{
    public PlatonRegisterRequestPOST(long eventId, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super("https://api.ticketing-service.example/api/v3/event/tickets/" + eventId, successListener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call and nothing from the base class's headers is merged in,
        // so only these three headers go out.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
