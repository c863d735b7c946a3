/*
 * Pairs each chosen seat with a passenger and books them. Seat numbers come from the seats
 * argument. passengers is a parallel array of the same length, with index i holding the passenger
 * for seats[i] and slot 0 preset to the user's own record. Tapping a row asks the listener (code
 * 103) to pick a passenger, and the choice returns through update. Order checks that every slot is
 * filled, then books at once when isRegisteredTicketsUA is set, or otherwise reports code 105. A
 * successful booking passes the arguments plus the new order_id on under code 106.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.transport.api.BookTicketsRequest;
import org.brirelia.presentation.ui.transport.api.RequestFactory;
import org.brirelia.presentation.ui.transport.api.entities.SeatToTicket;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/**
 * The chosen seats of a carriage with a passenger for each; booking them creates a train order
 * that is then paid on the seller's page (rules, then {@link BuyTicketsFragment}).
 */
public class OrderSeatsFragment extends BaseDBFragment {

    private static final String BOOK_URL = "https://api2.social-app.example/api/v3/train/booking";

    /**
     * Seat numbers in the order given; index i matches passengers[i].
     */
    private ArrayList<Integer> seats;
    /**
     * A null slot is a seat with no passenger yet. The array is kept across initView calls, so
     * choices survive a rebuilt view of the same fragment.
     */
    private PeopleTickets[] passengers;
    private SeatsAdapter adapter;

    public static OrderSeatsFragment newInstance(Bundle bundle) {
        OrderSeatsFragment fragment = new OrderSeatsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_order_seats;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing list becomes empty. Then the passenger array is empty too, and order's check
        // passes with nothing to fill.
        seats = args.getIntegerArrayList("seats");
        if (seats == null) {
            seats = new ArrayList<>();
        }
        if (passengers == null) {
            // Created once per fragment instance. Slot 0 may still be null when there is no
            // profile or the database fails.
            passengers = new PeopleTickets[seats.size()];
            if (passengers.length > 0) {
                passengers[0] = getMe();
            }
        }
        ((TextView) getView().findViewById(R.id.tvTrainInfo)).setText(String.format("%s %s - %s, %s",
                args.getString("full_number", ""), args.getString("from", ""), args.getString("to", ""),
                String.valueOf(args.getInt("carriage_number"))));

        ListView listView = getView().findViewById(R.id.listView);
        adapter = new SeatsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> choosePassenger(position));
        getView().findViewById(R.id.btnOrder).setOnClickListener(v -> order());
    }

    /** A passenger picked in {@link SavedPassengersFragment} for the seat at this position. */
    public void update(int position, PeopleTickets people) {
        // Positions past the array are ignored.
        if (passengers != null && position < passengers.length) {
            passengers[position] = people;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** Books the seats for their passengers; the answer holds the order to pay. */
    public void bookTickets() {
        List<SeatToTicket> list = new ArrayList<>();
        // Pairs by index, so passengers must be at least as long as seats. When called through
        // order, every slot is non-null.
        for (int i = 0; i < seats.size(); i++) {
            list.add(new SeatToTicket(seats.get(i), passengers[i]));
        }
        BookTicketsRequest body = RequestFactory.getBookTicketsRequest(getArguments().getString("session_id"), list);
        JSONObject json = null;
        try {
            // A plain Gson ignores @Expose, so every non-transient field is written. If the
            // conversion fails, json stays null and the request is still sent without a body.
            json = new JSONObject(new Gson().toJson(body));
        } catch (JSONException e) {
            Log.e(getTag(), e.toString());
        }
        showProgressDialog(getString(R.string.tickets_loading));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, BOOK_URL, json, response -> {
            hideProgressDialog();
            // The fragment may be detached when the answer arrives; then the result is dropped.
            if (getMListener() == null) {
                return;
            }
            // Copies the arguments so the train details travel with the order; a missing order_id
            // becomes 0 through optInt.
            Bundle args = new Bundle(getArguments());
            args.putInt("order_id", response.optInt("order_id"));
            getMListener().onFragmentInteraction(106, args);
        }, error -> {
            hideProgressDialog();
            getErrorListener().onErrorResponse(error);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each booking call carries the stored user token and the configured app id.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
                headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
                headers.put("APP-VERSION", "");
                return headers;
            }
        };
        getRequestQueue().add(request);
    }

    private void order() {
        for (PeopleTickets passenger : passengers) {
            // Booking is blocked until every seat has a passenger.
            if (passenger == null) {
                showMessage("Please choose a passenger for every seat");
                return;
            }
        }
        if (AppPreferences.INSTANCE.isRegisteredTicketsUA()) {
            bookTickets();
        } else {
            getMListener().onFragmentInteraction(105, new Bundle(getArguments()));
        }
    }

    private void choosePassenger(int position) {
        // Collects the ids of passengers already on other seats and passes them as excluded_ids.
        // The seat's own current passenger is not in that list.
        ArrayList<Integer> excluded = new ArrayList<>();
        for (int i = 0; i < passengers.length; i++) {
            if (i != position && passengers[i] != null) {
                excluded.add(passengers[i].getId());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("excluded_ids", excluded);
        getMListener().onFragmentInteraction(103, bundle);
    }

    /** The user's own passenger record, made from the profile the first time. */
    private PeopleTickets getMe() {
        try {
            Dao<PeopleTickets, Integer> dao = getHelper().getDao(PeopleTickets.class);
            // Matches on the is_me column; if several rows carry the flag, the first one is used.
            List<PeopleTickets> me = dao.queryForEq("is_me", true);
            if (!me.isEmpty()) {
                return me.get(0);
            }
            Profile profile = loadProfile();
            if (profile == null) {
                return null;
            }
            PeopleTickets people = new PeopleTickets();
            people.setFirstName(profile.getFirstName());
            people.setLastName(profile.getLastName());
            people.setMe(true);
            // Inserted so that later calls find this row instead of creating another; the
            // patronymic stays unset.
            dao.create(people);
            return people;
        } catch (SQLException e) {
            Log.e(getTag(), e.toString());
            return null;
        }
    }

    /**
     * Backed by the seats list itself; each row reads seats and passengers at the same position.
     */
    private class SeatsAdapter extends ArrayAdapter<Integer> {
        SeatsAdapter() {
            super(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, seats);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(getString(R.string.seats) + " " + seats.get(position));
            // Indexes the parallel array by the row position, so seats and passengers must keep
            // equal length.
            PeopleTickets passenger = passengers[position];
            ((TextView) view.findViewById(android.R.id.text2)).setText(passenger != null
                    ? passenger.toString() : "Choose a passenger");
            return view;
        }
    }
}
