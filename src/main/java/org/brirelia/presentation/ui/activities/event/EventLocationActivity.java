/*
 * Shows the locations of the currently open event. The event comes from EventProxyUtil, its
 * locations are read from the local ORMLite database, and a network request for fresh locations is
 * queued at the same time. With several stored locations a list fragment is shown, with exactly
 * one the plan fragment for it opens directly, and with none nothing is added. Tapping a list item
 * pushes a plan fragment onto the back stack, and the toolbar home button pops it or finishes the
 * activity.
 */
package org.brirelia.presentation.ui.activities.event;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.LocationsArraysRequest;
import org.brirelia.presentation.ui.activities.event.fragment.EventLocationListFragment;
import org.brirelia.presentation.ui.activities.event.fragment.EventLocationPlanFragment;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.EventLocationAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.activities.event.utils.SaveLocationsRunnable;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;

public class EventLocationActivity extends AppCompatActivity implements EventLocationAdapter.OnItemClick {

    public static final String TAG = EventLocationActivity.class.getSimpleName();
    
    /**
     * Null when no event is open, in which case every loading step does nothing.
     */
    private Event mEvent;
    private List<EventLocation> mLocationList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        initToolbar();
        getLocationData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                backStack();
                break;
        }

        // The home case does not return true; the result still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void backStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    private void getLocationData() {
        // Order matters. The event must be fetched first, because both later steps need its id.
        // The database read must finish before inflateFragment, which chooses the fragment from
        // mLocationList. The network request is asynchronous, so its result does not change which
        // fragment this call picks.
        getEvent();
        downloadFromDb();
        loadLocations();
        inflateFragment();

    }

    private void getEvent() {
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
    }


    private void loadLocations() {
        if (mEvent != null) {
            RequestQueueUtil.addRequest(this, new LocationsArraysRequest(mEvent.getEventId(), getLocationsSuccessListener(mEvent), getErrorListener()));
        }

    }

    private void downloadFromDb() {
        if (mEvent != null) {

            try {
                // The full-table result is replaced at once by the event-filtered query below, so
                // the second query decides the list.
                mLocationList = OpenHelperManager.getHelper(this, DatabaseHelper.class).getDao(EventLocation.class).queryForAll();
                mLocationList = OpenHelperManager.getHelper(this, DatabaseHelper.class).getDao(EventLocation.class).queryBuilder()
                        .where()
                        .eq("event_id", mEvent.getEventId())
                        .query();
            } catch (SQLException e) {
                // Errors are logged and not rethrown, so inflateFragment still runs with whatever
                // mLocationList holds.
                L.INSTANCE.e(e.toString());
            }
        }
    }

    private void inflateFragment() {

        Fragment fragment = null;
        String tag = null;

        // Example: 3 stored locations give the list fragment. 1 gives the plan fragment, with that
        // location's id under EVENT_LOCATION_KEY. 0 or a null list leaves fragment null, so
        // nothing is added.
        if (mLocationList != null && mLocationList.size() > 1) {
            fragment = new EventLocationListFragment();
            tag = EventLocationListFragment.FRAGMENT_TAG;
        } else if (mLocationList != null && mLocationList.size() == 1) {
            fragment = new EventLocationPlanFragment();
            Bundle extras = new Bundle();
            extras.putLong("EVENT_LOCATION_KEY", mLocationList.get(0).getId());
            fragment.setArguments(extras);
            tag = EventLocationPlanFragment.FRAGMENT_TAG;
        }

        if (fragment != null) {
            // Not added to the back stack, so the home button finishes the activity from this
            // first screen.
            addFragment(fragment, false, tag);
        }

    }

    private void addFragment(Fragment fragment, boolean toBack, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (toBack) {
            // Only back-stacked transactions are counted by backStack, which pops them before it
            // finishes the activity.
            transaction.addToBackStack(null);
        }
        transaction.add(R.id.container, fragment, tag).commit();
    }


    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(furniture.expo.R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.locations_title));

            Resources res = getResources();
            Drawable drawable;
            // The arrow is tinted white with SRC_ATOP, which keeps its shape and replaces its
            // color.
            drawable = res.getDrawable(R.drawable.ic_arrow_white);

            if (drawable != null) {
                drawable.setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(drawable);
            }
        }

    }


    private Response.Listener<JSONArray> getLocationsSuccessListener(final Event event) {

        return response -> {
            Log.e(TAG, "response : " + response);

            // A null or empty array leaves the stored locations untouched.
            if (response == null || response.length() == 0) {
                return;
            }

            // The array and event id go to SaveLocationsRunnable on a cached thread pool, which
            // keeps that work off the main thread.
            SaveLocationsRunnable runnable = new SaveLocationsRunnable(EventLocationActivity.this, response, event.getEventId());
            ExecutorServiceUtil.getCachedThreadPoolService().submit(runnable);
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return error -> {
            if (error != null && error.networkResponse != null) {
                // When the server replied, its raw response body is logged.
                L.INSTANCE.e(new String(error.networkResponse.data));
            }
            if (error != null && error.getMessage() != null) {
                L.INSTANCE.d(error.getMessage());
                // The no-internet toast appears only when the message contains
                // EventTicketContract.NO_INTERNET_CONNECTION_MESSAGE as a substring.
                if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains(
                        EventTicketContract.NO_INTERNET_CONNECTION_MESSAGE)) {
                    Toast.makeText(EventLocationActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                error.getStackTrace();
                error.printStackTrace();
            }
        };
    }


    @Override
    public void itemClick(EventLocation location) {
        // Unlike the single-location case, this plan fragment goes on the back stack, so home or
        // back returns to the list.
        EventLocationPlanFragment fragment = new EventLocationPlanFragment();
        Bundle extras = new Bundle();
        extras.putLong("EVENT_LOCATION_KEY", location.getId());

        fragment.setArguments(extras);

        addFragment(fragment, true, EventLocationPlanFragment.FRAGMENT_TAG);
    }
}
