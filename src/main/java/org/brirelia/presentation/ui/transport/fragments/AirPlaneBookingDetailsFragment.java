/*
 * Shows one flight booking named by the locator argument. It puts the locator on screen at once
 * and requests the bookings. When the answer comes, it picks the booking whose locator matches, or
 * else the first one, and fills the status, price, route and passengers. A missing or empty answer
 * shows the unknown-status text instead.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.transport.api.AirPlaneBookingDetailsJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneUserBooking;
import org.brirelia.presentation.ui.transport.api.entities.AirplanePassenger;

/** A flight booking (by its locator) as the seller reports it: state, price, route and passengers. */
public class AirPlaneBookingDetailsFragment extends BaseFragment {

    public static AirPlaneBookingDetailsFragment newInstance(Bundle bundle) {
        AirPlaneBookingDetailsFragment fragment = new AirPlaneBookingDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_air_plane_booking_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without arguments the locator is null. Then no booking matches in the loop below, since
        // equals(null) is false, so the first booking is shown.
        String locator = getArguments() != null ? getArguments().getString(AirPlaneBuyTicketFragment.AIR_PLANE_LOCATOR_VALUE) : null;
        setText(R.id.tvLocator, locator);
        showLoading(true);
        getRequestQueue().add(new AirPlaneBookingDetailsJSONRequest(locator, new VolleySuccessListener<AirPlaneUserBooking, JSONObject>() {
            @Override
            public void onResult(AirPlaneUserBooking result) {
                showLoading(false);
                if (result == null || result.getBookings() == null || result.getBookings().isEmpty()) {
                    showNoResults(true, getString(R.string.order_status_unknown));
                    return;
                }
                AirPlaneUserBooking.Booking booking = result.getBookings().get(0);
                // Scans the whole list without stopping, so if several bookings share the locator
                // the last match wins; with no match the first booking stays.
                for (AirPlaneUserBooking.Booking item : result.getBookings()) {
                    if (item.getLocator() != null && item.getLocator().equals(locator)) {
                        booking = item;
                    }
                }
                show(booking);
            }
        }, getErrorListener()));
    }

    private void show(AirPlaneUserBooking.Booking booking) {
        // The answer can arrive after the view is destroyed; then nothing is drawn.
        if (getView() == null) {
            return;
        }
        setText(R.id.tvLocator, booking.getLocator());
        setText(R.id.tvStatus, AirPlaneUserBooking.getTicketStatus(booking.getStatus(), getActivity()));
        if (booking.getPrice() != null) {
            // Shows the uah amount followed by a hryvnia sign; without a price the field keeps
            // whatever text it already has.
            setText(R.id.tvPrice, booking.getPrice().getUah() + "₴");
        }
        StringBuilder route = new StringBuilder();
        if (booking.getLocations() != null) {
            for (AirPlaneUserBooking.Location location : booking.getLocations()) {
                // One line per leg, "city time - city time", joined by newlines; the trim below
                // drops the final newline.
                route.append(location.getDepartureCityName()).append(" ").append(location.getDepartureTime())
                        .append(" - ").append(location.getArrivalCityName()).append(" ").append(location.getArrivalTime())
                        .append('\n');
            }
        }
        setText(R.id.tvRoute, route.toString().trim());
        StringBuilder names = new StringBuilder();
        if (booking.getPassengers() != null) {
            for (AirplanePassenger passenger : booking.getPassengers()) {
                // One passenger per line, first then last name; with no passengers the field
                // becomes empty.
                names.append(passenger.getFirstName()).append(" ").append(passenger.getLastName()).append('\n');
            }
        }
        ((TextView) getView().findViewById(R.id.tvPassengers)).setText(names.toString().trim());
    }
}
