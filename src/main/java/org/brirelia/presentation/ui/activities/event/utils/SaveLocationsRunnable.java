/*
 * Saves event locations parsed from a JSON array into the local database, matching rows by event
 * id and location name. The constructor captures the response, a weakly held context and the event
 * id. An optional refresh listener can be set before run. run deserializes with a custom Gson
 * adapter, then inserts each location or updates the stored row with the same event and name.
 */
package org.brirelia.presentation.ui.activities.event.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class SaveLocationsRunnable implements Runnable {

    private JSONArray mResponse;
    /**
     * Held weakly so the context can still be collected; if it is gone, run touches no data.
     */
    private WeakReference<Context> mWeakReference;
    private OnRefreshFragment mOnRefreshFragment;
    private long mEventId;

    public SaveLocationsRunnable(Context context, JSONArray response, long eventId) {
        this.mResponse = response;
        this.mWeakReference = new WeakReference<>(context);
        this.mEventId = eventId;
    }

    /**
     * Must be set before run starts to be notified; if left null, saving happens silently.
     */
    public void setOnRefreshFragment(OnRefreshFragment onRefreshFragment) {
        mOnRefreshFragment = onRefreshFragment;
    }


    @Override
    public void run() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(EventLocation.class, new EventLocationDeserializer());
        Gson customGson = gsonBuilder.create();

        // The adapter registered for EventLocation turns the whole array into a list
        List<EventLocation> informationElements = customGson.fromJson(mResponse.toString(), new TypeToken<EventLocation>() {
        }.getType());

        try {
            if (mWeakReference.get() != null) {
                final Dao<EventLocation, Long> informationDao = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(EventLocation.class);
                for (EventLocation item : informationElements) {
                    // Stamped before saving so every stored row belongs to this event.
                    item.setEventId(mEventId);
                    EventLocation eventInformation = informationDao.queryBuilder()
                            .where()
                            .eq("event_id", mEventId)
                            .and()
                            .eq("name", item.getName())
                            .queryForFirst();
                    if (eventInformation == null) {
                        informationDao.create(item);
                    } else {
                        // Reusing the stored id makes update overwrite that row, e.g. a stored
                        // "Hall" with id 7 is replaced by the incoming "Hall".
                        item.setId(eventInformation.getId());
                        informationDao.update(item);
                    }

                }

                // Reached only if every item saved without SQLException; a failure skips the
                // callback and is just logged.
                if (null != mOnRefreshFragment) {
                    mOnRefreshFragment.onRefresh();
                }
            }

        } catch (SQLException e) {
            Log.e(SaveDataToDbRunnable.class.getSimpleName(), " : " + e);
        }
    }

}
