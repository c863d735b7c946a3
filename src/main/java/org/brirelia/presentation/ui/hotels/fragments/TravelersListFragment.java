/*
 * Lists the travelers saved in the local database so the user can pick one for a room booking. A
 * tap passes the chosen traveler back to the room details screen and returns to it. A long press
 * or the add menu item opens the traveler editor, with or without an id. When no travelers are
 * saved, a hint message is shown instead of the list.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.hotels.HotelTravelersAdapter;
import org.brirelia.presentation.ui.hotels.api.entities.Traveler;

public class TravelersListFragment extends BaseListFragment {

    private List<Traveler> travelers;

    public static TravelersListFragment newInstance() {
        TravelersListFragment frg = new TravelersListFragment();
        return frg;
    }

    public TravelersListFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Clears the menu first so that only this screen's add action is shown.
        inflater.inflate(R.menu.hotel_travelers, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Tracker tracker = GoogleAnalytics.getInstance(
                                                         getActivity())
                                         .newTracker(getResources().getString(
                                                 R.string.ga_trackingId));
        tracker.setScreenName("TravelersListFragment");
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("open_screen")
                .setLabel("Travelers List Fragment").build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            getMListener().onFragmentInteraction(WMF.Fragments.HotelTravelersInfo_INDEX, null);
        }
        // Always returns false, even after handling the add action.
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setHasOptionsMenu(true);
        setDivider(Color.GRAY);
        setBackgroundColor(Color.WHITE);

        initList();
    }


    public void initList() {
        try {
            // Loads every saved traveler. The same list backs the adapter, so list positions line
            // up with it in onItemClick.
            travelers = getHelper().getDao(Traveler.class).queryForAll();
            if (travelers.size() > 0) {
                HotelTravelersAdapter adapter = new HotelTravelersAdapter(getActivity(), travelers);
                setAdapter(adapter);
            } else {
                showNoResults(true, "You have no saved travelers. Add one from menu.", Color.GRAY);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        super.onItemClick(v, position, id);
        // The room details screen is looked up by its class-name tag. It receives the traveler
        // only if it is still present, and the back stack is popped either way.
        RoomDetailsFragment frg = (RoomDetailsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(RoomDetailsFragment.class.getName());
        if (frg != null) {
            frg.setTraveler(travelers.get(position));
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onItemLongClick(View v, int position, long id) {
        super.onItemLongClick(v, position, id);
        Bundle bundle = new Bundle();
        // The row id is narrowed to an int and sent as "travelerId" to open that traveler for
        // editing; the add action sends no bundle.
        bundle.putInt("travelerId", (int) id);
        getMListener().onFragmentInteraction(WMF.Fragments.HotelTravelersInfo_INDEX, bundle);
    }
}
