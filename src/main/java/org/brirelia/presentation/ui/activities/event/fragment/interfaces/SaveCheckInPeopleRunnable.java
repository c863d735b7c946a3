/*
 * Runnable that turns a JSON array of check-in records into CheckInPeopleResponse objects with the
 * shared Gson instance and hands the list to a ShowEventUsersListener. Nothing is stored, and the
 * listener is called on whichever thread runs this.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class SaveCheckInPeopleRunnable implements Runnable {

    private WeakReference<Context> mContextWeakReference;
    private Event mEvent;
    private JSONArray mResponse;
    private ShowEventUsersListener mEventUsersListener;

    public SaveCheckInPeopleRunnable(Event event, JSONArray jsonArray, Context context, ShowEventUsersListener listener) {
        mResponse = jsonArray;
        mContextWeakReference = new WeakReference<>(context);
        mEvent = event;
        mEventUsersListener = listener;
    }

    @Override
    public void run() {
        Gson gson = GsonUtils.getGson();
        // An anonymous TypeToken subclass keeps the generic List<CheckInPeopleResponse> type, so
        // Gson builds the right element class instead of generic maps.
        Type listType = new TypeToken<List<CheckInPeopleResponse>>() {
        }.getType();
        List<CheckInPeopleResponse> peopleResponses = gson.fromJson(mResponse.toString(), listType);
        // With a null listener the parsed list is simply dropped.
        if (mEventUsersListener != null)
            mEventUsersListener.showEventUsers(peopleResponses);
    }
}
