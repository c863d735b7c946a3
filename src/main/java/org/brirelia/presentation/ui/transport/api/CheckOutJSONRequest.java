/*
 * Posts a check-out the same way as a check-in. Gson turns the CheckoutRequest into the JSON body,
 * getHeaders adds the auth token and app id at send time, and the JSON answer or the error goes to
 * the given listeners.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.CheckoutRequest;
import org.brirelia.TrainesConfig;

/** Removes a transport check-in. */
public class CheckOutJSONRequest extends JsonObjectRequest {

    public CheckOutJSONRequest(CheckoutRequest checkoutRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api2.social-app.example/api/v3/transport/checkout", buildRequestObj(checkoutRequest), listener, errorListener);
        // The class name is the tag, so pending check-outs can be cancelled together through the
        // request queue.
        setTag(CheckOutJSONRequest.class.getName());
    }

    private static JSONObject buildRequestObj(CheckoutRequest request) {
        String json = new Gson().toJson(request);
        Log.e("CheckOutJSONRequest", "request : " + json);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the Gson output fails to parse, and the request is then built with a
        // null body object.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // A new map is built each time Volley asks for headers, so the token that is current at
        // send time is used.
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");

        return headers;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
