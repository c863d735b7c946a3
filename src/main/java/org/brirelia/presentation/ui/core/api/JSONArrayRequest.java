/*
 * Volley request whose answer is parsed as a JSON array. A null body makes it a GET, and any other
 * body a POST carrying that body. Headers hold the app id and, only when one is stored, the user
 * token.
 */
package org.brirelia.presentation.ui.core.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/**
 * Request to the API whose answer is a JSON array: a GET, or a POST when there is a body.
 */
public class JSONArrayRequest extends JsonArrayRequest {

    public JSONArrayRequest(String url, JSONObject body, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        // The method is chosen from the body, for example a null body with a list url gives a
        // plain GET.
        super(body == null ? Method.GET : Method.POST, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String token = AppPreferences.INSTANCE.getToken();
        // A missing token leaves the header out instead of sending a null value.
        if (token != null) headers.put("USER-AUTH", token);
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }
}
