/*
 * Lists the offers of the logged-in user. initView attaches an adapter over the offers list, then
 * either sends the request keyed by the stored user id or, for a guest, shows the no-results text
 * at once. offersListener replaces the list contents with the parsed answer and refreshes the
 * adapter, and tapping a row opens that offer's details. The adapter and the listener share one
 * list object, so it is cleared and refilled, never replaced.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.listeners.INavigationFragments;
import org.brirelia.presentation.ui.transport.MyTripOffersAdapter;
import org.brirelia.presentation.ui.transport.api.TripOfferMyJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;
import org.brirelia.presentation.ui.utils.GsonUtils;

/** The trips the user offered; a row opens the offer with its requests to confirm or reject. */
public class MyTripOffersFragment extends BaseListFragment {

    /**
     * Final because the adapter holds this same instance; only its contents change.
     */
    private final List<TripOffer> offers = new ArrayList<>();
    private MyTripOffersAdapter adapter;

    public static MyTripOffersFragment newInstance() {
        return new MyTripOffersFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter = new MyTripOffersAdapter(getActivity(), offers);
        setAdapter(adapter);
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
            showLoading(true);
            getRequestQueue().add(new TripOfferMyJSONRequest(AppPreferences.INSTANCE.getUserId(), offersListener, errorListener));
        } else {
            showNoResults(true, getString(R.string.my_trip_offers));
        }
    }

    private final Response.Listener<JSONArray> offersListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            // Gson needs the TypeToken to keep the list's element type; a null result is treated
            // as an empty list below.
            List<TripOffer> loaded = GsonUtils.getGson().fromJson(response.toString(), new TypeToken<List<TripOffer>>() {
            }.getType());
            offers.clear();
            if (loaded != null) {
                offers.addAll(loaded);
            }
            adapter.notifyDataSetChanged();
            showLoading(false);
            // Loading ends before the empty state is decided, so an empty answer shows the
            // no-results view.
            showNoResults(offers.isEmpty());
        }
    };

    @Override
    public void onItemClick(View view, int position, long id) {
        // Ignores a position past the current list and a host activity that cannot add fragments.
        if (position < offers.size() && getActivity() instanceof INavigationFragments) {
            ((INavigationFragments) getActivity()).addFragment(
                    TripOfferDetailsFragment.newInstance(offers.get(position), false), true, "");
        }
    }
}
