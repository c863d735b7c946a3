/*
 * Registers the user with an authenticated POST. The body is whatever RequestFactory builds from
 * name, email and phone, turned into JSON through Gson, and the headers carry the stored token and
 * the app id. Unlike the check-in requests it sets no tag, so a cancelAll by class name won't
 * reach it.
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
import org.brirelia.TrainesConfig;

/** Registers the user at the ticket seller (needed before booking). */
public class RegisterUserJSONRequest extends JsonObjectRequest {

    public RegisterUserJSONRequest(String name, String email, String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api2.social-app.example/api/v3/train/register", buildRequestObj(name, email, phone), listener, errorListener);
    }

    private static JSONObject buildRequestObj(String name, String email, String phone) {
        // A plain Gson skips null fields, so a null value in the built object is missing from the
        // body.
        String json = new Gson().toJson(RequestFactory.getRegisterUserRequest(name, email, phone));
        Log.e("RegisterUserJSONRequest", "request : " + json);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned after a parse failure, and the request then carries a null JSON object.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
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
