/*
 * Shows the details of one flight. initView reads a serialized Flight and a session id from the
 * fragment arguments and builds the screen. It adds one block per route and, inside each block,
 * one row per segment, filling in the route header, the duration and formatted departure and
 * arrival times. Segment times arrive as strings in the df pattern and are parsed again for
 * display. The buy button passes the session id and flight id to the host listener, which picks
 * the next screen by the user's registration state; the share button opens a share dialog. An
 * open_screen analytics event is sent once the view exists.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.transport.api.AirplaneSearchRequest;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.api.entities.Segment;
import org.brirelia.presentation.ui.utils.DateUtils;

public class AirPlaneDetailsFragment extends BaseDBFragment implements View.OnClickListener{

    private SimpleDateFormat hourFormant = new SimpleDateFormat("HH:mm");
    /**
     * Display pattern for segment times, hours:minutes followed by day and abbreviated month; the
     * month name follows the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm, dd MMM");
    /**
     * Both ids are captured in initView, from the arguments and from the flight, and are later
     * copied into the booking bundle.
     */
    private String sessionId;
    private String flightId;


    /**
     * Pattern that every incoming segment time string must match (day.month.year hours:minutes);
     * getDate and DateUtils both parse with it.
     */
    private SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private static final int MULTY_AIR_PLANE_ITEM = 1;
    private Request request;




    /**
     * The bundle must carry FLIGHT_VALUE (a serializable Flight) and SESSION_ID under the keys
     * defined by AirPlaneResultFragment.
     */
    public static AirPlaneDetailsFragment newInstance(Bundle bundle) {
        AirPlaneDetailsFragment fragment = new AirPlaneDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.air_plane_details_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new tracker is created each time the view is created, so one event is sent per opening
        // of the screen.
        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        mTracker.setScreenName(AirPlaneDetailsFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Air Plane Details Fragment")
                .build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHasOptionsMenu(false);

        Bundle bundle = getArguments();
        // Both buttons report to onClick below, which dispatches on the view id.
        getView().findViewById(R.id.buttonBuyAirPlabeTicket).setOnClickListener(this);
        getView().findViewById(R.id.imageButtonAirPlaneShare).setOnClickListener(this);
        // A missing flight argument makes getFlight_id throw, and a value of another type fails at
        // the cast; no fallback exists.
        Flight flight = (Flight) bundle.getSerializable(AirPlaneResultFragment.FLIGHT_VALUE);
        sessionId = bundle.getString(AirPlaneResultFragment.SESSION_ID);
        flightId = flight.getFlight_id();
        initWidget(flight);
    }

    private void initWidget(Flight flight) {
        // With null or empty routes nothing is filled in, and the title, price and route list keep
        // their layout defaults.
        if (flight.getRoutes() != null && !flight.getRoutes().isEmpty()) {
            TextView tvAirName = (TextView) getView().findViewById(R.id.tvAirName);
            TextView tvAirplanePrice = (TextView) getView().findViewById(R.id.tvAirplanePrice);
            // The header uses only the first route's cities, even when there are further routes
            // such as a return leg.
            tvAirName.setText(flight.getRoutes().get(0).getDepartureCityName() + " - " + flight.getRoutes().get(0).getArrivalCityName());

            // The UAH price is shown with a hryvnia sign appended to the number.
            tvAirplanePrice.setText(flight.getPrice().getUah() + "₴");
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            LinearLayout layoutRoot = (LinearLayout) getView().findViewById(R.id.scrollViewRootLayout);

            // Each route adds its details block and then a separator, in route order, so a
            // separator also follows the last block.
            for (Flight.Routes route : flight.getRoutes()) {
                // Inflated without a parent, so the XML root's layout parameters are dropped and
                // addView applies LinearLayout defaults.
                View vrFromTo = layoutInflater.inflate(R.layout.air_port_details_screen, null);
                layoutRoot.addView(vrFromTo);
                View view = layoutInflater.inflate(R.layout.airplane_seperator,null);
                layoutRoot.addView(view);

                // The block is filled after it is added; the lookups inside search only this
                // block's own view tree.
                initAirPostView(vrFromTo, route);
            }
        }
    }

    private void initAirPostView(View view, Flight.Routes route) {

        List<Segment> segments = route.getSegments();

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        LinearLayout layoutRoot = (LinearLayout) view.findViewById(R.id.air_port_details_segment);

        // The route header and duration are rewritten with the same values on every pass, so with
        // no segments they stay unset; segments must not be null. Each segment appends one row
        // under the block's segment container.
        for (Segment segment : segments) {
            TextView tvAirNamePort = (TextView) view.findViewById(R.id.tvAirNamePort);
            TextView textViewPlaceDuration = (TextView) view.findViewById(R.id.textViewPlaceDuration);

            tvAirNamePort.setText(route.getDepartureCityName() + " - " + route.getArrivalCityName());
            // The route duration is in minutes and is formatted by getTimeInRoad, for example 135
            // becomes 2h 15m.
            textViewPlaceDuration.setText(getTimeInRoad(route.getDuration()));
            View vrSegment = layoutInflater.inflate(R.layout.fragment_segment_item, null);
            layoutRoot.addView(vrSegment);

            initSegment(vrSegment, segment);
        }
    }

    /**
     * Fills one segment row: title from the segment cities, departure and arrival through getDate,
     * and duration from DateUtils.
     */
    private void initSegment(View vrBase, Segment segment) {
        TextView textViewSegmentTitle = (TextView) vrBase.findViewById(R.id.textViewSegmentTitle);
        textViewSegmentTitle.setText(segment.getDeparture_city_name() + " - " + segment.getArrival_city_name());
        TextView textViewSegmentDepartureTime = (TextView) vrBase.findViewById(R.id.textViewSegmentDepartureTime);
        TextView textViewSegmentArriveTime = (TextView) vrBase.findViewById(R.id.textViewSegmentArriveTime);

        // A time that fails to parse is shown as an empty string, because getDate returns "" in
        // that case.
        textViewSegmentDepartureTime.setText(getDate(segment.getDeparture_time()));

        textViewSegmentArriveTime.setText(getDate(segment.getArrival_time()));

        TextView textViewSegmentDuration = (TextView) vrBase.findViewById(R.id.textViewSegmentDuration);
        // [days, hours, minutes]; null when the times can't be parsed
        long[] timeDifference = DateUtils.getTimeDifference(segment.getDeparture_time(), segment.getArrival_time(), df);
        // Only hours and minutes are shown, index 0 is not displayed; for example [0, 2, 15] gives
        // 2h 15m. On null the view keeps its layout text.
        if (timeDifference != null) {
            textViewSegmentDuration.setText(timeDifference[1] + "h " + timeDifference[2] + "m ");
        }
    }

    /**
     * Splits a minute count into whole hours and remaining minutes.
     */
    private String getTimeInRoad(long minutes) {

        final long hour = TimeUnit.MINUTES.toHours(minutes);
        // toSeconds on a MINUTES unit multiplies by 60, so this subtracts the minutes already
        // counted as hours; for 135, hour is 2 and minute is 135 - 120 = 15.
        final long minute = minutes - TimeUnit.MINUTES.toSeconds(hour);
        return hour + "h " + TimeUnit.MINUTES.toMinutes(minute) + "m";
    }

    private String getHour(String time) {
        try {
            Date date = df.parse(time);
            time = hourFormant.format(date);
        } catch (ParseException e) {
            time = "";
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Reformats a df-pattern string into dateFormat. A parse failure is logged and yields an empty
     * string rather than an exception.
     */
    private String getDate(String time) {
        try {
            Date date = df.parse(time);
            time = dateFormat.format(date);
        } catch (ParseException e) {
            time = "";
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is an AppCompatActivity with a support action bar; the cast or the
        // calls fail otherwise.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onDetach() {
        // Cancelling a pending Volley request before detach stops its response from being
        // delivered to a fragment that is no longer attached.
        if (request != null) {
            request.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBuyAirPlabeTicket:
                openBookinFragment();
                break;
            case R.id.imageButtonAirPlaneShare:
                shareAirplaneTicket();
                break;
        }
    }

    private void shareAirplaneTicket() {
        Utils.showShareDialog(getActivity(), "", "", null);
    }

    /**
     * Builds the booking bundle from the ids stored in initView; the codes 121 and 105 are
     * interpreted by the host listener.
     */
    private void openBookinFragment() {
        Bundle bundle = new Bundle();
        bundle.putString(AirPlaneResultFragment.SESSION_ID, sessionId);
        bundle.putString("flight_id", flightId);
        bundle.putBoolean("air_plane_ticket", true);
        // registered users go straight to booking, others to the profile screen first
        if(isUserRegistered()){
            getMListener().onFragmentInteraction(121, bundle);
        } else {
            getMListener().onFragmentInteraction(105, bundle);
        }
    }

    /**
     * Read from the preferences singleton on each click, so a registration made while this screen
     * is open is picked up.
     */
    private boolean isUserRegistered(){
        return AppPreferences.INSTANCE.isRegisteredTicketsUA();
    }

    private VolleySuccessListener<AirplaneSearchRequest,JSONObject> airPlaneListener = new VolleySuccessListener<AirplaneSearchRequest, JSONObject>() {
        @Override
        public void onResult(AirplaneSearchRequest airplaneSearchRequest) {

        }
    };

}
