/*
 * Requests users' locations for one id through a Volley queue and passes each successful JSON
 * array to a ShowUsersLocationRunnable on the given executor, where parsing, avatar downloads and
 * marker drawing take place. Failures are logged and shown as a short toast.
 */
package org.brirelia.presentation.ui.event.user_location.runnable;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.event.user_location.UsersLocationJSONRequest;

public class UsersLocationRunnable implements Runnable {
    private RequestQueue mRequestQueue;
    private Activity mContext;
    private GoogleMap mMap;
    /**
     * An id of 0 stops run() from sending any request.
     */
    private long mId;
    private int mFilterFrom;
    private boolean isFriendOnly;
    private ExecutorService mSingleThreadService;

    public UsersLocationRunnable(RequestQueue requestQueue, Activity context,
            GoogleMap map, long id, int filterFrom, boolean isFriendOnly, ExecutorService service) {
        mRequestQueue = requestQueue;
        mContext = context;
        mMap = map;
        mId = id;
        mFilterFrom = filterFrom;
        this.isFriendOnly = isFriendOnly;
        mSingleThreadService = service;
    }

    @Override
    public void run() {
        if (mId != 0) {
            UsersLocationJSONRequest jsonRequest = new UsersLocationJSONRequest(mId,
                    mFilterFrom, isFriendOnly, getUserLocationSuccessListener(), getErrorListener());
            // Adding to the queue only schedules the request; the listeners below run when it
            // completes.
            mRequestQueue.add(jsonRequest);
        }
    }

    private Response.Listener<JSONArray> getUserLocationSuccessListener() {
        return new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // Constructing the runnable already registers its info window adapter and click
                // listener on the map.
                ShowUsersLocationRunnable showUsersLocationRunnable =
                        new ShowUsersLocationRunnable(response, mContext, mMap);
                // An ExecutorService that has been shut down rejects new tasks, so responses
                // arriving after shutdown are dropped.
                if (!mSingleThreadService.isShutdown()) {
                    mSingleThreadService.execute(showUsersLocationRunnable);
                }
            }
        };
    }

    private Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged and a short message is shown; no retry is made here.
                Log.e(getClass().getSimpleName(), error.toString());
                Toast.makeText(mContext, R.string.no_visitors_location_on_server,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }
}
