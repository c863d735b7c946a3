/*
 * Shows the rooms available at one hotel. initView starts loadRooms, which sends a
 * GetAvailableRoomsJSONRequest built from the hotel id in the arguments, the date range in
 * HotelsFilterConfig and the rateKey extra of the hosting activity's intent. The success listener
 * stores the returned rooms, binds them through RoomsAdapter and hides the loading indicator. A
 * tapped row opens RoomDetailsFragment for the room at that position.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.hotels.RoomsAdapter;
import org.brirelia.presentation.ui.hotels.api.GetAvailableRoomsJSONRequest;
import org.brirelia.presentation.ui.hotels.api.entities.AvailableRoomsResponse;
import org.brirelia.presentation.ui.hotels.api.entities.Room;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.hotels.model.HotelsVolleyErrorListenerImpl;

public class AvailableRoomsFragment extends BaseListFragment {
	
	private long hotelId;
	private List<Room> rooms;

	public static AvailableRoomsFragment newInstance(Bundle bundle) {
		AvailableRoomsFragment fragment = new AvailableRoomsFragment();
		// The id is copied into fresh arguments, so other entries in the incoming bundle are not
		// kept.
		fragment.hotelId = bundle.getLong("hotelId");
		Bundle args = new Bundle();
		args.putLong("hotelId", fragment.hotelId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		String trackingId = getResources().getString(R.string.ga_trackingId);
		Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
		t.setScreenName("AvailableRoomsFragment");
		t.send(new HitBuilders.EventBuilder()
		.setCategory("ui_action")
		.setAction("open_screen")
		.setLabel("Available Rooms Fragment")
		.build());
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setDivider(Color.GRAY);
		setBackgroundColor(Color.WHITE);
		loadRooms();
	}
	
	private void loadRooms() {
		showLoading(true);
		// Re-read from the arguments because the field set in newInstance is not carried over when
		// the system recreates the fragment.
		hotelId = getArguments().getLong("hotelId");
		HotelsFilterConfig hotelsFilterConfig = HotelsFilterConfig.getConfig(getActivity());
		// dates are sent in seconds
		GetAvailableRoomsJSONRequest request = new GetAvailableRoomsJSONRequest(hotelId, 
				hotelsFilterConfig.getDateFrom()/1000, hotelsFilterConfig.getDateTo()/1000,
				getActivity().getIntent().getStringExtra("rateKey"), successListener, new HotelsVolleyErrorListenerImpl(this));
		getRequestQueue().add(request);
	}
	
	private void displayRooms() {
		RoomsAdapter roomsAdapter = new RoomsAdapter(getActivity(), rooms);
		setAdapter(roomsAdapter);
	}
	
	/**
	 * Created together with the fragment, so it already exists when loadRooms first passes it to
	 * the request.
	 */
	private VolleySuccessListener<AvailableRoomsResponse, JSONObject> successListener = new VolleySuccessListener<AvailableRoomsResponse, JSONObject>() {
		
		@Override
		public void onResult(AvailableRoomsResponse response) {
			Log.e(getTag(), "response : " +response);
			// The list is kept in a field because onItemClick indexes into it by the clicked
			// position.
			rooms = response.getRooms();
			displayRooms();
			showLoading(false);
		}
	};
	
	@Override
	public void onItemClick(View view, int position, long id) {
		// The clicked position is used directly as an index into rooms, which matches because
		// RoomsAdapter is built from that same list.
		super.onItemClick(view, position, id);
		((BaseFragmentActivity)getActivity()).addFragment(RoomDetailsFragment.newInstance(rooms.get(position)), true, "");
	}
}
