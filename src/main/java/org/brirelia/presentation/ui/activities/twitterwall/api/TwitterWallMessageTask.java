/*
 * Background task that fetches a wall message result for one event and timestamp and hands it to
 * onResult from Task.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.model.Task;

public abstract class TwitterWallMessageTask extends Task<TwitterWallVO>{

    private int eventId;
    private long timestamp;

    @Override
    public void run() {

        // setEventId and setTimeStamp must be called before run. Otherwise the fields keep their
        // defaults of 0 and those values are used.
        TwitterWallVO result = AndroidApplication.Companion.getPoster().getTwitterWallMessage(eventId, timestamp);

        onResult(result);
    }

    public void setTimeStamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setEventId(int eventId){
        this.eventId = eventId;
    }
}
