/*
 * Lists flight search results and responds to actions on them. The owner passes results to update,
 * which stores them, builds the list on first use with a trip-offer footer, and refills the
 * adapter; sort reorders the stored flight list in place. Item clicks and a ticket event arrive
 * over EventBus, which is registered from onViewCreated to onDestroyView. They open the details
 * screen with the flight and session id, or open the stored search URL in a viewer. Check-in and
 * cancel calls go out through Volley, and a successful cancel deletes the matching check-in rows
 * through ORMLite.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.transport.AirPlaneAdapter;
import org.brirelia.presentation.ui.transport.api.AirPlaneCheckinCancelRequest;
import org.brirelia.presentation.ui.transport.api.AirPlaneSendJSONRequest;
import org.brirelia.presentation.ui.transport.api.AirplaneSearchRequest;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.api.entities.Segment;
import org.brirelia.presentation.ui.transport.events.ItemClickEvent;
import org.brirelia.presentation.ui.transport.events.RussiaAirPlaneTicketEvent;
import org.brirelia.presentation.ui.utils.L;

public class AirPlaneResultFragment extends BaseDBFragment implements ISortListener, IAirPlaneCheckin {

    /**
     * Argument keys shared with AirPlaneDetailsFragment, which reads them back in initView.
     */
    public static final String SESSION_ID = "session_id";
    public static final String FLIGHT_VALUE = "flight_value";

    /**
     * A single final instance, so the unregister in onDestroyView removes the same object that
     * onViewCreated registered.
     */
    private final EventBusEventListener mEventBusEventListener = new EventBusEventListener();
    private ListView listView;
    private AirPlaneAdapter adapter;
    /**
     * Set only when update receives non-null flights; onItemClick reads it without a null check.
     */
    private AirplaneSearchRequest searchResult;

    private View footerTripOffer;

    public static AirPlaneResultFragment newInstance() {
        return new AirPlaneResultFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_tickets_result;
    }

    @Override
    public void sort(Comparator comparator) {
        // Sorts the stored list in place and then refreshes the adapter; nothing happens until
        // update has supplied flights.
        if ( searchResult != null && searchResult.getFlights() != null ) {
            Collections.sort(searchResult.getFlights(), comparator);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        mTracker.setScreenName(AirPlaneResultFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Air Plane Result Fragment")
                .build());

        // Registered only after the view exists, to pair with the unregister in onDestroyView.
        EventBus.getDefault().register(mEventBusEventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(mEventBusEventListener);
    }

    /**
     * Kept from the last update call, even one made while the view is gone, for the ticket event
     * handler below.
     */
    private String AIR_PLANE_SEARCH_URL = "";

    /**
     * Hides the loader and stores the URL, then shows the no-results state for a null result or
     * null flights, or otherwise shows the flights.
     */
    public void update(AirplaneSearchRequest searchResult, String source, String dest, long timestamp, String AIR_PLANE_SEARCH_URL) {
        showLoading(false);
        this.AIR_PLANE_SEARCH_URL = AIR_PLANE_SEARCH_URL;
        // Without a view this returns after storing the URL, and the search result itself is not
        // kept.
        if ( getView() == null ) {
            return;
        }
        if ( searchResult == null || searchResult.getFlights() == null) {
            showNoResults(true);
        } else {
            showNoResults(false);
            this.searchResult = searchResult;
            // Builds the list on first use if initView has not already done so.
            if ( listView == null ) {
                initListView();
            }
            adapter.updateAll(searchResult.getFlights());
        }
    }

    /**
     * Posts the flight to the check-in endpoint; a success only logs the returned id, and errors
     * go to the base class's error listener.
     */
    @Override
    public void checkin(AirPlaneCheckin airPlaneCheckin, Flight flight) {
        AirPlaneSendJSONRequest request = new AirPlaneSendJSONRequest(flight, new VolleySuccessListener<AirPlaneSendJSONRequest.AirPlaneCheckinId, JSONObject>() {
            @Override
            public void onResult(AirPlaneSendJSONRequest.AirPlaneCheckinId airPlaneCheckinId) {
                L.INSTANCE.e(airPlaneCheckinId.toString());
            }
        }, getErrorListener());

        // A new Volley queue is created for each call instead of using a shared one.
        Volley.newRequestQueue(getActivity()).add(request);

    }

    @Override
    public void deleteCheckin(AirPlaneCheckin airPlaneCheckin, Flight flight) {
        // On success the flight's check-in rows are removed locally; on error nothing is deleted.
        AirPlaneCheckinCancelRequest request = new AirPlaneCheckinCancelRequest(flight, getSuccessDeleteCheckInListener(flight), getErrorListener());
        Volley.newRequestQueue(getActivity()).add(request);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showLoading(true);
        initListView();
    }

    /**
     * SQL failures during the local delete are logged and not rethrown.
     */
    private Response.Listener<JSONObject> getSuccessDeleteCheckInListener(final Flight flight) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    deleteAirPlaneCheckinTFromDB(flight);
                } catch (SQLException e) {
                    Log.e(AirPlaneResultFragment.class.getSimpleName(), e.toString());
                }
            }
        };
    }


    /**
     * Packs the chosen flight and the search session id under the shared keys and asks the host
     * for screen 120.
     */
    public void onItemClick(int position) {
        Flight flight = searchResult.getFlights().get(position);
        Bundle bundle = new Bundle();
        bundle.putString(SESSION_ID, searchResult.getSessionId());
        bundle.putSerializable(FLIGHT_VALUE, flight);
        getMListener().onFragmentInteraction(120, bundle);
    }

    /**
     * Works as an insert-or-update by id. An existing check-in is updated and its segments are
     * left as they are. A new one gets an empty segments collection and is created, then each
     * segment is linked by check-in id, flight id and parent object and inserted.
     */
    private void saveAirPlaneCheckinToDB(AirPlaneCheckin checkin, int id, String flightInfoUrl) throws SQLException {
        List<Segment> segmentList = checkin.getSegments();
        checkin.setId(id);

        Dao<AirPlaneCheckin, Integer> airPlaneCheckinsDao = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class).getAirPlaneCheckinDao();
        Dao<Segment,Integer> segmentsDao = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class).getSegmentDao();
        if (airPlaneCheckinsDao.idExists(checkin.getId())) {
            airPlaneCheckinsDao.update(checkin);
        } else {
            airPlaneCheckinsDao.assignEmptyForeignCollection(checkin, "segments");
            airPlaneCheckinsDao.create(checkin);
            for (Segment segment: segmentList) {
                segment.setCheckinId(id);
                segment.setFlightId(checkin.getFlightId());
                segment.setAirPlaneCheckin(checkin);
                segmentsDao.create(segment);
            }
        }
    }

    /**
     * Deletes every check-in whose flight column equals this flight's check-in id; if nothing
     * matches, nothing is deleted.
     */
    private void deleteAirPlaneCheckinTFromDB(final Flight flight) throws SQLException {
        Dao<AirPlaneCheckin, Integer> airPlaneCheckin = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class).getAirPlaneCheckinDao();
        DeleteBuilder<AirPlaneCheckin, Integer> deleteBuilder = airPlaneCheckin.deleteBuilder();
        deleteBuilder.where().eq("flight", flight.getCheckinId());
        deleteBuilder.delete();

    }

    /**
     * The footer is added before setAdapter, because on older Android versions ListView rejects
     * addFooterView once an adapter is set.
     */
    private void initListView() {
        listView = (ListView)getView().findViewById(R.id.listView);
        footerTripOffer = getActivity().getLayoutInflater().inflate(R.layout.create_trip_offer_button, null);
        listView.addFooterView(footerTripOffer);
        footerTripOffer.findViewById(R.id.btnCreateOffer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOfferTrip();
            }
        });
        adapter = new AirPlaneAdapter(getActivity());
        // The adapter calls back into checkin and deleteCheckin through this listener.
        adapter.setCheckInListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * If no installed app can view the URL, startActivity throws ActivityNotFoundException.
     */
    private void buyOnOzonTravel(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(intent);
    }

    private void createOfferTrip() {
        Bundle bundle = new Bundle();
        // The transport type is sent as the enum ordinal, so reordering TransportEnum changes the
        // value the receiver sees.
        bundle.putInt("transportType", TransportResultsFragment.TransportEnum.PLANE.ordinal());
        getMListener().onFragmentInteraction(109, bundle);
    }
    
    /**
     * Ignored when called before the adapter exists; the flag is not stored for later.
     */
    public void buyOnOzonTravelBehavior(boolean isRussia) {
        if (adapter != null)
            adapter.setIsRussiaTickets(isRussia);
    }
    
    /**
     * EventBus delivers these handlers on the main thread, by the onEventMainThread naming
     * convention.
     */
    public class EventBusEventListener {
        public void onEventMainThread(RussiaAirPlaneTicketEvent event){
            // Does nothing until update has stored a non-empty URL.
            if(AIR_PLANE_SEARCH_URL != null && !TextUtils.isEmpty(AIR_PLANE_SEARCH_URL))
            buyOnOzonTravel(AIR_PLANE_SEARCH_URL);
        }

        public void onEventMainThread(ItemClickEvent event) {
            onItemClick(event.getPosition());
        }
    }
}
