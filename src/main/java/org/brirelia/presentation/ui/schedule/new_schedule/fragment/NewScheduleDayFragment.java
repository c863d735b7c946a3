/*
 * Shows one day's events for a hall as a list sorted by start time, using the event list passed in
 * the arguments. onCreate registers a receiver for favourite-update broadcasts and reads the
 * arguments; onDestroy unregisters it. onViewCreated sends an analytics hit and then decides
 * between the list and the no-content layout. A tap on a row or a speaker opens the details
 * activity. A tap on the star toggles the favourite on the server and in the local database, and
 * the success callback redraws the icon.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.collect.ComparisonChain;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.schedule.EventDetailsScheduleActivity;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleAdapter;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleSpeakerAdapter;
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

/**
 * The same instance is the row-click handler for the schedule adapter, the speaker click listener
 * and the refresh target of the favourite receiver.
 */
public class NewScheduleDayFragment extends Fragment implements ScheduleAdapter.OnClick,
        ScheduleSpeakerAdapter.OnItemClickListener, OnRefreshFragment {

    public static final String EVENT_ID = "EVENT_ID";
    public static final String THREAD = "THREAD";
    public static final String DAY = "DAY";
    public static final String POSITION = "POSITION";
    /**
     * Argument key under which the parcelable event list is stored.
     */
    public static final String TEST = "TEST";
    /**
     * Sorted events shown in the list; it is built from scheduleEvent the first time the view
     * loads.
     */
    private List<ScheduleEvent> mListEvents;
    private long eventId;
    private long dayId;
    private int position;
    private String thread;
    /**
     * Raw event list from the arguments; it is null when the two-argument newInstance was used.
     */
    private List<ScheduleEvent> scheduleEvent;

    private ScheduleAdapter mAdapter;

    public static NewScheduleDayFragment newInstance(long eventId, String thread, long day, int position,
                                                     ArrayList<ScheduleEvent> scheduleEvents) {
        NewScheduleDayFragment
                newScheduleDayFragment = new NewScheduleDayFragment();
        Bundle args = new Bundle();
        args.putLong(EVENT_ID, eventId);
        args.putParcelableArrayList(TEST, scheduleEvents);
        args.putLong(DAY, day);
        args.putInt(POSITION, position);
        args.putString(THREAD, thread);
        newScheduleDayFragment.setArguments(args);
        return newScheduleDayFragment;
    }

    /**
     * Sets no event list, so initLoading shows the no-content layout for fragments created this
     * way.
     */
    public static NewScheduleDayFragment newInstance(long eventId, long day) {
        NewScheduleDayFragment
                newScheduleDayFragment = new NewScheduleDayFragment();
        Bundle args = new Bundle();
        args.putLong(EVENT_ID, eventId);
        args.putLong(DAY, day);
        newScheduleDayFragment.setArguments(args);
        return newScheduleDayFragment;
    }

    private IntentFilter mIntentFilter = new IntentFilter(UpdateFavoriteReceiver.ACTION_UPDATE);
    private UpdateFavoriteReceiver mUpdateFavoriteReceiver;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUpdateFavoriteReceiver = new UpdateFavoriteReceiver();
        mUpdateFavoriteReceiver.setOnRefreshListener(this);
        // Registered against the activity here and unregistered in onDestroy, so the receiver
        // lives for exactly the fragment's lifetime.
        getActivity().registerReceiver(mUpdateFavoriteReceiver, mIntentFilter);

        Bundle args = getArguments();
        if (args != null) {
            eventId = args.getLong(EVENT_ID, 0);
            dayId = args.getLong(DAY, 0);
            // Defaults apply only to missing keys; absent arguments leave every field at its Java
            // default.
            thread = args.getString(THREAD, "");
            position = args.getInt(POSITION, 0);
            scheduleEvent = args.getParcelableArrayList(TEST);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mUpdateFavoriteReceiver);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // The event list is not saved here; after re-creation it is read again from the arguments
        // in onCreate.
        outState.putLong(EVENT_ID, eventId);
        outState.putLong(DAY, dayId);
        outState.putInt(POSITION, position);
        outState.putString(THREAD, thread);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_fragment_schedule_day, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGoogleAnalytics();
        initLoading(getView());
    }

    /**
     * Saved state, when present, takes priority over the arguments for the ids, thread and
     * position.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = savedInstanceState;
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getLong(EVENT_ID);
            dayId = savedInstanceState.getLong(DAY);
            thread = savedInstanceState.getString(THREAD);
            position = savedInstanceState.getInt(POSITION);
        } else {
            args = getArguments();
            eventId = args.getLong(EVENT_ID);
            dayId = args.getLong(DAY);
            thread = args.getString(THREAD);
            position = args.getInt(POSITION);
        }
    }

    private void initGoogleAnalytics() {
        String trackingId = getResources().getString(R.string.ga_trackingId);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
        Tracker tracker = analytics.newTracker(trackingId);
        tracker.setScreenName("NewScheduleDayFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Schedule Day Fragment")
                .build());
    }

    private void initLoading(View view) {
        // A detached fragment has no activity and skips loading.
        if (getActivity() == null) {
            return;
        }

        // When no list was passed, the no-content layout is shown unless mListEvents already holds
        // events, and the loading layout is hidden either way.
        if (scheduleEvent == null || scheduleEvent.size() <= 0) {
            if (mListEvents == null || mListEvents.size() == 0) {
                if (scheduleEvent != null && scheduleEvent.size() > position) {
                    mListEvents = sortEvents(scheduleEvent);
                    initView();
                } else {
                    view.findViewById(R.id.layoutNoContent).setVisibility(View.VISIBLE);
                }
            }
            view.findViewById(R.id.layoutLoading).setVisibility(View.GONE);
        } else {
            // Sorting happens only once, because sortEvents sorts the argument list in place and
            // returns that same list.
            if (mListEvents == null) {
                mListEvents = sortEvents(scheduleEvent);
            }

            if (mListEvents != null && mListEvents.size() > 0) {
                initView();
            } else {
                view.findViewById(R.id.layoutLoading).setVisibility(View.GONE);
                view.findViewById(R.id.layoutNoContent).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Creates a fresh adapter on each call, fills it with the sorted events and swaps the loading
     * and no-content layouts out of view.
     */
    private void initView() {
        if (getView() == null) return;
        getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
        ListView listView = (ListView) getView().findViewById(R.id.scheduleListView);
        mAdapter = new ScheduleAdapter(getActivity(), false, this);
        if (mListEvents != null && mListEvents.size() != 0) {
            mAdapter.addAll(mListEvents);
        }
        mAdapter.setOnClick(this);
        listView.setAdapter(mAdapter);
        getView().findViewById(R.id.layoutNoContent).setVisibility(View.GONE);
    }

    @Override
    public void click(View view, ScheduleEvent scheduleEvent) {
        switch (view.getId()) {
            case R.id.scheduleDataContainer:
                Intent intent = new Intent(getActivity(), EventDetailsScheduleActivity.class);
                intent.putExtra("extra.event.id", eventId);
                intent.putExtra("extra.day.id", dayId);
                intent.putExtra("extra.id", scheduleEvent.getId());
                startActivity(intent);
                break;
            case R.id.favoriteImageView:
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    // The action code is picked from the flag before updateDB flips it: a
                    // favourite sends 3, and anything else sends 1.
                    int param = scheduleEvent.isFavorite() ? 3 : 1;

                    ScheduleFavoriteRequest scheduleFavoriteRequest = new ScheduleFavoriteRequest(param,
                            String.valueOf(scheduleEvent.getId()),
                            getSuccessListener(scheduleEvent, (ImageView) view), getErrorListener());

                    RequestQueueUtil.addRequest(getActivity(), scheduleFavoriteRequest);
                    // updateDB runs after the request is queued but before Volley delivers the
                    // response on the main thread, so the success listener sees the flipped flag.
                    // Example: a favourite event sends 3, its flag becomes 0, and the success
                    // callback then shows the empty star.
                    updateDB(scheduleEvent);
                } else {
                    // Without a login no request is sent and the flag is left unchanged.
                    RegisterSnackBar.showSnackbar(view, getContext(), null);
                }
                break;
        }
    }

    /**
     * Flips the favourite flag on the shared event object, so the list row sees the change too. It
     * then upserts the event, updating it when a row with the same id exists and creating it
     * otherwise. A SQLException is printed, while the in-memory flag stays flipped.
     */
    private void updateDB(ScheduleEvent event) {
        if (event.isFavorite()) {
            event.setFavorite(0);
        } else {
            event.setFavorite(1);
        }

        try {
            Dao<ScheduleEvent, Integer> scheduleEventDao = OpenHelperManager.getHelper(getContext(),
                    DatabaseHelper.class).getDao(ScheduleEvent.class);
            ScheduleEvent first = scheduleEventDao.queryBuilder().where().eq("id", event.getId()).queryForFirst();
            if (first != null) {
                scheduleEventDao.update(event);
            } else {
                scheduleEventDao.create(event);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the icon from the event's current flag, which updateDB has already toggled by the
     * time the response arrives.
     */
    private Response.Listener<JSONObject> getSuccessListener(final ScheduleEvent event, ImageView bookmarkView) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (event.isFavorite()) {
                    bookmarkView.setImageResource(R.drawable.ic_star_favorite);
                } else {
                    bookmarkView.setImageResource(R.drawable.ic_not_favorite_star);
                }
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Logs the response body only when the error carries one; the icon is not changed
                // here.
                if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    Log.e(NewScheduleDayFragment.class.getSimpleName(), "getErrorListener : " + new String(volleyError.networkResponse.data));
                }
            }
        };
    }

    @Override
    public void itemClick(Speaker speaker) {
        Intent intent = new Intent(getActivity(), EventDetailsScheduleActivity.class);
        intent.putExtra("extra.event.id", eventId);
        intent.putExtra("extra.day.id", dayId);
        intent.putExtra("extra.id", speaker.getSessionId());
        startActivity(intent);
    }

    /**
     * Sorts the given list in place and returns it.
     */
    private List<ScheduleEvent> sortEvents(List<ScheduleEvent> events) {
        Collections.sort(events, getComparatorDesc());
        return events;
    }

    /**
     * Orders events by ascending start date through a ComparisonChain with the single link
     * byStartTime.
     */
    private Comparator<ScheduleEvent> getComparatorDesc() {
        return new Comparator<ScheduleEvent>() {
            @Override
            public int compare(ScheduleEvent lhs, ScheduleEvent rhs) {
                return ComparisonChain.start()
                        .compare(lhs, rhs, byStartTime)
                        .result();
            }
        };
    }

    /**
     * Returns -1, 1 or 0 from explicit comparisons. Example: start dates 900 and 1030 give -1, so
     * the event at 900 comes first.
     */
    private Comparator byStartTime = new Comparator<ScheduleEvent>() {
        @Override
        public int compare(ScheduleEvent lhs, ScheduleEvent rhs) {
            if (lhs.getStartDate() < rhs.getStartDate()) {
                return -1;
            } else if (lhs.getStartDate() > rhs.getStartDate()) {
                return 1;
            }
            return 0;
        }
    };

    @Override
    public void onRefresh() {
    }
}
