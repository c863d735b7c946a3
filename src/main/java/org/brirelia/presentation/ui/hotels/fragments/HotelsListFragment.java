/*
 * Shows hotel search results as a list and opens a details screen when a row is tapped. update()
 * handles two cases. If a list is already held, it empties and refills that list in place so any
 * adapter built on it sees the change. Otherwise it adopts the response's own list and builds an
 * adapter over it. sort() reorders the same shared list, and showLoading() drops the adapter while
 * keeping the list, so the next update() builds a fresh adapter over the refilled data.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.hotels.HotelDetailsActivity;
import org.brirelia.presentation.ui.hotels.HotelsListAdapter;
import org.brirelia.presentation.ui.hotels.api.entities.Hotel;
import org.brirelia.presentation.ui.hotels.api.entities.HotelsSearchResponse;

public class HotelsListFragment extends BaseListFragment {

    private HotelsListAdapter adapter;
    /**
     * The very list object the adapter was built on, so changing it and notifying the adapter is
     * how updates and sorts reach the screen. It is null until the first update().
     */
    private List<Hotel> hotels;

    public static HotelsListFragment newInstance() {

        HotelsListFragment fragment = new HotelsListFragment();
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Opaque mid-grey row divider, given as an ARGB int.
        setDivider(0xff888888);
        setBackgroundColor(Color.WHITE);
        // The loading indicator stays up until update() calls showLoading(false).
        showLoading(true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        tracker.setScreenName("HotelsListFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Hotels List Fragment")
                .build());
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        super.onItemClick(view, position, id);

        // The position indexes hotels directly, because the adapter was built over this same list
        // and sort() reorders both together.
        Hotel hotel = hotels.get(position);

        Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
        // The hotelId extra carries the adapter's row id, not a getter on the hotel. Only this
        // screen also sends the city.
        intent.putExtra("hotelId", id);
        intent.putExtra("hotelRating", hotel.getHotelRating());
        intent.putExtra("lowRate", hotel.getLowRate());
        intent.putExtra("roomsCount", hotel.getCurrentAllotment());
        intent.putExtra("currencyCode", hotel.getRateCurrencyCode());
        intent.putExtra("lat", hotel.getLatitude());
        intent.putExtra("long", hotel.getLongitude());
        intent.putExtra("name", hotel.getName());
        intent.putExtra("amenityMask", hotel.getAmenityMask());
        intent.putExtra("rateKey", hotel.getRateKey());
        intent.putExtra("thumb", hotel.getThumbNailUrl());
        intent.putExtra("city", hotel.getCity());

        startActivity(intent);
    }

    public void update(HotelsSearchResponse hotelsResponse) {

        // Reuse path: the list's contents are replaced in place, so an adapter already built over
        // it stays valid.
        if (hotels != null) {
            hotels.clear();
            hotels.addAll(hotelsResponse.getHotels());

            // The adapter is null here after showLoading() cleared it, so a new one is built over
            // the refilled list.
            if (adapter == null) {
                adapter = new HotelsListAdapter(getActivity(), hotels);
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {

            // First response: the response's list itself is kept, so later clear and addAll calls
            // change that list.
            hotels = hotelsResponse.getHotels();
            adapter = new HotelsListAdapter(getActivity(), hotels);
            setAdapter(adapter);
        }

        // Both paths end by hiding the loading indicator.
        showLoading(false);
    }

    @Override
    public void onAttach(Activity activity) {
        // Asks the host window to keep the soft keyboard hidden when this list attaches.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onAttach(activity);
    }

    public void showLoading() {
        showLoading(true);
        // Detaching the adapter blanks the rows while loading. Because hotels is kept, the next
        // update() takes the reuse path.
        setAdapter(null);
        adapter = null;
    }

    public void sort(Comparator<Hotel> comparator) {
        // Sorting only runs when a non-empty list is shown and a comparator is given; otherwise
        // the call does nothing.
        if (hotels != null && !hotels.isEmpty() && adapter != null && comparator != null) {
            Collections.sort(hotels, comparator);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        // Also true before the first update(), while hotels is still null.
        return hotels == null || hotels.isEmpty();
    }
}
