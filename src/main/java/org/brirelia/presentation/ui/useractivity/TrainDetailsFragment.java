/*
 * Shows one train trip: a header with train number, stations, departure and arrival times and
 * travel duration, followed by a list of people on that train loaded from the server. The trip
 * comes from a serialized "transport" argument or, failing that, is rebuilt from a "checkin"
 * argument. initView builds the header first and only then starts the request. The success
 * listener swaps in a filled adapter. Whether the departure is already past decides how the header
 * button looks and whether it opens a ticket search.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.transport.PeoplesInTrainAdapter;
import org.brirelia.presentation.ui.transport.TransportUtils;
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity;
import org.brirelia.presentation.ui.transport.api.GetPeoplesForTrainJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.tripplan.model.TripPlanTransport;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class TrainDetailsFragment extends BaseListFragment {

    /**
     * Formats a time of day with a trailing comma, for example "14:05,", before the date text that
     * follows it.
     */
    private SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm,");

    /**
     * Set once in initView before initHeader runs, and read both there and in the button's click
     * handler.
     */
    private boolean isFromHistory;

    public static TrainDetailsFragment newInstance(Bundle args) {
        TrainDetailsFragment fragment = new TrainDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each time the view is created, a new tracker is made from the string resource id and one
     * open_screen event is sent.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        tracker.setScreenName("TrainDetailsFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Train Details Fragment")
                .build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setDivider(Color.GRAY);

        // A "transport" argument wins; the check-in is only used when it is absent and the stored
        // value really is a Checkin.
        TripPlanTransport trip = (TripPlanTransport) getArguments().getSerializable("transport");
        if (trip == null && getArguments().getSerializable("checkin") instanceof Checkin) {
            trip = fromCheckin((Checkin) getArguments().getSerializable("checkin"));
        }

        // With neither argument, no header, adapter or request is set up, so the screen stays
        // empty.
        if (trip != null) {
            // Must be computed before initHeader, which reads the field to pick the button's look
            // and click behaviour.
            isFromHistory = isFromHistory(trip.getDepart_time());
            initHeader(trip);
            loadPeoples(trip);

        }
    }

    /**
     * All trip times are epoch seconds, so each is multiplied by 1000L to build a Date in
     * milliseconds; for example, 3600 becomes 3,600,000 ms, one hour after the epoch, shown in the
     * device time zone.
     */
    private void initHeader(final TripPlanTransport trip) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_train_details, null);
        setHeaderView(header);
        ((TextView) header.findViewById(R.id.tvTrainNumber)).setText(trip.getFull_number() + " "
                + trip.getDepart_station() + " - " + trip.getArrive_station());

        ((TextView) header.findViewById(R.id.tvTimeDepart)).setText(formatHour.format(new Date(trip.getDepart_time() * 1000L)).toUpperCase());
        ((TextView) header.findViewById(R.id.tvDateDepart)).setText(DateFormatUtil.getDdMmmYyyy().format(new Date(trip.getDepart_time() * 1000L)).toUpperCase());

        ((TextView) header.findViewById(R.id.tvTimeArrive)).setText(formatHour.format(new Date(trip.getArrive_time() * 1000L)).toUpperCase());
        ((TextView) header.findViewById(R.id.tvDateArrive)).setText(DateFormatUtil.getDdMmmYyyy().format(new Date(trip.getArrive_time() * 1000L)).toUpperCase());
        ((TextView) header.findViewById(R.id.tvTimeToRoad)).setText(TransportUtils.getTimeToRoad(trip.getDepart_time(), trip.getArrive_time()));

        // For a past trip the check-in box is hidden and a search icon and "SEARCH TICKET" label
        // are shown instead.
        if (isFromHistory) {
            header.findViewById(R.id.cbCheckIn).setVisibility(View.GONE);
            header.findViewById(R.id.ivSearch).setVisibility(View.VISIBLE);
            ((TextView) header.findViewById(R.id.tvBtnText)).setText("SEARCH TICKET");
        }


        // The handler reads isFromHistory when clicked. For an upcoming trip it starts a ticket
        // search with the trip's stations, departure in milliseconds and train number, using
        // request code 101 on the host activity.
        header.findViewById(R.id.btnBuyTicket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFromHistory) {
                    Intent searchIntent = new Intent(getActivity(), TransportSearchResultsActivity.class);
                    searchIntent.putExtra("extra.from.place", trip.getDepart_station());
                    searchIntent.putExtra("extra.to.place", trip.getArrive_station());
                    searchIntent.putExtra("extra.start.date", trip.getDepart_time() * 1000L);
                    searchIntent.putExtra("train.number.date", trip.getFull_number());
                    getActivity().startActivityForResult(searchIntent, 101);
                }
            }
        });


        // An empty adapter is set at once so the list exists while loading; peoplesSuccessListener
        // replaces it when the response arrives.
        setAdapter(new PeoplesInTrainAdapter(getActivity(), new ArrayList<People>()));
    }

    /** The check-in from My activities, as the trip plan hands its transport. */
    private static TripPlanTransport fromCheckin(Checkin checkin) {
        // Copies only the fields the header, the search button and the people request use.
        TripPlanTransport trip = new TripPlanTransport();
        trip.setCheckin_id(checkin.getCheckinId());
        trip.setFull_number(checkin.getFullNumber());
        trip.setDepart_station(checkin.getDepartStationPassenger());
        trip.setArrive_station(checkin.getArriveStationPassenger());
        trip.setDepart_time((int) checkin.getDepartTime());
        trip.setArrive_time((int) checkin.getArriveTime());
        return trip;
    }

    /**
     * Despite the parameter name, the value is in seconds and is scaled to milliseconds; a
     * departure of 1000 seconds after the epoch gives 1,000,000 ms, which is before now, so it
     * counts as history.
     */
    private boolean isFromHistory(long startTimeMillis) {
        return startTimeMillis * 1000 < System.currentTimeMillis();
    }

    /**
     * Sends train number, departure and arrival seconds to the server on the base fragment's
     * request queue; loading stays visible until one of the listeners hides it.
     */
    private void loadPeoples(TripPlanTransport trip) {
        showLoading(true);
        GetPeoplesForTrainJSONRequest peoplesRequest = new GetPeoplesForTrainJSONRequest(trip.getFull_number(), trip.getDepart_time(), trip.getArrive_time(), peoplesSuccessListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only a JSON parsing failure is shown as "no people"; other errors just hide the
                // loading indicator and leave the empty list.
                if (error.getCause() instanceof JSONException) {
                    showNoResults(true, "No peoples on this train");
                }
                showLoading(false);
            }
        });

        getRequestQueue().add(peoplesRequest);
    }

    /**
     * Field initializer, so it already exists when initView calls loadPeoples.
     */
    private Response.Listener<JSONArray> peoplesSuccessListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            // The anonymous TypeToken subclass keeps the generic List<People> type so Gson can
            // build People objects rather than untyped maps.
            Type listType = new TypeToken<List<People>>() {
            }.getType();
            List<People> peoples = GsonUtils.getGson().fromJson(response.toString(), listType);

            setAdapter(new PeoplesInTrainAdapter(getActivity(), peoples));
            showLoading(false);
        }
    };

    @Override
    public void onItemClick(View view, int position, long id) {
        // Only positive ids open a profile; the id is passed as a string under "key_profile_id".
        if (id > 0) {
            Intent profileIntent = new Intent(getActivity(), ProfileFragmentActivity.class);
            profileIntent.putExtra("key_profile_id", String.valueOf(id));
            startActivity(profileIntent);
        }
    }
}
