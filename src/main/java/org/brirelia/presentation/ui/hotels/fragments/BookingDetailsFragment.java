/*
 * Displays a saved booking. initView reads hotelHistoryId from the arguments, loads the
 * HotelHistoryItem and, through the id stored in it, the matching BookingResponse, then fills the
 * view from both. The BookingResponse supplies dates, night count, status texts, confirmation
 * number, room and address; the history item supplies hotel name, stars, price and thumbnail. Menu
 * actions either forward the arguments to the cancel screen through the interaction listener or
 * close the screen. Tapping the hotel block opens HotelDetailsActivity for that hotel.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.hotels.HotelDetailsActivity;
import org.brirelia.presentation.ui.hotels.Utils;
import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class BookingDetailsFragment extends BookingBaseDBFragment {

	/**
	 * Prints at most two decimals and drops trailing zeros, so 123.456 shows as 123.46 and 120.0
	 * as 120.
	 */
	private DecimalFormat formatPrice = new DecimalFormat("##.##");
	/**
	 * Formats as the day followed by the short month name in the device's default locale; the
	 * instance is static and shared.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");

	public static BookingDetailsFragment newInstance(Bundle extra) {
		BookingDetailsFragment fragment = new BookingDetailsFragment();

		fragment.setArguments(extra);

		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String trackingId = getResources().getString(R.string.ga_trackingId);
		Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(
				trackingId);
		t.setScreenName("BookingDetailsFragment");
		t.send(new HitBuilders.EventBuilder().setCategory("ui_action")
				.setAction("open_screen").setLabel("Booking DetailsFragment")
				.build());
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_booking_details;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// If the key is missing, getInt returns 0; if no row is found, the whole view stays
		// unfilled.
		HotelHistoryItem historyItem = getHistoryItem(getArguments().getInt("hotelHistoryId"));
		if (historyItem != null) {
			loadInfoBookingResponse(getBookingResponse(historyItem.getBookingResponseId()));
			loadInfoHotelHistory(historyItem);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_cancel_booking:
			// The same arguments are passed on, so the cancel screen receives the same
			// hotelHistoryId.
			getMListener().onFragmentInteraction(WMF.Fragments.HotelBookingCancel_INDEX, getArguments());
			break;
		case R.id.action_close_hotel_booking:
			closeScreen();
			break;
		case android.R.id.home:
			closeScreen();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void closeScreen() {
		// Inside HotelDetailsActivity the whole activity is closed; in any other host only this
		// fragment is popped off the back stack.
		if (getActivity() instanceof HotelDetailsActivity) {
			getActivity().finish();
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is not cleared here, so these items are added next to any that the host has
		// already inflated.
		inflater.inflate(R.menu.hotel_booking_details, menu);
	}

	private void loadInfoBookingResponse(BookingResponse bookingResponse) {
		if (bookingResponse == null) {
			return;
		}

		Utils.fillRating(getActivity(), (LinearLayout) getView().findViewById(
				R.id.layoutRating), bookingResponse.getTripAdvisorRating(),
				R.drawable.ic_rating_yellow, R.drawable.ic_half_rating,
				R.drawable.ic_rating_grey);
		try {
			// If either date cannot be parsed, the dates line is left unset, but the rest of the
			// booking is still filled in.
			Date arrivalDate = BookingResponse.dateFormat.parse(bookingResponse.getArrivalDate());
			Date departureDate = BookingResponse.dateFormat.parse(bookingResponse.getDepartureDate());
			// Rounding absorbs clock shifts; for example, two days plus one hour gives 176,400,000
			// ms, or 2.04 days, which is shown as 2 nights.
			long diff = departureDate.getTime() - arrivalDate.getTime();
			// number of nights, rounded to whole days
			long days = Math.round(diff / Long.valueOf(86400000).doubleValue());

			setText(R.id.tvDates, dateFormat.format(arrivalDate) + " - "
					+ dateFormat.format(departureDate) + "(" + days + " "
					+ getActivity().getString(R.string._nights) + ")");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The status code supplies string resource ids for both the title and the longer
		// description.
		setText(R.id.tvStatusTitle, getActivity().getString(bookingResponse.getReservationStatusCode().getNameResId()));
		setText(R.id.tvStatusDescription, getActivity().getString(bookingResponse.getReservationStatusCode().getDescriptionResId()));
		setText(R.id.tvBookingNumber, String.valueOf(bookingResponse.getConfirmationNumbers()));
		setText(R.id.tvRoomName, bookingResponse.getRoomDescription());
		setText(R.id.tvAddress, bookingResponse.getHotelCity() + ", "
				+ bookingResponse.getHotelAddress());
	}

	private void loadInfoHotelHistory(final HotelHistoryItem hotelHistoryItem) {
		if (hotelHistoryItem == null) {
			return;
		}

		setText(R.id.tvHotelName, hotelHistoryItem.getHotelName());

		Utils.fillRating(getActivity(), (LinearLayout) getView().findViewById(
				R.id.layoutStars), hotelHistoryItem.getStars(),
				R.drawable.ic_star_yellow, R.drawable.ic_half_star,
				R.drawable.ic_star_white);

		// Price and currency come from the history item; for example, 89.5 with a currency of EUR
		// shows as "89.5 EUR".
		setText(R.id.tvPrice,
				formatPrice.format(hotelHistoryItem.getPrice()) + " "
						+ hotelHistoryItem.getCurrency());

		ImageView ivThumb = (ImageView) getView().findViewById(R.id.ivThumb);
		// The placeholder is set first so that the view shows an image while Picasso loads the
		// URL.
		ivThumb.setImageResource(R.drawable.bg_hotel_placeholder);

		PicassoLoader.INSTANCE.loadImg(getActivity(),
				hotelHistoryItem.getImgUrl(), ivThumb);

		getView().findViewById(R.id.layoutHotel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When this is already inside HotelDetailsActivity, that instance is
						// finished first, so the newly started one replaces it instead of stacking
						// on top.
						if (getActivity() instanceof HotelDetailsActivity) {
							getActivity().finish();
						}
						Intent intent = new Intent(getActivity(),
								HotelDetailsActivity.class);
						// The extras carry the saved hotel's id, name and star rating, with
						// hotelId sent as a long.
						intent.putExtra("hotelId",
								hotelHistoryItem.getHotelId().longValue());
						intent.putExtra("name", hotelHistoryItem.getHotelName());
						intent.putExtra("hotelRating",
								hotelHistoryItem.getStars());
						startActivity(intent);
					}
				});
	}
}
