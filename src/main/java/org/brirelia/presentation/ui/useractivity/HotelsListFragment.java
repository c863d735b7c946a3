/*
 * Shows the hotel history loaded from the local database by a LoadHotelsHistoryDBTask, and sends
 * an analytics "open_screen" event when the view is created. A tapped item with a booking is
 * passed to the host listener; any other item opens the hotel details screen. The task's result is
 * copied into listHotels, and the adapter work is posted to the main looper so it runs on the UI
 * thread whichever thread delivers the result.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.hotels.HotelDetailsActivity;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;

public class HotelsListFragment extends BaseListFragment {
    private List<HotelHistoryItem> listHotels;
    private HotelsAdapter adapter;

    public static BaseListFragment newInstance() {
        HotelsListFragment fragment = new HotelsListFragment();
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showLoading(true);
        listHotels = new ArrayList<>();
        loadHotelsHistory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new tracker is created on each view creation, using the property id from resources.
        String propertyId = getResources().getString(R.string.ga_trackingId);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
        Tracker tracker = analytics.newTracker(propertyId);
        tracker.setScreenName("HotelsListFragment");

        // Send the event hit.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Hotels List Fragment")
                .build()
        );
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        HotelHistoryItem item = listHotels.get(position);
        // A bookingResponseId of -1 marks an item with no booking. Booked items go to the host
        // with operation 125 and the row id, which is the history item id from
        // HotelsAdapter.getItemId. Other items open HotelDetailsActivity with the hotel id, name
        // and star rating as extras.
        if (item.getBookingResponseId() != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("hotelHistoryId", (int) id);
            getMListener().onFragmentInteraction(125, bundle);
        } else {
            Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
            intent.putExtra("hotelId", item.getHotelId().longValue());
            intent.putExtra("name", item.getHotelName());
            intent.putExtra("hotelRating", item.getStars());
            startActivity(intent);
        }
    }

    private void loadHotelsHistory() {
        // The anonymous subclass supplies onResult, the only hook through which the task's list
        // comes back.
        LoadHotelsHistoryDBTask loadTask = new LoadHotelsHistoryDBTask(getHelper()) {
            @Override
            protected void onResult(List<HotelHistoryItem> result) {
                updateList(result);
            }
        };
        loadTask.execute();
    }

    private void updateList(final List<HotelHistoryItem> result) {
        // clear and addAll keep the same list instance that the adapter holds, so
        // notifyDataSetChanged sees the new rows.
        listHotels.clear();
        listHotels.addAll(result);
        showLoading(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    adapter = new HotelsAdapter(getActivity(), listHotels);
                    setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }
}
