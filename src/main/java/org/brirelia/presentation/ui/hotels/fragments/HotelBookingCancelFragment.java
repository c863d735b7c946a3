/*
 * Loads a stored history item and its booking by id, then offers a spinner of cancel reasons. The
 * button sends a cancel request built from the booking's itinerary id and confirmation number, the
 * history item's email and the chosen reason. On success it writes status DT to the stored booking
 * and pops the screen. On failure the shared hotels error listener handles the error, and the
 * stored booking stays unchanged.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.android.volley.Response;

import java.sql.SQLException;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.api.CancelBookingJSONRequest;
import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;
import org.brirelia.presentation.ui.hotels.api.entities.ReservationStatusCode;
import org.brirelia.presentation.ui.hotels.model.HotelCancelReasonAdapter;
import org.brirelia.presentation.ui.hotels.model.HotelsVolleyErrorListenerImpl;
import org.brirelia.presentation.ui.hotels.model.local.HotelCancelReasonCollection;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;

/** Cancels a booked room (args: "hotelHistoryId") with a reason and marks the stored booking cancelled. */
public class HotelBookingCancelFragment extends BookingBaseDBFragment implements View.OnClickListener {

	private HotelHistoryItem historyItem;
	private BookingResponse bookingResponse;

	public static HotelBookingCancelFragment newInstance(Bundle extra) {
		HotelBookingCancelFragment fragment = new HotelBookingCancelFragment();
		fragment.setArguments(extra);
		return fragment;
	}

	@Override
	protected int getContentView() {
		return R.layout.hotel_booking_cancel_fragment;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Needs the hotelHistoryId argument and an existing booking row. Both lookups come from
		// the base fragment, and bookingResponse must be loaded before a click can build the
		// request.
		historyItem = getHistoryItem(getArguments().getInt("hotelHistoryId"));
		bookingResponse = getBookingResponse(historyItem.getBookingResponseId());
		((Spinner) getView().findViewById(R.id.spinnerCancelReason)).setAdapter(new HotelCancelReasonAdapter(getActivity()));
		getView().findViewById(R.id.btnCancelBooking).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The spinner position indexes HotelCancelReasonCollection's list directly. This relies on
		// the adapter showing the reasons in the collection's order.
		int position = ((Spinner) getView().findViewById(R.id.spinnerCancelReason)).getSelectedItemPosition();
		String reason = HotelCancelReasonCollection.INSTANCE.toObjects().get(position).getTitle();
		showLoading(true);
		CancelBookingJSONRequest request = new CancelBookingJSONRequest(bookingResponse.getItineraryId(),
				historyItem.getEmail(), bookingResponse.getConfirmationNumbers(), reason,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Runs in this order: hide loading, persist the new status, then leave.
						// The fragment must still be attached when the answer arrives, because
						// getActivity() is used here.
						showLoading(false);
						saveCancelled();
						getActivity().getSupportFragmentManager().popBackStack();
					}
				}, new HotelsVolleyErrorListenerImpl(this));
		getRequestQueue().add(request);
	}

	/**
	 * Sets DT on the same BookingResponse object and updates its row by id. A SQLException is only
	 * printed, so the screen still closes while the stored status stays as it was.
	 */
	private void saveCancelled() {
		bookingResponse.setReservationStatusCode(ReservationStatusCode.DT);
		try {
			getHelper().getDao(BookingResponse.class).update(bookingResponse);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
