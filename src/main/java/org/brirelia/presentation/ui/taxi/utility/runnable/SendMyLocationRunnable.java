/*
 * Packs one location fix into a JSON body and queues a POST on the shared Volley queue; run itself
 * only builds and enqueues the request. The headers, which carry the stored user token and app id,
 * are built when Volley sends the request. The response and any error are only logged and are not
 * reported back to the caller.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiApiContract;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.TrainesConfig;

/** Sends the device location to the server so that fellow passengers can see it. */
public class SendMyLocationRunnable implements Runnable {

    private final Location location;
    private final Context context;

    public SendMyLocationRunnable(Location location, Context context) {
        this.location = location;
        this.context = context;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            // org.json rejects NaN or infinite coordinates with a JSONException. In that case the
            // request is still sent, with whatever fields were added before the failure.
            body.put("lat", location.getLatitude());
            body.put("lng", location.getLongitude());
        } catch (JSONException e) {
            Log.e(SendMyLocationRunnable.class.getSimpleName(), e.toString());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                CallTaxiApiContract.REQUEST_SAVE_USER_GEO_LOCATION, body,
                response -> Log.d(SendMyLocationRunnable.class.getSimpleName(), "location sent"),
                error -> Log.e(SendMyLocationRunnable.class.getSimpleName(), String.valueOf(error))) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The token is read when Volley asks for the headers, not when the runnable was
                // created.
                headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
                headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
                headers.put("APP-VERSION", "");
                return headers;
            }
        };
        RequestQueueUtil.addRequest(context, request);
    }
}
