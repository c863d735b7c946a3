/*
 * Shows a schedule list for one event inside its host activity and handles taps on its rows. The
 * event id comes from the arguments on first creation and from the saved state after recreation,
 * and is forwarded to the details screen. Tapping a star sends a favorite add or remove request
 * through Volley. On success the element's flag is flipped and a background runnable broadcasts
 * the update action; this fragment's receiver listens for that action and has this fragment set as
 * its refresh listener. While the fragment exists it hides the activity's date spinner and
 * retitles the action bar, and onDestroy restores both.
 */
package org.brirelia.presentation.features.schedule.old;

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

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.data.entity.schedule.Element;
import org.brirelia.data.entity.schedule.Speaker;
import org.brirelia.presentation.features.schedule.adapter.ScheduleAdapter;
import org.brirelia.presentation.features.schedule.adapter.ScheduleSpeakerAdapter;
import org.brirelia.presentation.features.schedule.impl.ScheduleActivity;
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

public class FavoriteScheduleFragment extends Fragment implements OnRefreshFragment,
        ScheduleAdapter.OnClick, ScheduleSpeakerAdapter.OnItemClickListener {

    public static final String FRAGMENT_TAG = FavoriteScheduleFragment.class.getSimpleName();

    /**
     * Built in initView. The success listener calls notifyDataSetChanged on it, so it must exist
     * before any favorite response arrives.
     */
    private ScheduleAdapter mAdapter;
    /**
     * Rows that initView copies into the adapter; when this is null or empty the adapter stays
     * empty.
     */
    private List<Element> mListEvents;

    /**
     * Matches the update action that ScheduleFavoriteSaveRunnable broadcasts.
     */
    private IntentFilter mIntentFilter = new IntentFilter(UpdateFavoriteReceiver.ACTION_UPDATE);
    private UpdateFavoriteReceiver mUpdateFavoriteReceiver;
    /**
     * Read in onActivityCreated and written back in onSaveInstanceState so the id survives
     * recreation.
     */
    private long eventId;
    /**
     * The spinner and action bar belong to the host activity; onCreate changes them and onDestroy
     * puts them back.
     */
    private Spinner spinner;
    private ActionBar actionBar;

    public FavoriteScheduleFragment() {
    }

    private MenuItem item;

    /**
     * Reports a screen-open event to Google Analytics each time the view is created, through a
     * tracker built from the tracking id resource.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String id = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(id);
        tracker.setScreenName("FavoriteScheduleFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("FavoriteScheduleFragment").build());
    }

    /**
     * The "eventId" key must stay the same here, in onSaveInstanceState and in onActivityCreated,
     * because all three read or write it.
     */
    public static FavoriteScheduleFragment newInstance(long eventId) {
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

    /**
     * The receiver registered here is unregistered in onDestroy, so it stays registered for the
     * whole fragment lifetime. The casts and calls below need a host that is an AppCompatActivity
     * with a date spinner and a support action bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdateFavoriteReceiver = new UpdateFavoriteReceiver();
        mUpdateFavoriteReceiver.setOnRefreshListener(this);
        getActivity().registerReceiver(mUpdateFavoriteReceiver, mIntentFilter);
        spinner = ((Spinner) getActivity().findViewById(furniture.expo.R.id.dateSpinner));
        spinner.setVisibility(View.GONE);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.shedule_favorite).toUpperCase());
        setHasOptionsMenu(false);
    }

    /**
     * Reverses onCreate: shows the spinner again, unregisters the receiver and sets the plain
     * schedule title.
     */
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

        // Saved state takes precedence over the arguments, so a recreated fragment keeps the id it
        // saved.
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getLong("eventId");
        } else {
            eventId = getArguments().getLong("eventId");
        }

        // The loading layout is shown before the task starts; initView hides it once rows are
        // bound.
        if (getView() != null) {
            getView().findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
            executeFavoriteTask();
        }
    }

    /**
     * Returns early if the view is gone. Otherwise it builds a fresh adapter with this fragment as
     * click handler and fills it from mListEvents. It also hides the loading and no-content
     * layouts.
     */
    private void initView() {
        View view = getView();
        if (view == null) return;

        view.findViewById(R.id.layoutLoading).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.scheduleListView);
        mAdapter = new ScheduleAdapter(getActivity(), true, this);

        if (mListEvents != null && mListEvents.size() != 0) {
            mAdapter.addAll(mListEvents);
        }

        mAdapter.setOnClick(this);

        listView.setAdapter(mAdapter);

        view.findViewById(R.id.layoutNoContent).setVisibility(View.GONE);
    }

    /**
     * Called through the OnRefreshFragment contract and reruns the same task that
     * onActivityCreated starts.
     */
    @Override
    public void onRefresh() {
        executeFavoriteTask();
    }

    /**
     * The icon is picked from the flag as it was before the toggle. For example, with favorite 0
     * the click sent POST, so the filled star is shown and the flag becomes 1. With favorite 1 the
     * click sent DELETE, so the empty star is shown and the flag becomes 0.
     */
    private Response.Listener<JSONObject> getSuccessListener(
            final Element element, final ImageView imageView) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (element.getFavorite() == 1) {
                    imageView.setImageResource(R.drawable.ic_not_favorite_star);
                } else {
                    imageView.setImageResource(R.drawable.ic_star_favorite);
                }

                // Any value other than 1 becomes 1, so after each success the flag holds only 0 or
                // 1.
                element.setFavorite(element.getFavorite() == 1 ? 0 : 1);
                mAdapter.notifyDataSetChanged();

                // The runnable runs on a cached thread pool and only broadcasts the update action,
                // which then reaches this fragment's receiver.
                ScheduleFavoriteSaveRunnable mSaverRunnable = new ScheduleFavoriteSaveRunnable(getContext(), element);
                ExecutorServiceUtil.getCachedThreadPoolService().submit(mSaverRunnable);

            }
        };
    }

    /**
     * Only the raw response body is logged. An error without a network response is ignored, and in
     * every error case the icon and flag stay as they were.
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null || error.networkResponse == null)
                    return;
                if (error.networkResponse.data != null) {
                    Log.e(FavoriteScheduleFragment.class.getSimpleName(),
                            "getErrorListener : " + new String(error.networkResponse.data));
                }
            }
        };
    }

    /**
     * Dispatches on the id of the tapped view, so the adapter must pass the actual child view that
     * was tapped.
     */
    @Override
    public void click(View view, Element element) {
        int id = view.getId();
        if (id == R.id.favoriteImageView) {
            if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                // The current flag picks the verb: 1 sends DELETE to remove the favorite, and any
                // other value sends POST to add it. The tapped view is cast to ImageView so the
                // success listener can swap its icon.
                int method = element.getFavorite() == 1 ? Request.Method.DELETE : Request.Method.POST;

                ScheduleFavoriteRequest scheduleFavoriteRequest =
                        new ScheduleFavoriteRequest(method, String.valueOf(element.getId()),
                                getSuccessListener(element, (ImageView) view), getErrorListener());
                RequestQueueUtil.addRequest(getActivity(), scheduleFavoriteRequest);
            } else {
                // A user who is not logged in gets a registration prompt instead of a request.
                RegisterSnackBar.showSnackbar(view, getContext(), null);
            }
        } else if (id == R.id.scheduleDataContainer || id == R.id.scheduleSpeakerRecycleView) {
            // Tapping a row or its speaker list opens the details screen with the event id, the
            // element's own day id and the element id.
            Intent intent = new Intent(getActivity(), EventDetailsScheduleActivity.class);
            intent.putExtra("extra.event.id", eventId);
            intent.putExtra("extra.day.id", element.getDay().getId());
            intent.putExtra("extra.id", element.getId());
            startActivity(intent);
        }
    }

    /**
     * Unlike click, this takes the day id from the host activity, which must be a ScheduleActivity
     * for the cast to succeed. The speaker's id is passed as the item id.
     */
    @Override
    public void itemClick(Speaker speaker) {
        Intent intent = new Intent(getActivity(), EventDetailsScheduleActivity.class);
        intent.putExtra("extra.event.id", eventId);
        intent.putExtra("extra.day.id", ((ScheduleActivity) getActivity()).getDayId());
        intent.putExtra("extra.id", speaker.getId());
        startActivity(intent);
    }

    private void executeFavoriteTask() {
    }
}
