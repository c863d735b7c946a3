/*
 * Sends one meeting invite and blocks until the server answers, then stores the id the server
 * assigned. setInvite must be called before run(), because run() returns at once when no invite is
 * set. run() queues a SendMeetingJsonRequest and waits on its future. A usable "request_id" is
 * written into the invite, saved through the meeting proxy, and reported with onResult. Every
 * other outcome calls onError with a new IOException. Because get() blocks until Volley delivers,
 * run() must not execute on the main thread, where Volley delivers responses, or the wait never
 * ends.
 */
package org.brirelia.presentation.ui.activities.meeting.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy;
import org.brirelia.presentation.ui.activities.meeting.MeetingVO;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.model.Task;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.TrainesConfig;

public abstract class SendInviteTask extends Task<MeetingVO> {

    /**
     * JSON key in the server reply that holds the new request id.
     */
    private final String RESPONSE_TEG = "request_id";
    private int prevRequestId;
    private int eventId;
    private int meetingEventId;
    private Context mContext;
    private MeetingVO invite;

    @Override
    public void run() {
        if (invite == null) {
            return;
        }

        // RequestFuture is both the success and the error listener, so a reply becomes get()'s
        // return value and a failure becomes an ExecutionException.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        SendMeetingJsonRequest sendMeetingJsonRequest = new SendMeetingJsonRequest(invite, meetingEventId, TrainesConfig.APP_ID, prevRequestId, future, future);
        RequestQueueUtil.getQueue(mContext).add(sendMeetingJsonRequest);

        try {
            JSONObject response = future.get();
            // isNull is true both when the key is missing and when it holds JSON null, so either
            // case ends in onError.
            if(!response.isNull(RESPONSE_TEG)){
                int requestId = response.getInt(RESPONSE_TEG);
                // Example: {"request_id":57} stores 57 on the invite and saves it, while
                // {"request_id":-1} reports an error and saves nothing.
                if (requestId == -1) {
                    onError(new IOException());
                } else {
                    // The id is set before saving, so the stored row carries the server's request
                    // id.
                    invite.setRequestId(requestId);
                    ((MeetingProxy) Model.instance().getProxy("meeting.proxy")).saveMeeting(invite);
                    L.INSTANCE.d(invite.toString());
                    onResult(invite);
                }

            } else {
                onError(new IOException());
            }
        } catch (InterruptedException e) {
            // Each failure path logs its own cause and then passes on a fresh IOException.
            Log.e(SendInviteTask.class.getSimpleName(), "future.get() : " + e);
            onError(new IOException());
        } catch (ExecutionException e) {
            Log.e(SendInviteTask.class.getSimpleName(), "future.get() : " + e);
            onError(new IOException());
        } catch (JSONException e) {
            Log.e(SendInviteTask.class.getSimpleName(), "response.getString(RESPONSE_TEG) : " + e);
            onError(new IOException());
        }
    }

    /**
     * Stores the inputs for the next run(); a prevRequestId of 0 leaves "prev_request_id" out of
     * the request body.
     */
    public void setInvite(MeetingVO meeting, Context context, int meetingEventId, int prevRequestId) {
        invite = meeting;
        this.prevRequestId = prevRequestId;
        this.meetingEventId = meetingEventId;
        this.mContext = context;
    }
}
