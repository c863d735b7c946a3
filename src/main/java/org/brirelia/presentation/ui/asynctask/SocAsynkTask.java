/*
 * Runs one social-network request on a background thread through the application's shared
 * Requestable and reports the outcome to an optional ConnectionListener. onPreExecute calls
 * onBeforeTaskAction on the UI thread before the request starts. doInBackground sends the network
 * id, social id, social token and token, and keeps only the ResultReason. onPostExecute then maps
 * that reason to onComplete or onError.
 */
package org.brirelia.presentation.ui.asynctask;

import android.os.AsyncTask;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.auth.SocialNetworksId;
import org.brirelia.presentation.ui.listeners.ConnectionListener;
import org.brirelia.presentation.ui.web.Requestable;
import org.brirelia.presentation.ui.web.params.Result;
import org.brirelia.presentation.ui.web.params.ResultReason;

public class SocAsynkTask extends AsyncTask<Object, Boolean, ResultReason> {

    private static final String TAG = SocAsynkTask.class.getSimpleName();
    /**
     * The requester is fetched from the application companion when the task is constructed, so the
     * application must already be set up by then.
     */
    private Requestable requester = AndroidApplication.Companion.getPoster();
    private ConnectionListener listener;
    private String socialId;
    private String socialToken;
    private String token;
    private SocialNetworksId networksId;

    public SocAsynkTask(SocialNetworksId networksId, String socialId, String socialToken, String token, ConnectionListener listener) {
        this.listener = listener;
        this.networksId = networksId;
        this.socialId = socialId;
        this.token = token;
        this.socialToken = socialToken;
    }

    @Override
    protected ResultReason doInBackground(Object... objects) {
        Result<String> res = requester.soc(this.socialId, this.networksId,this.socialToken,this.token);
        // The String payload of the result is discarded, and only the reason crosses to the UI
        // thread.
        return res.getReason();
    }

    @Override
    protected void onPostExecute(ResultReason reason) {
        // A null reason, or any reason not listed in the switch, reaches neither callback, so the
        // listener hears nothing after onBeforeTaskAction.
        if (reason != null) {
            switch (reason) {
                case OK:
                    if (this.listener != null) {
                        // Success carries no data, so onComplete always receives null here.
                        this.listener.onComplete(null);
                    }
                    break;
                case BAD_REQUEST:
                case EMPTY_RESULT:
                case PARSING_ERROR:
                case IO_EXEPTION:
                    if (this.listener != null) {
                        this.listener.onError(reason);
                    }
                    break;

            }
        }

    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onBeforeTaskAction();
        }
    }
}
