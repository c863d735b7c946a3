/*
 * Lists the favorite sessions of one event and lets the user open a session or toggle its favorite
 * flag. onCreate hides the host's date spinner, retitles the action bar and registers a broadcast
 * receiver with this fragment as its refresh listener; onDestroy undoes all three, so these calls
 * stay paired. After the activity is created it reads the event id, shows the loading layout and
 * runs a database task. The task's result is posted to the view before the list is built. On
 * success, a favorite toggle sent to the server updates the icon and flag locally and saves the
 * event in the background.
 */
package org.brirelia.presentation.ui.schedule;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.schedule.new_schedule.NewEventScheduleActivity;
import org.brirelia.presentation.ui.schedule.new_schedule.ScheduleFavoriteSaveRunnable;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleAdapter;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleSpeakerAdapter;
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

public class FavoriteScheduleFragment extends Fragment implements OnRefreshFragment,
        ScheduleAdapter.OnClick, ScheduleSpeakerAdapter.OnItemClickListener {

    public static final String FRAGMENT_TAG = FavoriteScheduleFragment.class.getSimpleName();

    private ScheduleAdapter mAdapter;
    private UpdateFavoriteReceiver mUpdateFavoriteReceiver;
    private IntentFilter mIntentFilter = new IntentFilter(UpdateFavoriteReceiver.ACTION_UPDATE);
    private long eventId;
    /**
     * Filled by the database task and read by initView. It stays null until a load finishes, or
     * when the query failed.
     */
    private List<ScheduleEvent> mListEvents;
    private Spinner spinner;
    private ActionBar actionBar;
    private MenuItem item;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        tracker.setScreenName("FavoriteScheduleFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("FavoriteScheduleFragment")
                .build());
    }

    //region FRAGMENT LIFECYCLE

    public static FavoriteScheduleFragment newInstance(long eventId) {
        // The event id is stored in the arguments so a system-recreated fragment still has it;
        // onActivityCreated reads it from there.
        FavoriteScheduleFragment fragment = new FavoriteScheduleFragment();
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("eventId", eventId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity, so it lives from onCreate to onDestroy even
        // while the view is gone. The task callback and initView therefore check for a missing
        // view.
        mUpdateFavoriteReceiver = new UpdateFavoriteReceiver();
        mUpdateFavoriteReceiver.setOnRefreshListener(this);
        getActivity().registerReceiver(mUpdateFavoriteReceiver, mIntentFilter);
        // Reaches into the host activity's layout, so the host must contain the date spinner and a
        // support action bar. Both references are kept so onDestroy can restore them.
        spinner = (Spinner) getActivity().findViewById(furniture.expo.R.id.dateSpinner);
        spinner.setVisibility(View.GONE);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.shedule_favorite).toUpperCase());
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        spinner.setVisibility(View.VISIBLE);
        getActivity().unregisterReceiver(mUpdateFavoriteReceiver);
        actionBar.setTitle(getString(R.string.shedule).toUpperCase());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_fragment_schedule_day, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes precedence; on a fresh start the id comes from the arguments set by
        // newInstance.
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getLong("eventId");
        } else {
            eventId = getArguments().getLong("eventId");
        }
        // Nothing loads without a view, because both the loading layout and the result handling
        // need it.
        if (getView() != null) {
            View v = getView().findViewById(R.id.layoutLoading);
            v.setVisibility(View.VISIBLE);
            executeFavoriteTask();
        }
    }
    //endregion

    private void executeFavoriteTask() {
        LoadFavoriteScheduleDBTask task = new LoadFavoriteScheduleDBTask(getActivity(), eventId) {
            @Override
            protected void onResult(final EventDay result) {
                // Stored before the view check, so the data is kept even if the view is gone; it
                // is null when the query failed.
                mListEvents = result.getListEvent();

                final View view = getView();
                if (view != null) {
                    // View.post moves the UI work onto the main thread, whichever thread delivered
                    // the result.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListEvents != null && mListEvents.size() > 0) {
                                initView();
                            } else {
                                // With no favorites only the loading layout is hidden; the
                                // no-content layout stays as the layout file defines it.
                                view.findViewById(R.id.layoutLoading).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        task.execute();
    }


    private void initView() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.findViewById(R.id.layoutLoading).setVisibility(View.GONE);
        ListView list = (ListView) view.findViewById(R.id.scheduleListView);
        // A new adapter is built on each load, so a refresh replaces the rows instead of adding to
        // them.
        mAdapter = new ScheduleAdapter(getActivity(), true, this);

        if (mListEvents != null && mListEvents.size() != 0) {
            mAdapter.addAll(mListEvents);
        }
        mAdapter.setOnClick(this);
        list.setAdapter(mAdapter);
        view.findViewById(R.id.layoutNoContent).setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        executeFavoriteTask();
    }

    @Override
    public void click(View view, ScheduleEvent event) {
        switch (view.getId()) {
            case R.id.scheduleDataContainer:
                // Opens the session details using the event id, the session's own day id and the
                // session id.
                Intent intent = new Intent(getActivity(), EventDetailsScheduleActivity.class);
                intent.putExtra("extra.event.id", eventId);
                intent.putExtra("extra.day.id", event.getDayId());
                intent.putExtra("extra.id", event.getId());
                startActivity(intent);
                break;

            case R.id.favoriteImageView:
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    // The HTTP method follows the current flag: a favorite session is removed with
                    // DELETE and any other is added with POST. For example, isFavorite() true
                    // sends DELETE, and on success the session becomes not favorite.
                    int TYPE = event.isFavorite() ? Request.Method.DELETE : Request.Method.POST;
                    ScheduleFavoriteRequest request = new ScheduleFavoriteRequest(TYPE, String.valueOf(event.getId()),
                            getSuccessListener(event, (ImageView) view), getErrorListener());
                    RequestQueueUtil.addRequest(getActivity(), request);
                } else {
                    // A logged-out user gets a sign-up prompt and no request is sent.
                    RegisterSnackBar.showSnackbar(view, getContext(), null);
                }
        }
    }

    private Response.Listener<JSONObject> getSuccessListener(final ScheduleEvent event, final ImageView view) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Runs only after the server accepts the change. The icon is chosen from the flag
                // before it flips, so a session that was favorite gets the empty star.
                if (event.isFavorite()) {
                    view.setImageResource(R.drawable.ic_not_favorite_star);
                } else {
                    view.setImageResource(R.drawable.ic_star_favorite);
                }
                // The flag is stored as 1 or 0. The list is then redrawn and the changed event is
                // written to the local database on a shared thread pool, off the main thread.
                event.setFavorite(event.isFavorite() ? 0 : 1);
                mAdapter.notifyDataSetChanged();
                ExecutorService executorService = ExecutorServiceUtil.getCachedThreadPoolService();
                executorService.submit(new ScheduleFavoriteSaveRunnable(getActivity(), event));
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only log the server's response body, decoded with the platform default
                // charset; the icon and flag stay unchanged.
                if (error != null && error.networkResponse != null
                        && error.networkResponse.data != null) {
                    Log.e(FavoriteScheduleFragment.class.getSimpleName(),
                            "getErrorListener : "
                                    + new String(error.networkResponse.data));
                }
            }
        };
    }

    @Override
    public void itemClick(Speaker speaker) {
        Intent intent = new Intent(getActivity(), EventDetailsScheduleActivity.class);
        intent.putExtra("extra.event.id", eventId);
        // Unlike click, this takes the day id from the host activity, which must be a
        // NewEventScheduleActivity or the cast fails.
        intent.putExtra("extra.day.id", ((NewEventScheduleActivity) getActivity()).getDayId());
        intent.putExtra("extra.id", speaker.getSessionId());
        startActivity(intent);
    }
}
