/*
 * Builds the POST that creates a meeting request on the server from a MeetingVO. The body is built
 * once in the constructor from the meeting fields, the event id, the app id and an optional
 * previous request id. Volley then sends it with the same three headers the other meeting requests
 * use. The JSON reply goes to the given listeners; SendInviteTask passes a RequestFuture so it can
 * wait on the reply.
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

public class SendMeetingJsonRequest extends JsonObjectRequest {

    public SendMeetingJsonRequest(MeetingVO meetingVO, int meetingEventId, int appId, int prevRequestId,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // buildRequest is static because it runs before the super constructor, so the body is
        // fixed at construction time.
        super("https://api2.meetingsapp.example/api/v3/profile/meeting/request",
                buildRequest(meetingVO, appId, meetingEventId, prevRequestId), listener, errorListener);
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The token is looked up when Volley builds headers at send time, not when the request is
        // constructed.
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    private static JSONObject buildRequest(MeetingVO meetingVO, int appId, int meetingEventId, int prevRequestId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", meetingVO.getUserId());
            jsonObject.put("msg", meetingVO.getMessage());
            jsonObject.put("timeStart", meetingVO.getStartDate());
            jsonObject.put("timeEnd", meetingVO.getEndDate());
            jsonObject.put("company", meetingVO.getCompanyName());
            jsonObject.put("position", meetingVO.getPosition());
            jsonObject.put("appId", appId);
            jsonObject.put("where", meetingVO.getWhere());
            // "geo" is sent as a JSON boolean taken from the owner's GPS flag, while
            // ChangeGpsLocationRequest sends a 0/1 number.
            jsonObject.put("geo", meetingVO.isOwnerGpsLocation());
            jsonObject.put("event_id", meetingEventId);
            jsonObject.put("where_type", meetingVO.getWhereType());
            // Coordinates are sent only when both are nonzero. Lat 0.0 with lng 30.5 is left out,
            // just as 0/0 is, and the server then gets no "lat" or "lng" keys.
            if (meetingVO.getLat() != 0.0 && meetingVO.getLng() != 0.0) {
                jsonObject.put("lat", meetingVO.getLat());
                jsonObject.put("lng", meetingVO.getLng());
            }
            // A prevRequestId of 0 omits the key; a nonzero id such as 42 adds
            // "prev_request_id":42.
            if (prevRequestId != 0) {
                jsonObject.put("prev_request_id", prevRequestId);
            }
            // Logs the whole body at debug level, including the message and the coordinates.
            Log.d(SendMeetingJsonRequest.class.getSimpleName(), "jsonObject : " + jsonObject);
        } catch (JSONException e) {
            Log.d(SendMeetingJsonRequest.class.getSimpleName(), "buildRequest : " + e);
        }
        return jsonObject;
    }
}
