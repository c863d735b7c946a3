/*
 * Lists the people fetched for one hotel over a check-in and check-out date range, with a search
 * box to filter them and a dialog to change the dates. The range starts from the saved hotel
 * filter config. Each load shows the range as the action bar subtitle, clears the old rows and
 * queues a JSON request for the hotel id taken from the host activity's intent. The response is
 * parsed with Gson into profiles, and a fresh adapter replaces the old one. The search box filters
 * that adapter, and confirmed new dates trigger a reload. Tapping a row opens that person's
 * profile, and detaching restores an adults-count subtitle.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.content.DialogInterface;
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

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.core.view.ArrayAdapterSearchView;
import org.brirelia.presentation.ui.hotels.CheckinLitener;
import org.brirelia.presentation.ui.hotels.PeoplesAdapter;
import org.brirelia.presentation.ui.hotels.api.GetHotelPeplesJSONRequest;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.SystemUtils;

public class PeoplesListFragment extends BaseListFragment {

    /**
     * Two-digit day and month and a four-digit year. Two of these are joined with " - " to form
     * the subtitle.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Null until the first response, and replaced on every response, so the search listeners check
     * for null.
     */
    private PeoplesAdapter adapter;

    /**
     * Range bounds in epoch milliseconds, as new Date(long) reads them. They start from the config
     * and change when dates are picked in the dialog.
     */
    private long inDate, outDate;

    public static PeoplesListFragment newInstance(Bundle args) {

        PeoplesListFragment fragment = new PeoplesListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on onCreateOptionsMenu, which adds the search and date items.
        setHasOptionsMenu(true);

        setBackgroundColor(Color.WHITE);
        setDivider(0xFFCCCCCC);
        HotelsFilterConfig fc = HotelsFilterConfig.getConfig(getActivity());
        inDate = fc.getDateFrom();
        outDate = fc.getDateTo();

        // The first load runs once the view exists, using the config's dates.
        loadPeoples();
    }

    private void updateSubTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setSubtitle(dateFormat.format(new Date(inDate)) + " - " + dateFormat.format(new Date(outDate)));
    }

    private void loadPeoples() {
        updateSubTitle();
        // Old rows are cleared so the previous range's people are not shown while the new request
        // is pending.
        if (adapter != null)
            adapter.clear();
        showLoading(true);

        // Falls back to 0 when the host intent carries no hotelId.
        long hotelId = getActivity().getIntent().getLongExtra("hotelId", 0l);

        GetHotelPeplesJSONRequest r = new GetHotelPeplesJSONRequest(hotelId, inDate, outDate, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(PeoplesListFragment.this.getTag(), "response : " + response);
                // The anonymous TypeToken subclass keeps the generic List<Profile> type for Gson,
                // which a plain class literal would lose.
                Type type = new TypeToken<List<Profile>>() {
                }.getType();
                List<Profile> profiles = GsonUtils.getGson().fromJson(response.toString(), type);
                // Each response builds a new adapter, so the field the search listeners use now
                // points at these profiles.
                adapter = new PeoplesAdapter(getActivity(), profiles);
                setAdapter(adapter);
                showLoading(false);
            }
        }, errorListener);

        // Only queued here; the rows appear when the listener above runs.
        getRequestQueue().add(r);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu before inflating this fragment's own.
        menu.clear();
        inflater.inflate(R.menu.hotels_peoples, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The collapse flag lets the search field expand from its icon and fold back into it.
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.collapseActionView(menuItem);

        // The cast requires the menu's action view to be an ArrayAdapterSearchView.
        final ArrayAdapterSearchView searchView = (ArrayAdapterSearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setIconifiedByDefault(true);
        searchView.getAutoCompleteView().setTextColor(Color.WHITE);
        searchView.getAutoCompleteView().setTextSize(14.f);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                SystemUtils.hideKeyboard(searchView);
                // Returning false leaves the search view's default submit handling in place after
                // the keyboard is hidden.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.e(PeoplesListFragment.this.getTag(), "query : " + s);
                // The adapter only exists once the first response has arrived
                if (adapter != null)
                    adapter.getFilter().filter(s);
                return false;
            }
        });

        if (menuItem != null) {
            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the search field expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing passes a null constraint, so the adapter's filter decides how the
                    // rows reset.
                    if (adapter != null)
                        adapter.getFilter().filter(null);
                    return true;
                }
            });
            MenuItemCompat.setActionView(menuItem, searchView);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The date item opens CheckinDialog seeded with the current range under the keys inDate
        // and outDate.
        if (item.getItemId() == R.id.action_filter_dates) {
            Bundle b = new Bundle();
            b.putLong("inDate", inDate);
            b.putLong("outDate", outDate);

            CheckinDialog dialog = CheckinDialog.newInstance(b);
            dialog.setListener(new CheckinLitener() {

                @Override
                public void onCheckin(long in, long out) {
                    // Confirmed dates replace the range and trigger a full reload, which also
                    // refreshes the subtitle.
                    inDate = in;
                    outDate = out;
                    loadPeoples();
                }
            });
            // Cancelling does nothing, so the current range and rows stay as they are.
            dialog.setCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), CheckinDialog.class.getName());

        }

        // Every item, including the date item, also falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        // Replaces the date subtitle with the config's adult count followed by the _adults string,
        // for example 2 and that text.
        HotelsFilterConfig fc = HotelsFilterConfig.getConfig(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setSubtitle(fc.getNumbAdults() + getActivity().getString(R.string._adults));
        super.onDetach();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
        // The profile id is sent as a string under key_profile_id, taken from the adapter item at
        // the tapped position.
        intent.putExtra("key_profile_id", String.valueOf(adapter.getItem(position).getId()));
        startActivity(intent);
    }
}
