/*
 * Builds a Volley POST that tells the server whether this user shares GPS location for one
 * meeting. The meeting's request id is placed in the endpoint path. The body carries a single
 * "value" flag, taken from the owner's or the invitee's GPS setting depending on which side this
 * user is on. Headers carry the stored auth token and the app id.
 */
package org.brirelia.presentation.ui.activities.meeting.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.meeting.MeetingVO;
import org.brirelia.TrainesConfig;

public class ChangeGpsLocationRequest extends JsonObjectRequest {

    public ChangeGpsLocationRequest(MeetingVO meetingVO, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The URL and body helpers are static because they run before the super constructor
        // returns, when no instance state is usable.
        super(buildUrl(meetingVO), buildRequest(meetingVO), listener, errorListener);
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The token is read each time Volley asks for headers, so a token stored after
        // construction is still the one sent.
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    private static String buildUrl(MeetingVO meetingVO) {
        return String.format("https://api2.meetingsapp.example/api/v3/profile/meeting/%s/update", meetingVO.getRequestId());
    }

    private static JSONObject buildRequest(MeetingVO meetingVO) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: an owner with owner GPS on sends {"value":1}, and an invitee with invited
            // GPS off sends {"value":0}.
            if (meetingVO.isOwner()) {
                jsonObject.put("value", booleanToInt(meetingVO.isOwnerGpsLocation()));
            } else {
                jsonObject.put("value", booleanToInt(meetingVO.isInvitedGpsLocation()));
            }
            Log.d(ChangeGpsLocationRequest.class.getSimpleName(), "jsonObject : " + jsonObject);
        } catch (JSONException e) {
            Log.d(ChangeGpsLocationRequest.class.getSimpleName(), "buildRequest JSONException : " + e);
        }
        return jsonObject;
    }

    /**
     * Turns true into 1 and false into 0, so "value" is sent as a JSON number rather than a JSON
     * boolean.
     */
    private static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }
}
