/*
 * Posts a new trip offer as JSON. The TripOffer is serialized with a Gson set up so that only
 * fields marked for serialization are written and any trip_offer_id field is left out. The body is
 * built statically while the object is constructed, headers are rebuilt on each send, and one
 * one-minute attempt is made.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;
import org.brirelia.TrainesConfig;

public class TripOfferCreateJSONRequest extends JsonObjectRequest {

    private static final String URL = "https://api2.social-app.example/api/v3/trip_offer/";
    private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;

    public TripOfferCreateJSONRequest(TripOffer offer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(URL, buildRequestObj(offer), listener, errorListener);
        // With 0 retries, a timed-out offer is reported as an error instead of being posted again.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    private static JSONObject buildRequestObj(TripOffer offer) {
        // Two filters combine here. excludeFieldsWithoutExposeAnnotation drops fields that lack
        // @Expose. The strategy drops any field whose name contains trip_offer_id and any field
        // whose @Expose has serialize = false.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // This is a substring match, so a field such as parent_trip_offer_id would
                        // also be skipped.
                        if (f.getName().contains("trip_offer_id")) {
                            return true;
                        }
                        return !f.getAnnotation(Expose.class).serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // No whole class is skipped; the filtering is per field.
                        return false;
                    }
                })
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        String json = gson.toJson(offer);
        Log.e("TripOfferCreateJSONRequest", "request json : " + json);
        try {
            // Volley takes a JSONObject, so the Gson string is parsed again. If that fails, the
            // body is null.
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Rebuilt per send, so the current token is used.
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
