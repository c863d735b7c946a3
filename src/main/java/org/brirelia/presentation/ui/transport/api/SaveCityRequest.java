/*
 * Posts the user's chosen city id to the profile save endpoint as a JSON body built with Gson. The
 * auth token and app id headers are attached each time Volley sends the request.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class SaveCityRequest extends JsonObjectRequest {

    private static final String URL = "https://api2.social-app.example/api/v3/profile/data/save";

    public SaveCityRequest(long city, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body is built in the super call, before the object exists, which is why
        // buildRequestObj is static. A city of 42 gives {"city":42}.
        super(URL, buildRequestObj(city), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is built again on every call, so the token is read when Volley sends the
        // request, not when it was created.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");

        return headers;
    }

    private static JSONObject buildRequestObj(long city) {
        ProfileRequest request = new ProfileRequest();
        request.setCity(city);
        // A plain Gson ignores @Expose, so the field is written under its @SerializedName key.
        String json = new Gson().toJson(request);
        Log.e("SaveCityRequest", "request : " + json);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only if Gson's output fails to parse. The request is then created with a null
        // body.
        return null;
    }

    @Override
    public int getMethod() {
        // Forces POST. Otherwise the superclass would choose the method from whether the body is
        // null.
        return Method.POST;
    }

    private static class ProfileRequest {
        @SerializedName("city")
        @Expose
        private long city;

        public void setCity(long city) {
            this.city = city;
        }
    }
}
