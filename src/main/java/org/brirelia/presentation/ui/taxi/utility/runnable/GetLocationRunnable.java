/*
 * Fetches one user's current location over the network and stores it in a passenger location
 * holder. run only enqueues a GetLocationRequest for the user id given at construction. The
 * response listener later parses the JSON reply with Gson into a UserLocation and files it under
 * that same id.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.brirelia.presentation.ui.taxi.api.GetLocationRequest;
import org.brirelia.presentation.ui.taxi.entity.UserLocation;
import org.brirelia.presentation.ui.taxi.holders.PassengersLocationHolder;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

public class GetLocationRunnable implements Runnable {
    public static final String ACTION_GET_USER_LOCATION = GetLocationRunnable.class.getSimpleName() + "_ACTION_GET_USER_LOCATION";
    public static final String USER_LOCATION = "USER LOCATION";

    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
                UserLocation userLocation = new Gson().fromJson(response.toString(), UserLocation.class);
                // The parsed object is stamped with the requested id so the holder entry and its
                // key always agree.
                userLocation.setUserId(userId);
                passengersLocationHolder.setPassengerLocation(userId, userLocation);
        }
    };
    /**
     * A failed request leaves the holder's entry for this user as it was.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    private Context context;
    private String userId;
    private PassengersLocationHolder passengersLocationHolder;

    public GetLocationRunnable(Context mContext, String userId,
                               PassengersLocationHolder passengersLocationHolder) {
        context = mContext;
        this.userId = userId;
        this.passengersLocationHolder = passengersLocationHolder;
    }

    @Override
    public void run() {
        // run returns as soon as the request is queued; the listeners fire later, when the queue
        // delivers a result.
        GetLocationRequest request = new GetLocationRequest(userId, listener, errorListener);
        RequestQueueUtil.addRequest(context, request);
    }
}
