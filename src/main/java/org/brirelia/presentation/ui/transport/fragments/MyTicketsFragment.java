/*
 * Shows the logged-in user's train and air tickets in one list, built from local database rows and
 * two network requests. initView fills ticketList from the database and then sends a train-ticket
 * request and an air-booking request side by side. The train rows come from the database only when
 * offline, while the air rows are always loaded. Once both requests have answered, with success or
 * error, the one that answers second replaces ticketList with the train list followed by the air
 * list. Each successful response is also written back to the database. Air bookings are reduced to
 * one ticket per route, and tapping a row passes either the train reservation id or the air
 * locator to the host. Logged-out users see a login prompt instead.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.presentation.ui.tickets.MyTicketsListAdapter;
import org.brirelia.presentation.ui.transport.api.AirPlaneBookingDetailsJSONRequest;
import org.brirelia.presentation.ui.transport.api.GetMyTicketsJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneUserBooking;
import org.brirelia.presentation.ui.transport.api.entities.TicketAirPlane;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class MyTicketsFragment extends BaseDBFragment {

    private MyTicketsListAdapter adapter;
    private GetMyTicketsJSONRequest request;
    private AirPlaneBookingDetailsJSONRequest airPlaneRequest;
    private TextView loginTxt;
    private LinearLayout needLoginLnr;
    private ListView listView;
    /**
     * Holds the most recently parsed train-ticket response.
     */
    private ArrayList<TrainTicket> listTicketsLoaded;

    /**
     * Status value that marks a train ticket as purchased; saveTickets stores only those.
     */
    private final int PURCHASED = 1;
    /**
     * The list the adapter shows; the click listener looks up tapped rows in it by position, so it
     * must match what is on screen.
     */
    private List<IMyTicketType> ticketList;
    /**
     * Stays null until the train request answers and becomes an empty list on error, so the air
     * callback can tell whether the train side has finished.
     */
    List<IMyTicketType> ticketListTrain = null;
    /**
     * Same rule for the air request, checked by the train callbacks.
     */
    List<IMyTicketType> ticketListAirPlane = null;


    public static MyTicketsFragment newInstance() {
        return new MyTicketsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sends an "open_screen" analytics event each time the view is created.
        String id = getResources().getString(R.string.ga_trackingId);
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(id);
        mTracker.setScreenName("MyTicketsFragment");
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("My Tickets Fragment");
        mTracker.send(eventBuilder.build());
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_my_tickets;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        needLoginLnr = (LinearLayout) getView().findViewById(R.id.needLoginLnr);
        loginTxt = (TextView) getView().findViewById(R.id.loginTxt);
        listView = (ListView) getView().findViewById(R.id.listView);

        ticketList = new ArrayList<>();

        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
            needLoginLnr.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            showLoading(true);
            loadTicketsFromServer();
            // Order matters: loadFromDB creates the adapter that loadTickets notifies and that the
            // network callbacks update, so it must run first.
            loadFromDB();
            loadTickets();
            loadMyTicketsAndSave();


        } else {
            listView.setVisibility(View.GONE);
            needLoginLnr.setVisibility(View.VISIBLE);
            // Logged-out users get a login shortcut; no tickets are loaded.
            loginTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegisterSnackBar.startLogin(getContext(), null);
                }
            });
        }
    }

    private void loadFromDB(){

        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() == null)
            return;
        // Offline: show the train tickets stored locally
        if (!OnlineUtil.INSTANCE.isOnline()) {
            try {
                // Passing false to orderBy sorts by depart_time in descending order, so the latest
                // departure comes first.
                for (TrainTicket ticket : getHelper().getTicketsDao().queryBuilder().orderBy("depart_time", false).query())
                    ticketList.add(ticket);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        listTicketsLoaded = new ArrayList<>();

        adapter = new MyTicketsListAdapter(getActivity());

        // The owner name comes from the cached profile when one exists, and otherwise from the
        // names saved in preferences.
        Profile profile = ((ProfileProxy) Model.instance().getProxy("profile.proxy")).getProfile();
        if (null != profile) {
            adapter.setOwnerName(String.format("%s %s", profile.getFirstName(), profile.getLastName()));
        } else {
            adapter.setOwnerName(String.format("%s %s", AppPreferences.INSTANCE.getUserFirstName(), AppPreferences.INSTANCE.getUserLastName()));
        }

        View empty = getView().findViewById(R.id.empty);
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        adapter.fillOutArr();
        int size = null != ticketList ? ticketList.size() : 0;
        if (size > 0) {
            // ticketList was created as an ArrayList in initView, so this cast holds. Loading is
            // hidden in both branches.
            adapter.updateCollection(((ArrayList) ticketList));
            showLoading(false);
        } else {
            showLoading(false);
        }
    }

    private void loadTickets() {

        try {
            // Stored air tickets are appended after any train rows, in the order the query returns
            // them.
            for (TicketAirPlane ticket : getHelper().getTicketsAirPlaneDao().queryBuilder().query()) {
                ticketList.add(ticket);
            }

            adapter.notifyDataSetChanged();

            L.INSTANCE.e("listTicketAirPlaneList.toString(): "+ticketList.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void loadMyTicketsAndSave() {

        // The spinner comes back only when nothing was loaded locally.
        if (ticketList.isEmpty())
            showLoading(true);

        request = new GetMyTicketsJSONRequest(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(getTag(), "response : " + response);
                Type type = new TypeToken<List<TrainTicket>>() {
                }.getType();
                // Gson parses the JSON array into TrainTicket objects using the generic list type
                // captured by TypeToken.
                listTicketsLoaded = (ArrayList<TrainTicket>) GsonUtils.getGson().fromJson(response.toString(), type);
                adapter.updateCollection(listTicketsLoaded);

                ticketListTrain = new ArrayList<>();
                ticketListTrain.addAll(listTicketsLoaded);

                if (ticketListAirPlane == null) {
                    // If the air request has not answered yet, the server train tickets are
                    // appended to the rows already loaded from the database. The full replacement
                    // happens later in mergeTransport.
                    ticketList.addAll(ticketListTrain);
                    adapter.updateCollection(ticketList);
                } else {
                    mergeTransport(ticketListTrain, ticketListAirPlane);
                }

                try {
                    // All parsed tickets are passed in, and saveTickets keeps only the purchased
                    // ones.
                    saveTickets(listTicketsLoaded);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // An empty list, not null, marks the train side as finished, so the air response
                // can still be merged.
                ticketListTrain = new ArrayList<>();

                if (ticketListAirPlane != null) {
                    mergeTransport(ticketListTrain, ticketListAirPlane);
                }

                error.printStackTrace();
            }
        });
        getRequestQueue().add(request);

        airPlaneRequest = new AirPlaneBookingDetailsJSONRequest("", new VolleySuccessListener<AirPlaneUserBooking, JSONObject>() {
            @Override
            public void onResult(AirPlaneUserBooking result) {
                // Setting this list marks the air side as answered, even when it has no tickets.
                ticketListAirPlane = new ArrayList<>();
                List<TicketAirPlane> ticketAirPlanes = getAirPlaneTicket(result);
                ticketListAirPlane.addAll(ticketAirPlanes);

                if (ticketListTrain != null) {
                    mergeTransport(ticketListTrain, ticketListAirPlane);
                }

                try {
                    // Only the collapsed per-route tickets are saved, not every flight segment.
                    saveAirPlaneTickets(ticketAirPlanes);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.INSTANCE.e("error");
                // On error an empty list still marks the air side as finished, so the train
                // tickets are shown.
                ticketListAirPlane = new ArrayList<>();

                if (ticketListTrain != null) {
                    mergeTransport(ticketListTrain, ticketListAirPlane);
                }

                error.printStackTrace();
            }
        });
        getRequestQueue().add(airPlaneRequest);
    }


    /**
     * Updates or inserts each ticket, matched on locator plus index; after collapsing, the index
     * is that of the route's first segment.
     */
    private void saveAirPlaneTickets(List<TicketAirPlane> list) throws SQLException {
        Dao<TicketAirPlane, Integer> dao = getHelper().getTicketsAirPlaneDao();
        int size = null != list ? list.size() : 0;
        for (int i = 0; i < size; i++) {
            TicketAirPlane item = list.get(i);
                if (dao.queryBuilder().where()
                        .eq("locator", item.getLocator())
                        .and().eq("index", item.getIndex())
                        .countOf() > 0) {
                    dao.update(item);
                } else {
                    dao.create(item);
                }
        }
    }

    /**
     * Each location becomes a segment ticket that copies the booking-wide locator, reservation id,
     * status, booking date and USD price. Segments are grouped by route id and each group is
     * collapsed into one ticket. For example, A→B and B→C on route 1 plus C→A on route 2 give two
     * tickets, A→C and C→A. A response with no bookings gives an empty list.
     */
    private List<TicketAirPlane> getAirPlaneTicket(AirPlaneUserBooking userBooking){
        List<TicketAirPlane> ticketAirPlaneList = new ArrayList<>();

        if (userBooking.getBookings().isEmpty()) {
            return ticketAirPlaneList;
        }
        for (AirPlaneUserBooking.Booking booking : userBooking.getBookings()) {
            List<AirPlaneUserBooking.Location> locations = booking.getLocations();
            // Segments grouped by route id
            SparseArray<List<TicketAirPlane>> ticketAirPlanes = new SparseArray<>();
            for (int i = 0; i < locations.size(); i++) {
                AirPlaneUserBooking.Location location = locations.get(i);
                TicketAirPlane ticketAirPlane = new TicketAirPlane();
                ticketAirPlane.setLocator(booking.getLocator());
                ticketAirPlane.setIndex(location.getIndex());
                ticketAirPlane.setReservationId(booking.getReservationId());
                ticketAirPlane.setStatus(booking.getStatus());
                ticketAirPlane.setBookingDate(booking.getBookingDate());
                ticketAirPlane.setDepartureCityName(location.getDepartureCityName());
                ticketAirPlane.setArrivalCityName(location.getArrivalCityName());
                ticketAirPlane.setDepartureTime(location.getDepartureTime());
                ticketAirPlane.setArrivalTime(location.getArrivalTime());
                // Every segment carries the whole booking's USD price, not a per-segment share.
                ticketAirPlane.setPrice(booking.getPrice().getUsd());

                if (ticketAirPlanes.get(location.getRouteId()) != null) {
                    ticketAirPlanes.get(location.getRouteId()).add(ticketAirPlane);
                } else {
                    List<TicketAirPlane> routeList = new ArrayList<>();
                    routeList.add(ticketAirPlane);
                    ticketAirPlanes.put(location.getRouteId(), routeList);
                }

            }

            ticketAirPlaneList.addAll(convertAirTicketList(ticketAirPlanes));
        }

        return ticketAirPlaneList;
    }

    // Collapses each route into its first segment, with the arrival of its last segment
    private List<TicketAirPlane> convertAirTicketList(SparseArray<List<TicketAirPlane>> ticketAirPlaneSparseArray) {
        // The first segment object is reused and changed in place. This relies on each route's
        // locations being listed in travel order, so the last one holds the final arrival.
        List<TicketAirPlane> ticketAirPlanes = new ArrayList<>();

        for (int i = 0; i < ticketAirPlaneSparseArray.size(); i++) {
            List<TicketAirPlane> objList = ticketAirPlaneSparseArray.valueAt(i);
            if (!objList.isEmpty()) {
                TicketAirPlane ticketAirPlaneObj = objList.get(0);
                ticketAirPlaneObj.setArrivalCityName(objList.get(objList.size() - 1).getArrivalCityName());
                ticketAirPlaneObj.setArrivalTime(objList.get(objList.size() - 1).getArrivalTime());
                ticketAirPlanes.add(ticketAirPlaneObj);
            }
        }

        return ticketAirPlanes;
    }
    /**
     * When both lists are empty the method returns without touching ticketList or the adapter, so
     * any rows loaded from the database stay visible. Otherwise ticketList is replaced with the
     * train tickets followed by the air tickets.
     */
    private void mergeTransport(List<IMyTicketType> listTrain, List<IMyTicketType> listAir) {
        showLoading(false);
        if (listTrain.isEmpty() && listAir.isEmpty()) {
            return;
        } else {
            showLoading(false);
            ticketList.clear();
            ticketList.addAll(listTrain);
            ticketList.addAll(listAir);

            if (ticketList.isEmpty()) {
                showNoResults(true);
            }
            adapter.updateCollection(ticketList);
        }
    }

    private void loadTicketsFromServer() {

    }

    private void saveTickets(List<TrainTicket> list) throws SQLException {
        // Only purchased tickets are stored; a ticket is updated when a row with the same
        // reservation_id already exists and inserted otherwise.
        Dao<TrainTicket, Integer> dao = getHelper().getTicketsDao();
        int size = null != list ? list.size() : 0;
        for (int i = 0; i < size; i++) {
            TrainTicket item = list.get(i);
            if (item.getStatus() == PURCHASED) {
                if (dao.queryBuilder().where().eq("reservation_id", item.getReservationId())
                        .countOf() > 0)
                    dao.update(item);
                else
                    dao.create(item);
            }
        }
    }

    /**
     * Positions past the end of ticketList are ignored. A train row sends its reservation id as
     * "order_id" with request code 108. Any other row is treated as an air ticket and sends its
     * locator with code 123.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();

            if (ticketList.size() > position) {
                if (ticketList.get(position) instanceof TrainTicket) {
                    bundle.putInt("order_id", ((TrainTicket) ticketList.get(position)).getReservationId());
                    getMListener().onFragmentInteraction(108, bundle);
                } else {
                    TicketAirPlane airPlane = (TicketAirPlane) ticketList.get(position);
                    Bundle  bundleAirPlain = new Bundle();
                    bundleAirPlain.putString("air.plane.locator.value", airPlane.getLocator());
                    getMListener().onFragmentInteraction(123, bundleAirPlain);

                }
            }
        }
    };
}
