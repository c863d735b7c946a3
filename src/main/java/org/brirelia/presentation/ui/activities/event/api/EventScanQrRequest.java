/*
 * POSTs a scan record with user and event ids to the user scan endpoint. The constructor builds
 * the JSON body first and passes it to Volley, and getHeaders adds the auth token and app id.
 */
package org.brirelia.presentation.ui.activities.event.api;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class EventScanQrRequest extends JsonObjectRequest {
    public EventScanQrRequest(String eventId, String userId, Response.Listener<JSONObject> onResponse, Response.ErrorListener onErrorResponse) {
        super(Method.POST, "https://api.eventapp.example/api/v3/user/scan", buildRequestBody(eventId, userId), onResponse, onErrorResponse);
    }

    /**
     * Returns null only when both ids are empty. If just one is empty, for example eventId "5"
     * with an empty userId, the body is still built and carries the empty string.
     */
    private static JSONObject buildRequestBody(String eventId, String userId){
        JSONObject result = null;
        if(TextUtils.isEmpty(eventId) && TextUtils.isEmpty(userId))
            return result;
        result = new JSONObject();
        try {
            // A JSONException here is only logged, and the partly filled object is still returned.
            result.put("user_id", userId);
            result.put("event_id", eventId);
        } catch (JSONException e) {
            Log.e(EventScanQrRequest.class.getSimpleName(), e.toString());
        }
        return result;
    }

    private static JSONObject buildRequestBody( String scanId){
        JSONObject result = null;
        if(TextUtils.isEmpty(scanId))
            return result;
        result = new JSONObject();
        try {
            result.put("scan_id", scanId);
        } catch (JSONException e) {
            Log.e(EventScanQrRequest.class.getSimpleName(), e.toString());
        }
        return result;
    }

    /**
     * Same header set as the other requests in this package, with the token read at send time.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }
}
