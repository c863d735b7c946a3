/*
 * Volley POST whose answer is parsed as a JSON object. The body is either absent or the JSON an
 * IRequest builds once at construction. Headers hold the app id and the user token only when one
 * is stored, read when Volley sends the request.
 */
package org.brirelia.presentation.ui.core.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.hotels.IRequest;
import org.brirelia.TrainesConfig;

/**
 * POST to the API with a JSON body built by an {@link IRequest}; the answer is a JSON object.
 */
public class JSONObjectRequestPOST extends JsonObjectRequest {

    public JSONObjectRequestPOST(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The cast picks the JSONObject overload over the String one, and the null body sends a
        // POST without content.
        super(Method.POST, url, (JSONObject) null, listener, errorListener);
    }

    public JSONObjectRequestPOST(String url, IRequest request, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // build runs once here, so later changes to the request object do not alter what is sent,
        // and a null request throws at once.
        super(Method.POST, url, request.build(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String token = AppPreferences.INSTANCE.getToken();
        // A missing token leaves the header out rather than putting null into the map.
        if (token != null) headers.put("USER-AUTH", token);
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }
}
