/*
 * Submits a hotel booking and records it locally. initView reads the room, card info, bed type and
 * traveler id from the arguments, then loads the Traveler from the database. It sends a
 * BookHotelJSONRequest with these values, the hotel id and rateKey from the activity intent, and
 * the current HotelsFilterConfig. On success the BookingResponse and a new HotelHistoryItem
 * pointing to it are stored. The listener is then asked to show BookingDetailsFragment for that
 * history item.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.hotels.api.BookHotelJSONRequest;
import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;
import org.brirelia.presentation.ui.hotels.api.entities.CardInfo;
import org.brirelia.presentation.ui.hotels.api.entities.Room;
import org.brirelia.presentation.ui.hotels.api.entities.Traveler;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.hotels.model.HotelsVolleyErrorListenerImpl;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;

public class BookingFragment extends BaseDBFragment {

	public static BookingFragment newInstance(Bundle extra) {
		BookingFragment fragment = new BookingFragment();

		fragment.setArguments(extra);

		return fragment;
	}

	/**
	 * These three fields are set in initView and read again by saveHotelHistory when the response
	 * arrives.
	 */
	private Room room;
	private CardInfo cardInfo;
	private Traveler traveler;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String trackingId = getResources().getString(R.string.ga_trackingId);
		Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(
				trackingId);
		t.setScreenName("BookingFragment");
		t.send(new HitBuilders.EventBuilder().setCategory("ui_action")
				.setAction("open_screen").setLabel("Booking Fragment").build());
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_hotel_booking;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		room = (Room) getArguments().getSerializable("room");
		cardInfo = (CardInfo) getArguments().getSerializable("cardInfo");
		// getInt returns 0 when the key is missing.
		int travelerId = getArguments().getInt("travelerId");

		try {
			Dao<Traveler, Integer> travelerDAO = getHelper()
					.getDao(Traveler.class);
			// traveler stays null if no row matches or the query throws, and it is passed to the
			// request as it is.
			traveler = travelerDAO.queryBuilder().where().idEq(travelerId)
					.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		BookHotelJSONRequest request = new BookHotelJSONRequest(getActivity()
				.getIntent().getLongExtra("hotelId", 0), getActivity()
				.getIntent().getStringExtra("rateKey"), getArguments()
				.getInt("bedTypeId"), room, traveler, cardInfo,
				HotelsFilterConfig.getConfig(getActivity()), successListener,
				new HotelsVolleyErrorListenerImpl(this));
		getRequestQueue().add(request);
	}

	/**
	 * Only the success path stores anything; failures go to HotelsVolleyErrorListenerImpl.
	 */
	private VolleySuccessListener<BookingResponse, JSONObject> successListener = new VolleySuccessListener<BookingResponse, JSONObject>() {

		@Override
		public void onResult(BookingResponse response) {
			saveHotelHistory(response);
		}
	};


	private void saveHotelHistory(BookingResponse response) {
		HotelHistoryItem historyItem = new HotelHistoryItem();
		historyItem.setHotelName(getActivity().getIntent().getStringExtra(
				"name"));
		// The star rating defaults to 1 and the hotel id to 0 when the intent lacks those extras;
		// the id is cast from long to int for storage.
		historyItem.setStars(getActivity().getIntent().getFloatExtra(
				"hotelRating", 1));
		historyItem.setRateKey(getActivity().getIntent().getStringExtra(
				"rateKey"));
		historyItem.setHotelId((int) getActivity().getIntent().getLongExtra(
				"hotelId", 0));
		// Relies on the traveler loaded in initView; its email is saved with the history entry.
		historyItem.setEmail(traveler.getEmail());
		// supplier type "E" is priced by total, others by max nightly rate
		if ("E".equalsIgnoreCase(room.getSupplierType())) {
			historyItem.setPrice(room.getRateInfo().getChargeableRateInfo()
					.getTotal());
		} else {
			historyItem.setPrice(room.getRateInfo().getChargeableRateInfo()
					.getMaxNightlyRate());
		}
		historyItem.setCurrency(getActivity().getIntent().getStringExtra(
				"currencyCode"));
		// Only the first room image is kept as the thumbnail; with no images the URL stays unset.
		if (room.getRoomImages() != null && room.getRoomImages().size() > 0) {
			historyItem.setImgUrl(room.getRoomImages().get(0));
		}

		try {
			Dao<BookingResponse, Integer> bookingResponseDAO = getHelper()
					.getDao(BookingResponse.class);
			// The response is stored first so that it gets an id, which the history item then
			// references; this order must be kept.
			response = bookingResponseDAO.createIfNotExists(response);
			historyItem.setBookingResponseId(response.getId());
			Dao<HotelHistoryItem, Integer> hotelHistoryDAO = getHelper()
					.getDao(HotelHistoryItem.class);
			// The returned item carries the generated id that the navigation bundle needs.
			historyItem = hotelHistoryDAO.createIfNotExists(historyItem);
			Bundle bundle = new Bundle();
			// BookingDetailsFragment reads this same hotelHistoryId key to load the saved booking.
			bundle.putInt("hotelHistoryId", historyItem.getId());
			getMListener().onFragmentInteraction(WMF.Fragments.BookingDetailsFragment_INDEX, bundle);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
