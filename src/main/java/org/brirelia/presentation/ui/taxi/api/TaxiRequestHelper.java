/*
 * Static helpers that each build one Volley request to the ride API and queue it, defining the
 * auth headers in an anonymous subclass. They cover ordering a taxi, fetching a group by id,
 * fetching the user's ride history and posting ride details as form fields. The order call goes
 * through RequestQueueUtil using a Context, while the other three add to the RequestQueue the
 * caller passes in. Results reach the given listeners.
 */
package org.brirelia.presentation.ui.taxi.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.TrainesConfig;

public class TaxiRequestHelper {

    /**
     * obj is the JSON body already serialised to a string; this constructor sends it as is,
     * without parsing it first.
     */
    public static void doOrderTaxiRequest(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, final String obj,
                                          final Context context) {

        Log.e("TaxiRequestHelper", "request : " + obj);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.rides.example/api/v3/" + "taxi/order/", obj, listener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
                headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
                return headers;
            }
        };
        // RequestQueueUtil takes the Context, so the caller needs no queue of its own for this
        // call.
        RequestQueueUtil.addRequest(context, jsonRequest);
    }

    public static void doGetGroupByIdTaxiRequest(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener,
                                                 String groupId, RequestQueue requestQueue) {

        // groupId is appended to the path as given, so "42" gives .../taxi/get/42.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "https://api.rides.example/api/v3/" + "taxi/get/"+groupId, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
                headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
                headers.put("APP-VERSION", "");
                return headers;
            }
        };
        requestQueue.add(jsonRequest);
    }

    public static void doGetAllUserTaxiRequest(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, RequestQueue requestQueue) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "https://api.rides.example/api/v3/" + "taxi/all_my_history", listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
                headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
                headers.put("APP-VERSION", "");
                return headers;
            }
        };
        requestQueue.add(jsonRequest);
    }


    public static void doRideInfoRequest(final Response.Listener<String> listener, final Response.ErrorListener errorListener, final Map<String, String> params, RequestQueue requestQueue) {
        // StringRequest form-encodes the body from getParams and passes the raw response text, not
        // parsed JSON, to the listener.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.rides.example/api/v3/" + "taxi/ride_info", listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only these three keys are forwarded from params; any other entries in the map
                // are ignored.
                HashMap<String, String> map = new HashMap<>();
                map.put("ride_id", params.get("ride_id"));
                map.put("taxi_service_name", params.get("taxi_service_name"));
                map.put("car_identifier", params.get("car_identifier"));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
                headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
                headers.put("APP-VERSION", "");
                return headers;
            }
        };

        requestQueue.add(request);
    }

}
