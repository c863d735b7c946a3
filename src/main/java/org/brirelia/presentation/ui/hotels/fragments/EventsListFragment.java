/*
 * Shows the events at one hotel over a date range as a list the user can search, and opens the
 * details screen for a tapped event. The range starts from the shared hotel filter config; the
 * hotel id comes from the host activity's intent. loadEvents sends one request through the base
 * fragment's request queue, and its result resolves each event's user ids to user objects before
 * the list adapter is replaced. Picking new dates in the check-in dialog changes only this
 * fragment's inDate and outDate and reloads. Detaching sets the action bar subtitle back to the
 * adults count.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.core.view.ArrayAdapterSearchView;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.hotels.EventsAdapter;
import org.brirelia.presentation.ui.hotels.api.GetHotelEventsJSONRequest;
import org.brirelia.presentation.ui.hotels.api.entities.HotelEventsResponse;
import org.brirelia.presentation.ui.hotels.api.entities.User;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.utils.SystemUtils;

/**
 * List screen built on BaseListFragment; rows come from an EventsAdapter that is replaced, not
 * updated, each time events load.
 */
public class EventsListFragment extends BaseListFragment {

    /**
     * One static formatter shared by every instance, used only to build the subtitle, e.g.
     * "05.03.2024 - 07.03.2024".
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private EventsAdapter adapter;
    /**
     * Bounds of the range in epoch milliseconds, as passed to Date and the request; set from the
     * config at view creation and later only by the dialog.
     */
    private long inDate;
    private long outDate;

    public static EventsListFragment newInstance(Bundle bundle) {
        EventsListFragment fragment = new EventsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setBackgroundColor(Color.WHITE);
        setDivider(Color.LTGRAY);
        // An empty adapter goes in first so the list has one to work with before the first
        // response arrives.
        adapter = new EventsAdapter(getActivity(), new ArrayList<Event>());
        setAdapter(adapter);
        // The range is read once here; later edits to the config are not picked up until the view
        // is created again.
        HotelsFilterConfig config = HotelsFilterConfig.getConfig(getActivity());
        inDate = config.getDateFrom();
        outDate = config.getDateTo();
        loadEvents();
    }

    /**
     * Rebuilds the list for the current range: refreshes the subtitle, empties the rows, shows
     * loading, then sends the request; the result arrives later in onResult.
     */
    private void loadEvents() {
        updateSubTitle();
        if (adapter != null) {
            adapter.clear();
        }
        showLoading(true);
        // A missing "hotelId" extra gives 0, and the request is still sent with that id.
        long hotelId = getActivity().getIntent().getLongExtra("hotelId", 0);
        GetHotelEventsJSONRequest request = new GetHotelEventsJSONRequest(hotelId,
                inDate, outDate,
                new VolleySuccessListener<HotelEventsResponse, JSONObject>() {

                    @Override
                    public void onResult(HotelEventsResponse result) {
                        // The users map must exist before addUsersToEvents, which looks up each
                        // event's user ids in it.
                        result.createUsersMap();
                        addUsersToEvents(result);
                        // The adapter field is replaced, not refilled; the search listeners read
                        // the field when they run, so they filter this new adapter.
                        adapter = new EventsAdapter(getActivity(), result.getEvents());
                        setAdapter(adapter);
                        showLoading(false);

                    }
                }, errorListener);
        getRequestQueue().add(request);
    }

    private void addUsersToEvents(HotelEventsResponse result) {
        for (Event ev : result.getEvents()) {
            populateUvent(ev, result.getUsersMap());
            Log.e(getTag(), "users : " + ev.getUsers());
        }
    }

    /**
     * Builds each event's user list in the same order as its ids, e.g. ids [4, 9] become [user 4,
     * user 9]; an id missing from the map gives null by Map.get's contract.
     */
    private void populateUvent(Event ev, Map<Long, User> mapUsers) {
        List<User> lUsers = new ArrayList<>();
        for (Long userId : ev.getUserIds()) {
            lUsers.add(mapUsers.get(userId));
        }
        ev.setUsers(lUsers);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items left by other fragments out of this one's menu.
        menu.clear();
        inflater.inflate(R.menu.hotels_peoples, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        MenuItemCompat.setShowAsAction(item,
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItemCompat.collapseActionView(item);

        final ArrayAdapterSearchView searchView = (ArrayAdapterSearchView) MenuItemCompat.getActionView(item);
        searchView.setIconifiedByDefault(true);
        searchView.getAutoCompleteView().setTextColor(Color.WHITE);
        searchView.getAutoCompleteView().setTextSize(14);
        // Returning false from both callbacks leaves the search view to do its default handling as
        // well.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SystemUtils.hideKeyboard(searchView);
            return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e(getTag(), "query : " + newText);
                // Filters on every keystroke, so the list narrows while the user types.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        if (item == null) {
            return;
        }
        MenuItemCompat.setOnActionExpandListener(item,
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to allow action event item expand.
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // A null filter on collapse is used here to bring back the unfiltered
                        // list.
                        adapter.getFilter().filter(null);
                        return true;
                    }
                });

        MenuItemCompat.setActionView(item, searchView);
    }

    /**
     * Assumes the host is an AppCompatActivity with a support action bar; a different host would
     * throw a ClassCastException.
     */
    private void updateSubTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar()
            .setSubtitle(dateFormat.format(new Date(inDate)) + " - " + dateFormat.format(new Date(outDate)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter_dates) {
            Bundle callbackArgs = new Bundle();
            callbackArgs.putLong("inDate", inDate);
            callbackArgs.putLong("outDate", outDate);

            CheckinDialog dialog = CheckinDialog.newInstance(callbackArgs);
            // The dialog hands back both dates; they are kept only in this fragment, not written
            // to the config, and a new request follows.
            dialog.setListener((inDate, outDate) -> {
                   this.inDate = inDate;
                   this.outDate = outDate;
                   loadEvents();
            });
            dialog.show(getActivity().getSupportFragmentManager(), CheckinDialog.class.getName());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        // Puts back the subtitle the hotels screens show, the adults count plus a string resource,
        // so the date range does not stay after leaving.
        HotelsFilterConfig config = HotelsFilterConfig.getConfig(getActivity());

        ((AppCompatActivity) getActivity()).getSupportActionBar()
            .setSubtitle(config.getNumbAdults() + getActivity().getString(R.string._adults));

        super.onDetach();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The tapped event goes to the event proxy in the Model singleton, which is where the
        // details screen gets it.
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        ((EventProxy) Model.instance().getProxy("event.proxy")).setOpenEvent(adapter.getItem(position));
        // Started through the activity with request code 101, so the result goes to the activity's
        // onActivityResult and not this fragment's.
        getActivity().startActivityForResult(intent, 101);
    }
}
