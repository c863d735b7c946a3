/*
 * Sets up a taxi ride that leaves after an event. The event is taken from mEvent, or else from the
 * EventProxy's open event, which is looked up lazily from the Model. taxiTypeBehavior sends a
 * request for the full event, and the success listener passes it to saveEvent, which updates the
 * proxy and resets the date and time. eventBehavior lists the taxi groups linked to the event's
 * id, and when the event has map coordinates it geocodes them to fill in the pickup field and the
 * first location. Rides are tagged with the event id, EVENT_TAXI and TAXI_AFTER, and the time
 * defaults to now, or to the event's end when the activity was opened from an event trip plan.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.taxi.activity.MainTaxiActivity;
import org.brirelia.presentation.ui.taxi.api.TaxiForObjectIdAndObjectTypeRequest;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.fragment.OrderTaxiFragment;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.util.AddressUtil;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.tripplan.model.TripPlanEvent;

public class TaxiAfterEventFragment extends BaseTaxiFragment {


    public static final String FRAGMENT_TAG = TaxiBeforeEventFragment.class.getSimpleName();
    /**
     * Set lazily by getEventProxy, so read it through that method, not directly.
     */
    private EventProxy mEventProxy;

    /**
     * Null until an event is loaded and assigned; once set, loadEvent returns it instead of asking
     * the proxy.
     */
    private Event mEvent;

    private boolean isTripPlan = false;

    public TaxiAfterEventFragment() {

    }

    /**
     * The keys written here must match the ones read back by getFragmentType and isTripPlanTaxi.
     */
    public static TaxiAfterEventFragment newInstance(@Nullable String fragmentType, boolean isTripPlan) {
        Bundle args = new Bundle();
        args.putString("TAXI TYPE KEY",fragmentType);
        args.putBoolean("TRIP PLAN",isTripPlan);
        TaxiAfterEventFragment fragment = new TaxiAfterEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies nextState so the caller's bundle is left untouched, then overwrites its type key.
     */
    public static TaxiAfterEventFragment newInstance(@Nullable String fragmentType, @Nullable Bundle nextState){
        TaxiAfterEventFragment fragment = new TaxiAfterEventFragment();
        Bundle args = new Bundle(nextState);
        args.putString("TAXI TYPE KEY", fragmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initActionBarTitle(@NonNull Activity activity) {
        if (activity instanceof MainTaxiActivity) {
            ActionBar actionBar = ((MainTaxiActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.create_the_ride);
            }
        }
    }

    @Override
    protected String getFragmentType() {
        Bundle args = getArguments();
        String fragmentType = "";
        if (args != null) {
            fragmentType = args.getString("TAXI TYPE KEY");
        }
        return fragmentType;
    }

    @Override
    protected void initCalendarInfo() {
        // Caches the loaded event in mEvent before the date and time are set, so later calls reuse
        // it.
        setDateTime(mEvent = loadEvent());
    }

    @Override
    protected void taxiTypeBehavior() {
        mEvent = loadEvent();
        if(mEvent!=null) {
            loadFullEventInfo(mEvent.getEventId());
            eventBehavior(mEvent);
        }
    }

    @Override
    protected void setDefaultDateTime() {
        setDateTime(mEvent = loadEvent());
    }

    @Override
    protected String getCity() {
        return getCityFromEvent(loadEvent());
    }

    @Override
    protected VolleySuccessListener<Event, JSONObject> getSuccessEventListener() {
        // The event is always saved, but the time is reset and progress hidden only while the
        // fragment is added, since its views may be gone once detached.
        return new VolleySuccessListener<Event, JSONObject>() {
            @Override
            public void onResult(final Event event) {
                Log.e(getTag(), "Event response : " + event);
                saveEvent(event);
                if(isAdded()) {
                    initCalendarInfo();
                    hideProgress();
                }
            }
        };
    }

    @Override
    protected String getCityFromEvent(Event event) {
        String currentCity = event != null ? event.getCity() : null;
        if (currentCity == null) {
            if (mEvent != null) {
                currentCity = mEvent.getCity();
            }
        }
        if (currentCity == null) {
            currentCity = AppPreferences.INSTANCE.getCurrentCity();
        } else if (currentCity.length() == 0) {
            currentCity = AppPreferences.INSTANCE.getCurrentCity();
        }
        return currentCity;
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener setRefreshListener() {
        // Without an event the refresh sends no request.
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Event event = loadEvent();
                if (event != null) {
                    TaxiForObjectIdAndObjectTypeRequest socketJsonRequest =
                            new TaxiForObjectIdAndObjectTypeRequest
                                    (String.valueOf(event.getEventId()),
                                            String.valueOf(0), allTaxiGroupSuccessListener, taxiErrorListener);
                    RequestQueueUtil.addRequest(getActivity(), socketJsonRequest);
                }
            }
        };
    }

    @Override
    public void btnFirstLocationCL(View v) {
        Bundle info = new Bundle();
        info.putString("MAP ARG KEY", "MAP ARG FIRST");
        info.putString("MAP CITY KEY", getCity());
        info.putShort("TAXI TYPE KEY", (short) 1);
        info.putParcelable("TAXI EVENT", mEvent);
        startDialogFragment(info);
    }

    @Override
    public void btnSecondLocationCL(View v) {
        Bundle info = new Bundle();
        info.putString("MAP ARG KEY", "MAP ARG SECOND");
        info.putString("MAP CITY KEY", getCity());
        info.putShort("TAXI TYPE KEY", (short) 1);
        info.putParcelable("TAXI EVENT", mEvent);
        startDialogFragment(info);
    }

    @Override
    protected TaxiRide setTaxiRideIdAndCity(TaxiRide taxiRide) {
        final Event event = loadEvent();
        RideCity city = new RideCity();
        city.setName(event.getCity());
        taxiRide.setCity(city);
        taxiRide.setObjId(event.getEventId());
        taxiRide.setObjType(CallTaxiContract.EVENT_TAXI);
        taxiRide.setBeforeObj(CallTaxiContract.TAXI_AFTER);
        return taxiRide;
    }

    @Override
    protected void addFragment(String callIndividualTaxi) {
        OrderTaxiFragment settingsFragment = new OrderTaxiFragment();
        Bundle args = new Bundle();
        args.putString("CALL INDIVIDUAL TAXI",callIndividualTaxi);
        args.putBoolean("TRIP PLAN",isTripPlan);
        settingsFragment.setArguments(args);
        buttonContainer.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        getfManager().beginTransaction()
                .add(R.id.list_fragment_container, settingsFragment,OrderTaxiFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    protected void isTripPlanTaxi() {
        Bundle b = getArguments();
        if(b!=null){
            isTripPlan = b.getBoolean("TRIP PLAN");
        }
    }

    @Override
    protected void startWorkAddressDialog(Bundle info) {
        super.startWorkAddressDialog(info);
        info.putShort("TAXI TYPE KEY", (short) 1);
        startDialogFragment(info);
    }

    @Override
    protected void startHomeAddressDialog(@NonNull Bundle info) {
        super.startHomeAddressDialog(info);
        info.putShort("TAXI TYPE KEY", (short) 1);
        startDialogFragment(info);
    }

    /**
     * Runs on a new thread and posts the "now" date and time to the UI. setEventDateTime then runs
     * on the same thread, and because its post is queued after this one, the event-end time wins
     * when it applies.
     */
    private void setDateTime(Event event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDateOfRide = new LocalDateTime();
                mTimeOfRide = new Time(mDateOfRide.getHourOfDay(), mDateOfRide.getMinuteOfHour(), 0);
                mCalendar = Calendar.getInstance();

                final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("d/M/y");
                final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
                final String finalDate = dateFormatter.print(mDateOfRide);
                final String finalTime = timeFormatter.print(mDateOfRide);
                // getActivity is used right after isAdded; detaching in between would leave it
                // null.
                if(isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dateTextView != null) {
                                dateTextView.setText(finalDate);
                            }
                            if (timeTextView != null) {
                                timeTextView.setText(finalTime);
                            }
                        }
                    });
                }
                // Runs even if the fragment is detached; setEventDateTime returns at once when
                // there is no activity.
                setEventDateTime();
            }
        }).start();
    }

    // When opened with parent type 1, the ride defaults to the event's end time.
    private void setEventDateTime() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        // An absent extra reads as -1. Only an exact match with EVENT_TRIP_TYPE replaces the
        // default time.
        if (intent.getIntExtra(EventTripPlanFragment.Companion.getPARENT_TYPE(), -1) == TripPlanEvent.EVENT_TRIP_TYPE) {
            // The end date is multiplied by 1000 to turn seconds into milliseconds, and the L
            // suffix keeps the product in long arithmetic.
            Date endTime = new Date(getEventProxy().getOpenEvent().getEndDate() * 1000L);
            mDateOfRide = new LocalDateTime(endTime.getTime());
            // mTimeOfRide is set 15 minutes after the event's hour and minute, while the text
            // below is formatted from mDateOfRide.
            mTimeOfRide = new Time(mDateOfRide.getHourOfDay(), mDateOfRide.getMinuteOfHour() + 15, 0);
            final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("d/M/y");
            final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
            final String finalDate = dateFormatter.print(mDateOfRide);
            final String finalTime = timeFormatter.print(mDateOfRide);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dateTextView.setText(finalDate);
                    timeTextView.setText(finalTime);
                }
            });
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void boardTaxiRequest(Address boardAddress) {
    }



    /**
     * Prefers the cached event and otherwise returns the proxy's open event without caching it.
     */
    private Event loadEvent() {
        Event event = mEvent;
        if (event == null) {
           return getEventProxy().getOpenEvent();
        } else {
           return event;
        }
    }

    /**
     * Fetches "event.proxy" from the Model singleton once and casts it to EventProxy.
     */
    private EventProxy getEventProxy() {
        if (mEventProxy == null) {
            mEventProxy = (EventProxy) Model.instance().getProxy("event.proxy");
        }
        return mEventProxy;
    }

    /**
     * When offline no request is sent and progress is hidden, so the screen does not stay loading.
     * The response goes to getSuccessEventListener.
     */
    private void loadFullEventInfo(long eventId) {
        if(OnlineUtil.INSTANCE.isOnline()){
            EventFullJSONRequest request = new EventFullJSONRequest(eventId, getSuccessEventListener(), taxiErrorListener);
            RequestQueueUtil.addRequest(getActivity(), request);
        }else{
            hideProgress();
        }
    }

    /**
     * Offline or detached, it only hides progress. The pickup text is "address line, locality",
     * and mFirstLocation takes the geocoded address's coordinates rather than the event's raw map
     * point.
     */
    private void eventBehavior(final Event event){
        if(OnlineUtil.INSTANCE.isOnline() && isAdded()) {
            if (event != null) {
                TaxiForObjectIdAndObjectTypeRequest socketJsonRequest =
                        new TaxiForObjectIdAndObjectTypeRequest
                                (String.valueOf(event.getEventId()), String.valueOf(0), allTaxiGroupSuccessListener,
                                        taxiErrorListener);
                RequestQueueUtil.addRequest(getActivity(), socketJsonRequest);
                if (event.getMap() != null) {
                    Address address = AddressUtil.getAddressLatLon(new LatLng(event.getMap().getMapLat(),
                            event.getMap().getMapLng()), getGeoCoder());
                    if (address != null) {
                        setDontShowStatus();
                        fromEditView.setText(String.format("%s, %s", address.getAddressLine(0),
                                address.getLocality()));
                        mFirstLocation = new LatLng(address.getLatitude(), address.getLongitude());
                    }
                }
            }
        }else{
            hideProgress();
        }
    }

    /**
     * Only the first event runs eventBehavior. Later ones just update the cache and the proxy, so
     * the taxi query is not sent again and the pickup field is not overwritten.
     */
    private void saveEvent(final Event event) {
        if (mEvent == null) {
            mEvent = event;
            getEventProxy().setOpenEvent(mEvent);
            eventBehavior(mEvent);
        } else {
            mEvent = event;
            getEventProxy().setOpenEvent(mEvent);
        }
    }

}
