/*
 * Sends check-in and check-out requests for BlaBlaCarOfferTrip items through a Volley queue, then
 * updates the trip in place and redraws the owning CarsTransportAdapter when the server answers.
 * The adapter creates this service, passing itself, and calls checkIn or checkout from a row's
 * click handler. On success, the response listeners set the check-in id, the isMy flag and the
 * current user's People entry on the trip, then notify the adapter. Failures from both request
 * kinds go to one shared listener that only logs them.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.transport.api.BlablaCarCheckInJSONRequest;
import org.brirelia.presentation.ui.transport.api.BlablaCarUncheckinJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;

public class BlaBlaCheckInService {

    protected static final String TAG = BlaBlaCheckInService.class.getName();

    private CarsTransportAdapter mAdapter;
    /**
     * Volley.newRequestQueue also starts the queue, so added requests run at once; each service
     * instance owns its own queue.
     */
    private RequestQueue mCheckInQueue;

    public BlaBlaCheckInService(Context context, CarsTransportAdapter adapter) {
        mCheckInQueue = Volley.newRequestQueue(context);
        mAdapter = adapter;
    }

    /**
     * Cancels queued and in-flight requests tagged with either request class's name. Volley then
     * skips their listeners, so no trip is changed by them afterward.
     */
    public void clearQueue() {
        mCheckInQueue.cancelAll (BlablaCarCheckInJSONRequest.class.getName());
        mCheckInQueue.cancelAll (BlablaCarUncheckinJSONRequest.class.getName());
    }

    public void checkIn(BlaBlaCarOfferTrip car, int groupPosition, Context context) {
        BlablaCarCheckInJSONRequest checkInJSONRequest = new BlablaCarCheckInJSONRequest(car, getResponseListener(car, groupPosition), errorListener, context);
        mCheckInQueue.add(checkInJSONRequest);
    }

    public void checkout(BlaBlaCarOfferTrip car, int checkInId, int groupPosition) {

        BlablaCarUncheckinJSONRequest unCheckinJSONRequest = new BlablaCarUncheckinJSONRequest(car, getRemoveResponseListener(car, groupPosition), errorListener);
        mCheckInQueue.add(unCheckinJSONRequest);

    }

    /**
     * Volley delivers this on the main thread by default, so the adapter can be notified directly.
     * The trip changes only when the response has a non-null checkin_id and a current profile
     * exists.
     */
    private Response.Listener<JSONObject> getResponseListener(final BlaBlaCarOfferTrip transport, final int groupPosition) {
        return response -> {
            if (response != null && !response.isNull("checkin_id")) {
                try {
                    // getLong throws JSONException for a non-numeric value, which the catch logs.
                    // The id is then cast to int, keeping only its low 32 bits.
                    long checkInId = response.getLong("checkin_id");
                    Profile profile = ProfileUtil.getProfile ();
                    BlaBlaCarOfferTrip.People me = null;
                    if (profile != null) {
                        me = new BlaBlaCarOfferTrip.People(profile);
                    }
                    if (mAdapter != null && me != null) {
                        transport.setCheckInId((int) checkInId);
                        transport.setIsMy(true);
                        transport.addPeople(me);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Acts on any successful response, whatever its body. isMy is cleared even when there is no
     * profile to remove from the people list.
     */
    private Response.Listener<JSONObject> getRemoveResponseListener(final BlaBlaCarOfferTrip transport, final int groupPosition) {
        return response -> {
            if (mAdapter != null) {
                transport.setIsMy(false);
                Profile profile = ProfileUtil.getProfile();
                if (profile != null) {
                    transport.removePeople(new BlaBlaCarOfferTrip.People(profile));
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // With a server response, this logs the body decoded with the platform default
            // charset, or the status alone when the body is empty, so a 404 with no body logs
            // "error : 404". Without one, such as a timeout or no connection, it logs the
            // exception message.
            if (error.networkResponse != null) {

                int status = error.networkResponse.statusCode;

                NetworkResponse response = error.networkResponse;
                byte[] buffer = response.data;
                if (buffer.length != 0) {
                    String data = new String(buffer);
                    Log.e (TAG, "error : " + data);
                } else {
                    Log.e (TAG, "error : " + String.valueOf (status));
                }

            } else {
                Log.e (TAG, "count of rows : " + error.getMessage ());
            }
        }
    };
}
