/*
 * Fetches the other meeting participant's location and passes it to a map-drawing runnable. run()
 * only queues a Volley GET. When the reply arrives, the success listener parses it into a User
 * with Gson, then overwrites the name, avatar, position, company and id with values from the
 * meeting. It then submits a ShowUsersLocationRunnable to the executor given to the constructor.
 * On failure it logs the error and shows a short toast.
 */
package org.brirelia.presentation.ui.activities.meeting.api;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.meeting.MeetingVO;
import org.brirelia.presentation.ui.event.user_location.entity.User;
import org.brirelia.presentation.ui.event.user_location.runnable.ShowUsersLocationRunnable;

public class MeetingPartnerLocationRunnable implements Runnable {

    private ExecutorService mSingleThreadService;
    private RequestQueue mRequestQueue;
    private Activity mContext;
    private MeetingVO mMeeting;
    private GoogleMap mMap;

    public MeetingPartnerLocationRunnable(RequestQueue requestQueue, Activity context, GoogleMap map,
                                          MeetingVO meetingVO, ExecutorService executorService) {
        mRequestQueue = requestQueue;
        mContext = context;
        mMap = map;
        mMeeting = meetingVO;
        mSingleThreadService = executorService;
    }

    @Override
    public void run() {
        // With a user id of 0 nothing is queued, so neither listener runs and no toast appears.
        if (mMeeting.getUserId() != 0) {
            UserLocationRequest userLocationRequest = new UserLocationRequest(mMeeting.getUserId(),
                    getUserLocationSuccessListener(), getErrorListener());
            mRequestQueue.add(userLocationRequest);
        }
    }

    private Response.Listener<JSONObject> getUserLocationSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson fills only the fields whose names match keys in the reply; the meeting
                // values set below replace anything the reply held for those fields.
                User user = new Gson().fromJson(response.toString(), User.class);
                user.setAvatarUrl(mMeeting.getUserAvatarUrl());
                user.setFirstName(mMeeting.getFirstName());
                user.setLastName(mMeeting.getLastName());
                user.setPosition(mMeeting.getPosition());
                user.setCompany(mMeeting.getCompanyName());
                user.setUserId(String.valueOf(mMeeting.getUserId()));
                ShowUsersLocationRunnable runnable = new ShowUsersLocationRunnable(user, mContext, mMap);
                // Drawing is handed to the injected executor instead of running inside this Volley
                // callback.
                mSingleThreadService.execute(runnable);
            }
        };
    }

    private Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getClass().getSimpleName(), error.toString());
                // Volley delivers errors on the main thread by default, so showing a toast with
                // the Activity context here needs no thread switch.
                Toast.makeText(mContext, R.string.no_visitors_location_on_server, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
