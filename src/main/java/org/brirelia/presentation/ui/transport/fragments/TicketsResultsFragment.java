/*
 * Shows train or flight search results in a list and sends taps on them to the host listener,
 * which opens the detail screens. The host supplies the data: update gives the list along with the
 * from, to and date values that later go into train-ticket bundles, and addAirPlaneValues keeps
 * the flight search so its session id can go with a flight tap. Only logged-in users can open a
 * ticket; other users see a registration snackbar. A flight check-in goes out through Volley, and
 * once the server answers, each segment is written to the local database together with a Checkin
 * row. An EventBus listener is registered from onViewCreated until onDestroyView, and it opens a
 * fixed train-booking URI in a browser when a RussiaTrainTicketEvent arrives.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.transport.AllTransportAdapter;
import org.brirelia.presentation.ui.transport.api.AirPlaneCheckinCancelRequest;
import org.brirelia.presentation.ui.transport.api.AirPlaneSendJSONRequest;
import org.brirelia.presentation.ui.transport.api.AirplaneSearchRequest;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.api.entities.Segment;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.events.RussiaTrainTicketEvent;
import org.brirelia.presentation.ui.utils.L;

public class TicketsResultsFragment extends BaseDBFragment implements ISortListener, IAirPlaneCheckin, AdapterView.OnItemClickListener {

    /**
     * Target of the browser intent that EventBusEventListener fires.
     */
    private final String OZON_TRAVEL_TRAIN_URI = "http://www.ozon.travel/railway/?id=2179/";

    public static TicketsResultsFragment newInstance(Bundle arguments) {
        TicketsResultsFragment instance = new TicketsResultsFragment();
        instance.setArguments(arguments);
        return instance;
    }

    private View footerTripOffer;
    private ListView listView;
    private AllTransportAdapter adapter;

    /**
     * Transport kind set by setTransportTicketsType, or 0 if never set; it is the only value sent
     * when the footer offer button is pressed.
     */
    private int type = 0;
    /**
     * Only update writes from, to and date. initTicketsListView passes whatever values they hold
     * at that moment to the adapter constructor, and the train-ticket bundle reads them again on
     * every tap.
     */
    private String from;
    private String to;
    private long date;

    /**
     * openFlyinTicket reads the session id from this object, so addAirPlaneValues must run before
     * any flight row is tapped.
     */
    private AirplaneSearchRequest airPlane;

    /**
     * A single instance, so the object unregistered in onDestroyView is the same one that was
     * registered.
     */
    private final EventBusEventListener mEventBusEventListener = new EventBusEventListener();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each time the view is created, a new tracker is built and sends one open_screen event.
        String ga_trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(ga_trackingId);
        mTracker.setScreenName("TicketsResultsFragment");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Tickets Results Fragment")
                .build());

        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(mEventBusEventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(mEventBusEventListener);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTicketsListView();
        // The loading state stays on until update is called.
        showLoading(true);
    }

    private void initTicketsListView() {
        Bundle arguments = getArguments();
        boolean isTrip = false;
        // With no arguments the list is treated as not belonging to a trip.
        if (arguments != null)
            isTrip = arguments.getBoolean(EventTripPlanFragment.Companion.getIS_TRIP());

        adapter = new AllTransportAdapter(getActivity(), getHelper(), from, to, this, isTrip);

        listView = (ListView) getView().findViewById(R.id.listView);

        // The footer is inflated without a parent and attached before setAdapter is called below.
        footerTripOffer = getActivity().getLayoutInflater().inflate(R.layout.create_trip_offer_button, null);
        // Add the trip offer button as a footer of the list view
        listView.addFooterView(footerTripOffer);
        // The offer button inside the footer leads to createOfferTrip.
        footerTripOffer.findViewById(R.id.btnCreateOffer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOfferTrip();
            }
        });

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    public void setTransportTicketsType(int type) {
        this.type = type;
    }

    /**
     * The search is stored even before the view is built. The adapter gets the flights and redraws
     * only if it already exists.
     */
    public void addAirPlaneValues(AirplaneSearchRequest airPlane) {
        this.airPlane = airPlane;
        if (adapter != null) {
            adapter.updateTransports(airPlane.getFlights());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The stations and date are stored before the view check, so they are kept even if the method
     * returns early. A null or empty list switches to the no-results state and leaves the
     * adapter's items as they were. Any other list sets the passenger stations on the adapter and
     * replaces its items.
     */
    public void update(List<ITransportType> list, String from, String to, long date) {
        this.from = from;
        this.to = to;
        this.date = date;
        showLoading(false);
        if (getView() == null) {
            return;
        }

        if (list == null || list.size() == 0) {
            showNoResults(true);
        } else {
            showNoResults(false);
            // list.get(0) runs only in this branch, where the list has at least one element.
            Log.v("meetingTime", "f: " + from + " to: " + to + " d: " + date + " l: " + list.size() + " - " + list.get(0).getTransportType().name());
            adapter.setDepartStationPassenger(from);
            adapter.setArriveStationPassenger(to);
            adapter.updateTransports(list);
            showLoading(false);
        }
    }

    /**
     * Has no effect until initView has created the adapter.
     */
    public void buyOnOzonTravelBehavior(boolean isRussiaTickets) {
        if (adapter!=null)
        adapter.setIsRussiaTickets(isRussiaTickets);
    }

    /**
     * Hands the transport type to the host under interaction code 100-plus-9, that is 109.
     */
    private void createOfferTrip() {
        Bundle data = new Bundle();
        data.putInt("transportType", type);
        getMListener().onFragmentInteraction(109, data);
    }

    private void buyOnOzonTravel(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        getActivity().startActivity(intent);
    }

    /**
     * TRAIN items go to the train screen. Any other type is cast to Flight and opens the flight
     * screen.
     */
    private void openTicket(int position, String from, String to, long date, int checkInId) {
        if (adapter.getItem(position).getTransportType() == ITransportType.TransportType.TRAIN) {
            openTrainTicket(position, from, to, date, checkInId);
        } else {
            openFlyinTicket(position);
        }
    }

    private void openFlyinTicket(int position) {
        Flight item = (Flight) adapter.getItem(position);
        Bundle data = new Bundle();

        // If addAirPlaneValues has not run, airPlane is null and this line throws.
        data.putString("session_id", airPlane.getSessionId());
        data.putSerializable("flight_value", item);

        getMListener().onFragmentInteraction(120, data);
    }

    /**
     * Packs the tapped Transport's number, times, stations, ticket counts and people together with
     * the search's from, to and date and the user's check-in id. The bundle is sent to the host
     * under code 100.
     */
    private void openTrainTicket(int position, String from, String to, long date, int checkInId) {
        Transport item = (Transport) adapter.getItem(position);
        Bundle data = new Bundle();
        data.putString("full_number", item.getFullNumber());
        data.putString("from", from);
        data.putString("to", to);
        data.putLong("date", date);
        data.putLong("arrive_time", item.getArriveTime());
        data.putLong("depart_time", item.getDepartTime());
        data.putString("depart_station", item.getCityFrom());
        data.putString("arrive_station", item.getCityTo());
        data.putInt("checkin_id", checkInId);
        data.putSerializable("count_tickets", item.getListTickets());
        data.putSerializable("people_list", item.getListPeople());

        getMListener().onFragmentInteraction(100, data);
    }

    @Override
    public void sort(Comparator comparator) {
        if (adapter != null)
            adapter.sort(comparator);
    }

    @Override
    public void checkin(final AirPlaneCheckin airPlaneCheckin, final Flight flight) {
        AirPlaneSendJSONRequest request = new AirPlaneSendJSONRequest(flight, new VolleySuccessListener<AirPlaneSendJSONRequest.AirPlaneCheckinId, JSONObject>() {

            @Override
            public void onResult(AirPlaneSendJSONRequest.AirPlaneCheckinId response) {
                L.INSTANCE.e(response.toString());
                try {
                    saveAirPlaneCheckinToDB(airPlaneCheckin, Integer.parseInt(airPlaneCheckin.getCheckInId()), airPlaneCheckin.getFlightId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }, getErrorListener());

        // Each call creates a new request queue.
        Volley.newRequestQueue(getActivity()).add(request);
    }

    /**
     * For each segment, the method sets the check-in id, writes a Checkin row, then counts stored
     * segments with the same check-in id, departure city and arrival city. A count above zero
     * updates the segment; zero creates it. Example: saving an A-to-B segment under id 7 twice
     * creates it the first time and updates it the second time. A Checkin row is created on both
     * calls.
     */
    private void saveAirPlaneCheckinToDB(AirPlaneCheckin response, int checkInId, String FlightId) throws SQLException {
        List<Segment> segments = response.getSegments();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        Dao<Segment, Integer> segmentDatabaseDao = databaseHelper.getSegmentDao();
        for (Segment segment : segments) {
            segment.setCheckinId(checkInId);
            createCheckin(segment);
            long checkinsCount = segmentDatabaseDao.queryBuilder().where().eq("checkin_id", checkInId).and()
                    .eq("departure_city_name", segment.getDeparture_city_name()).and()
                    .eq("arrival_city_name", segment.getArrival_city_name()).countOf();
            if (checkinsCount > 0) {
                segmentDatabaseDao.update(segment);
            } else {
                segmentDatabaseDao.create(segment);
            }
        }

    }

    /**
     * Builds a Checkin of type plane from the segment's cities, flight number and parsed times. An
     * SQLException is printed and swallowed, so the caller's loop continues. A parse error in
     * convertStringDate propagates.
     */
    private void createCheckin(Segment segment) {
        Checkin checkin = new Checkin();
        checkin.setCheckinType("plane");
        checkin.setArriveStationTrain(segment.getArrival_city_name());
        checkin.setDepartStationTrain(segment.getDeparture_city_name());
        checkin.setFullNumber(segment.getFlight_number());
        checkin.setArriveTime(convertStringDate(segment.getArrival_time()));
        checkin.setDepartTime(convertStringDate(segment.getDeparture_time()));

        try {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
            Dao<Checkin, Integer> checkinDatabaseDao = databaseHelper.getCheckinDao();
            checkinDatabaseDao.create(checkin);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    // Parses a "dd.MM.yyyy HH:mm" string into milliseconds
    private long convertStringDate(String stringDate) {
        // Reads fixed positions: day 0-1, month 3-4, year 6-9, hour 11-12, minute 14-15.
        // Separators are not checked, and a string shorter than 16 characters throws
        // StringIndexOutOfBoundsException. The deprecated Date constructor interprets the fields
        // in the device's default time zone.
        int day = Integer.parseInt(stringDate.substring(0, 2));
        int month = Integer.parseInt(stringDate.substring(3, 5));
        int year = Integer.parseInt(stringDate.substring(6, 10));
        int hour = Integer.parseInt(stringDate.substring(11, 13));
        int minute = Integer.parseInt(stringDate.substring(14, 16));
        // Date expects the year offset from 1900 and a zero-based month
        Date date = new Date(year - 1900, month - 1, day, hour, minute);
        return date.getTime();
    }

    @Override
    public void deleteCheckin(AirPlaneCheckin checkIn, Flight flight) {
        // Both listeners are null, so the outcome is never reported back, and no local rows are
        // removed here.
        AirPlaneCheckinCancelRequest request = new AirPlaneCheckinCancelRequest(flight, null, null);
        Volley.newRequestQueue(getActivity()).add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A logged-in user's own check-in id for the tapped row is passed to openTicket, which
        // sends it to the train screen.
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
            int myCheckInId = adapter.getMyCheckinId(position);
            openTicket(position, from, to, date, myCheckInId);
        } else {
            RegisterSnackBar.showSnackbar(view, getContext(), null);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_tickets_result;
    }

    /**
     * EventBus finds onEventMainThread by its name and calls it on the main thread for each
     * RussiaTrainTicketEvent.
     */
    public class EventBusEventListener {

        public void onEventMainThread(RussiaTrainTicketEvent e) {
            buyOnOzonTravel(OZON_TRAVEL_TRAIN_URI);
        }
    }

}
