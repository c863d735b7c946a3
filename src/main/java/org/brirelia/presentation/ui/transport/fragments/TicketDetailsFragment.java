/*
 * Shows the tickets of one order. initView first draws the tickets of that order already stored in
 * the database. It then asks the server for the user's tickets, keeps those whose reservation id
 * equals order_id, stores the paid ones and redraws. The status line comes from the first ticket
 * of the order, while the list shows only tickets with status 1.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.tickets.MyTicketsListAdapter;
import org.brirelia.presentation.ui.transport.api.GetMyTicketsJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * The tickets of one train order ("order_id") as the seller reports them: their state (paid,
 * not paid, ...) comes from the server, the ticket with its QR code once it is paid.
 */
public class TicketDetailsFragment extends BaseDBFragment {

    /**
     * The ticket status counted as paid; only these tickets are listed and stored.
     */
    private static final int PURCHASED = 1;

    private MyTicketsListAdapter adapter;
    private TextView tvOrderStatus;
    private int orderId;

    public static TicketDetailsFragment newInstance(Bundle bundle) {
        TicketDetailsFragment fragment = new TicketDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_ticket_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without arguments the order is 0, which matches only tickets with reservation id 0.
        orderId = getArguments() != null ? getArguments().getInt("order_id") : 0;
        tvOrderStatus = getView().findViewById(R.id.tvOrderStatus);
        ListView listView = getView().findViewById(R.id.listView);
        adapter = new MyTicketsListAdapter(getActivity());
        Profile profile = loadProfile();
        if (profile != null) {
            // Every ticket row shows the profile's name as the owner, when a profile exists.
            adapter.setOwnerName(String.format("%s %s", profile.getFirstName(), profile.getLastName()));
        }
        listView.setAdapter(adapter);

        try {
            // Draws the stored copy first, so the screen is filled before the network answers.
            show(new ArrayList<>(getHelper().getTicketsDao().queryForEq("reservation_id", orderId)));
        } catch (SQLException e) {
            Log.e(getTag(), e.toString());
        }
        showLoading(true);
        getRequestQueue().add(new GetMyTicketsJSONRequest(response -> {
            List<TrainTicket> tickets = GsonUtils.getGson().fromJson(response.toString(), new TypeToken<List<TrainTicket>>() {
            }.getType());
            ArrayList<TrainTicket> orderTickets = new ArrayList<>();
            if (tickets != null) {
                for (TrainTicket ticket : tickets) {
                    // The answer holds all of the user's tickets; only this order's are kept.
                    if (ticket.getReservationId() == orderId) {
                        orderTickets.add(ticket);
                    }
                }
            }
            // Saving happens before drawing, so tickets are stored even when show returns early
            // for a gone view.
            save(orderTickets);
            showLoading(false);
            show(orderTickets);
        }, getErrorListener()));
    }

    private void show(ArrayList<TrainTicket> tickets) {
        // The answer may arrive after the view is gone.
        if (getView() == null) {
            return;
        }
        if (tickets.isEmpty()) {
            tvOrderStatus.setText(R.string.order_status_unknown);
            return;
        }
        // The status is taken from the first ticket only; the other tickets do not change this
        // line.
        tvOrderStatus.setText(tickets.get(0).getOrderStatusResId());
        ArrayList<TrainTicket> paid = new ArrayList<>();
        for (TrainTicket ticket : tickets) {
            if (ticket.getStatus() == PURCHASED) {
                paid.add(ticket);
            }
        }
        adapter.updateCollection(paid);
    }

    /** Only paid tickets are kept on the device (as in My tickets). */
    private void save(List<TrainTicket> tickets) {
        try {
            for (TrainTicket ticket : tickets) {
                if (ticket.getStatus() == PURCHASED
                        && getHelper().getTicketsDao().queryForEq("reservation_id", ticket.getReservationId()).isEmpty()) {
                    getHelper().getTicketsDao().create(ticket);
                }
            }
        } catch (SQLException e) {
            Log.e(getTag(), e.toString());
        }
    }
}
