/*
 * Sends check-in and check-out requests for Buses trips through its own Volley queue and applies
 * the server's answer to the trip, then redraws the BusesAdapter that created it. A successful
 * check-in stores the returned id, marks the trip as the user's and adds the current profile as a
 * passenger. A successful check-out clears that mark and removes the profile. Both request kinds
 * report failures to one listener that writes them to the log.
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
import org.brirelia.presentation.ui.transport.api.BusesCheckInJSONRequest;
import org.brirelia.presentation.ui.transport.api.BusesUncheckinJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.Buses;

public class BusesCheckInService {

    protected static final String TAG = BusesCheckInService.class.getName();

    private BusesAdapter mAdapter;
    /**
     * Volley.newRequestQueue starts the queue as it builds it, so a request runs as soon as it is
     * added.
     */
    private RequestQueue mCheckInQueue;

    public BusesCheckInService(Context context, BusesAdapter adapter) {
        mCheckInQueue = Volley.newRequestQueue(context);
        mAdapter = adapter;
    }

    /**
     * Cancels every pending or running request tagged with either request class's name, so their
     * response listeners are not called.
     */
    public void clearQueue() {
        mCheckInQueue.cancelAll (BusesCheckInJSONRequest.class.getName());
        mCheckInQueue.cancelAll (BusesUncheckinJSONRequest.class.getName());
    }

    /**
     * Only enqueues the request; the trip is modified later, in the listener built by
     * getResponseListener.
     */
    public void checkIn(Buses buses, int groupPosition, Context context) {
        BusesCheckInJSONRequest checkInJSONRequest = new BusesCheckInJSONRequest(buses, getResponseListener(buses, groupPosition), errorListener, context);
        mCheckInQueue.add(checkInJSONRequest);
    }

    public void checkout(Buses buses, int checkInId, int groupPosition) {

        BusesUncheckinJSONRequest unCheckinJSONRequest = new BusesUncheckinJSONRequest(buses, getRemoveResponseListener(buses, groupPosition), errorListener);
        mCheckInQueue.add(unCheckinJSONRequest);

    }

    /**
     * Runs on Volley's delivery thread, the main thread by default. A response without checkin_id,
     * or with a null one, changes nothing, and neither does a missing profile.
     */
    private Response.Listener<JSONObject> getResponseListener(final Buses transport, final int groupPosition) {
        return response -> {
            if (response != null && !response.isNull("checkin_id")) {
                try {
                    // A non-numeric value makes getLong throw JSONException, which is caught and
                    // printed. The cast to int keeps only the low 32 bits.
                    long checkInId = response.getLong("checkin_id");
                    Profile profile = ProfileUtil.getProfile ();
                    Buses.People me = null;
                    if (profile != null) {
                        me = new Buses.People(profile);
                    }
                    if (mAdapter != null && me != null) {
                        transport.setCheckinId((int) checkInId);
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
     * Any successful response counts as a check-out. isMy is cleared even if no profile exists to
     * remove from the passenger list.
     */
    private Response.Listener<JSONObject> getRemoveResponseListener(final Buses transport, final int groupPosition) {
        return response -> {
            if (mAdapter != null) {
                transport.setIsMy(false);
                Profile profile = ProfileUtil.getProfile();
                if (profile != null) {
                    transport.removePeople(new Buses.People(profile));
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A server reply is logged as its body text in the default charset, or as its status
            // code when the body is empty. A failure without a reply, such as a timeout, logs the
            // exception's message.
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
