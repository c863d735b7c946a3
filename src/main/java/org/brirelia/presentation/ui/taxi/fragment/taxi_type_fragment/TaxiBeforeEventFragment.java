/*
 * Sets up a taxi booking that ends at an event and is timed one hour before the event starts. The
 * event comes from the cached mEvent field or, failing that, from the open event held by the event
 * proxy. taxiTypeBehavior queues a full-event request and also sends the taxi-group request. When
 * the event response arrives, saveEvent stores it both locally and in the proxy, then recomputes
 * the date and time. The event's map coordinates are turned into an address that fills the
 * destination field, and the ride is marked as an event taxi before the object.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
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
import org.brirelia.presentation.ui.utils.DateFormatUtil;

public class TaxiBeforeEventFragment extends BaseTaxiFragment {

    /**
     * The tag is the class's simple name.
     */
    public final static String FRAGMENT_TAG = TaxiBeforeEventFragment.class.getSimpleName();

    /**
     * Fetched lazily by getEventProxy and kept for later calls.
     */
    private EventProxy mEventProxy;
    private boolean isTripPlan = false;
    /**
     * Caches the event. It is filled by loadEvent's callers and by saveEvent, and saveEvent runs
     * eventBehavior only while this is still null.
     */
    private Event mEvent;

    /**
     * Stores only the type and the trip flag, so the event must come from the proxy.
     */
    public static TaxiBeforeEventFragment newInstance(final String taxiType, final boolean isTrip) {
        final Bundle args = new Bundle();
        args.putString("TAXI TYPE KEY", taxiType);
        args.putBoolean("TRIP PLAN", isTrip);
        TaxiBeforeEventFragment fragmentBefEvent = new TaxiBeforeEventFragment();
        fragmentBefEvent.setArguments(args);
        return fragmentBefEvent;
    }

    public static TaxiBeforeEventFragment newInstance(final String taxiType, final Bundle args) {
        TaxiBeforeEventFragment fragmentBefEvent = new TaxiBeforeEventFragment();
        // Copies the caller's bundle so the caller's bundle is not changed by adding the type key.
        final Bundle result = new Bundle(args);
        result.putString("TAXI TYPE KEY", taxiType);
        fragmentBefEvent.setArguments(result);
        return fragmentBefEvent;
    }

    @Override
    protected void initActionBarTitle(Activity activity) {
        if (activity instanceof MainTaxiActivity) {
            ActionBar actionBar = ((MainTaxiActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.create_the_ride);
            }
        }
    }

    @Override
    protected String getFragmentType() {
        final Bundle args = getArguments();
        if (args != null) {
            return args.getString("TAXI TYPE KEY");
        }
        return "";
    }

    @Override
    protected void initCalendarInfo() {
        // Caches the event before setting the time; a null event leaves the date and time
        // untouched.
        mEvent = loadEvent();
        setDateTime(mEvent);
    }

    @Override
    protected void taxiTypeBehavior() {
        // Both requests need an event, so nothing is sent when neither the cache nor the proxy has
        // one.
        mEvent = loadEvent();
        if (mEvent != null) {
            loadFullEventInfo(mEvent.getEventId());
            eventBehavior(mEvent);
        }
    }

    @Override
    protected void setDefaultDateTime() {
        mEvent = loadEvent();
        setDateTime(mEvent);
    }

    @Override
    protected String getCity() {
        return getCityFromEvent(loadEvent());
    }

    // region VOLLEY
    @Override
    protected VolleySuccessListener<Event, JSONObject> getSuccessEventListener() {
        // Saves the new event first, so that initCalendarInfo recomputes the time from the fresh
        // start date. The views are touched only while the fragment is added.
        return new VolleySuccessListener<Event, JSONObject>() {

            @Override
            public void onResult(Event response) {
                Log.e(getTag(), "Event response : " + response);
                saveEvent(response);
                if (isAdded()) {
                    initCalendarInfo();
                    hideProgress();
                }
            }
        };
    }

    @Override
    protected String getCityFromEvent(Event event) {
        // Fallback order: the given event's city, then the cached event's city when the given one
        // is null, then the saved current city. An empty string also falls back. For example, if
        // event.getCity() returns "", the cached event is skipped and the preference value is
        // used.
        String city = event != null ? event.getCity() : null;
        if (city == null && mEvent != null) {
            city = mEvent.getCity();
        }
        if (city == null) {
            city = AppPreferences.INSTANCE.getCurrentCity();
        } else {
            if (city.length() == 0)
                city = AppPreferences.INSTANCE.getCurrentCity();
        }
        return city;
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener setRefreshListener() {
        // Refreshes using the current event's id with object type "1". Nothing is sent when no
        // event is available.
        return () -> {
            final Event currentEvent = loadEvent();
            if (currentEvent != null) {
                TaxiForObjectIdAndObjectTypeRequest requestEvent = new TaxiForObjectIdAndObjectTypeRequest(String.valueOf(currentEvent.getEventId()),
                        String.valueOf(1), allTaxiGroupSuccessListener, taxiErrorListener);
                RequestQueueUtil.addRequest(getActivity(), requestEvent);
            }
        };
    }

    // region ON CLICKS
    @Override
    public void btnFirstLocationCL(View v) {
        final Bundle args = new Bundle();
        args.putString("MAP ARG KEY", "MAP ARG FIRST");
        args.putString("MAP CITY KEY", getCity());
        args.putShort("TAXI TYPE KEY", (short) 1);
        // The event is passed to the map dialog and may be null if none has loaded yet.
        args.putParcelable("TAXI EVENT", mEvent);
        startDialogFragment(args);
    }

    @Override
    public void btnSecondLocationCL(View v) {
        final Bundle args = new Bundle();
        args.putString("MAP ARG KEY", "MAP ARG SECOND");
        args.putString("MAP CITY KEY", getCity());
        args.putShort("TAXI TYPE KEY", (short) 1);
        args.putParcelable("TAXI EVENT", mEvent);
        startDialogFragment(args);
    }

    // endregion

    // region START FRAGMENT NEW TAXI

    @Override
    protected TaxiRide setTaxiRideIdAndCity(TaxiRide ride) {
        // The ride's object is the event id, and its city comes from getCityFromEvent with the
        // same fallbacks. This needs loadEvent to return an event.
        Event event = loadEvent();
        RideCity city = new RideCity();
        String cityName = getCityFromEvent(event);
        city.setName(cityName);
        ride.setCity(city);
        ride.setObjId(event.getEventId());
        ride.setObjType(CallTaxiContract.EVENT_TAXI);
        ride.setBeforeObj(CallTaxiContract.TAXI_BEFORE);
        return ride;
    }

    @Override
    protected void addFragment(String taxiType) {
        OrderTaxiFragment taxiFragment = new OrderTaxiFragment();
        Bundle args = new Bundle();
        args.putString("CALL INDIVIDUAL TAXI", taxiType);
        args.putBoolean("TRIP PLAN", isTripPlan);
        taxiFragment.setArguments(args);
        buttonContainer.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        // Stops any pull-to-refresh spinner before the order screen covers the list.
        mSwipeRefreshLayout.setRefreshing(false);
        getfManager().beginTransaction().add(R.id.list_fragment_container,
                taxiFragment, OrderTaxiFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    protected void startWorkAddressDialog(Bundle args) {
        super.startWorkAddressDialog(args);
        // The base method fills the bundle, then taxi type 1 is added before the dialog opens.
        args.putShort("TAXI TYPE KEY", (short) 1);
        startDialogFragment(args);
    }

    @Override
    protected void startHomeAddressDialog(Bundle args) {
        super.startHomeAddressDialog(args);
        args.putShort("TAXI TYPE KEY", (short) 1);
        startDialogFragment(args);
    }
    // endregion

    @Override
    public void boardTaxiRequest(Address deviceAddress) {
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void isTripPlanTaxi() {
        final Bundle args = getArguments();
        if (args != null) {
            isTripPlan = args.getBoolean("TRIP PLAN");
        }
    }
    // endregion

    private void setDateTime(Event event) {
        // A null event changes nothing, so any earlier time stays in place.
        if (event != null) {
            mCalendar = Calendar.getInstance();
            // when to plan travel
            mCalendar.setTime(new Date((event.getStartDate() * 1000L) - TimeUnit.HOURS.toMillis(1)));

            String strTime = DateFormatUtil.getHhMmDateFormat().format(mCalendar.getTime());
            mTimeOfRide = new Time(mCalendar.getTimeInMillis());
            // The views are written directly on the caller's thread, and each one only if it
            // exists.
            if (timeTextView != null)
                timeTextView.setText(strTime);

            String strDate = DateFormatUtil.getdMyDateFormat().format(mCalendar.getTime());
            mDateOfRide = new LocalDateTime(mCalendar.getTimeInMillis());
            if (dateTextView != null)
                dateTextView.setText(strDate);
        }
    }

    //region SAVED OPEN EVENT AND FULL INFO
    private Event loadEvent() {
        // The cached event takes precedence; the proxy's open event is read only when the cache is
        // null.
        return mEvent == null ? getEventProxy().getOpenEvent() : mEvent;
    }

    private EventProxy getEventProxy() {
        if (mEventProxy == null) {
            // The proxy is looked up once by its "event.proxy" key and cast to EventProxy.
            mEventProxy = (EventProxy) Model.instance().getProxy("event.proxy");
        }
        return mEventProxy;
    }

    private void loadFullEventInfo(long eventId) {
        // When offline, the progress indicator is hidden because no response will arrive to hide
        // it.
        boolean isOnline = OnlineUtil.isOnline();
        if (isOnline) {
            EventFullJSONRequest requestEvent = new EventFullJSONRequest(eventId, getSuccessEventListener(), taxiErrorListener);
            RequestQueueUtil.addRequest(getActivity(), requestEvent);
        } else {
            hideProgress();
        }
    }

    private void eventBehavior(Event event) {
        boolean isOnline = OnlineUtil.isOnline();
        // The work runs only when the device is online and the fragment is attached; otherwise the
        // progress indicator is hidden.
        if (isOnline && isAdded()) {
            if (event != null) {
                TaxiForObjectIdAndObjectTypeRequest requestEvent = new TaxiForObjectIdAndObjectTypeRequest(String.valueOf(event.getEventId()),
                        String.valueOf(1), allTaxiGroupSuccessListener, taxiErrorListener);
                RequestQueueUtil.addRequest(getActivity(), requestEvent);
                if (event.getMap() != null) {
                    // The event's map coordinates are reverse-geocoded. If an address is found, it
                    // fills the destination as "line, locality" and becomes mSecondLocation.
                    LatLng secondAdr = new LatLng(event.getMap().getMapLat(), event.getMap().getMapLng());
                    // get Address
                    Address address = AddressUtil.getAddressLatLon(secondAdr, getGeoCoder());
                    if (address != null) {
                        setDontShowStatus();
                        destinationEditView.setText(String.format("%s, %s", address.getAddressLine(0), address.getLocality()));
                        mSecondLocation = new LatLng(address.getLatitude(), address.getLongitude());
                    }
                }
            }
        } else {
            hideProgress();
        }
    }

    private void saveEvent(Event event) {
        // The new event goes through eventBehavior only when none was cached before. It is then
        // published as the proxy's open event and cached here.
        if (mEvent == null)
            eventBehavior(event);
        getEventProxy().setOpenEvent(event);
        mEvent = event;
    }
    // endregion
}
