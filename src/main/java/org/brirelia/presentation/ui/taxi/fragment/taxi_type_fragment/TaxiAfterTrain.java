/*
 * Sets up a taxi booking that starts when a train arrives, using the train's data passed in the
 * fragment arguments. saveTransport builds a Train once from those arguments and caches it along
 * with the check-in id, and every method that needs the city, the id or the time calls it first.
 * taxiTypeBehavior runs on a background AsyncTask: it loads the train, asks for the taxi groups
 * tied to the check-in, and then sets the ride time to 15 minutes after arrival. setDateTime posts
 * the text updates back to the UI thread. The finished ride is marked as a train taxi after the
 * object.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment;

import android.app.Activity;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.taxi.activity.MainTaxiActivity;
import org.brirelia.presentation.ui.taxi.api.TaxiForObjectIdAndObjectTypeRequest;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.fragment.OrderTaxiFragment;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.transport.api.entities.Train;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

public class TaxiAfterTrain extends BaseTaxiFragment {
    /**
     * Filled by isTripPlanTaxi from the "TRIP PLAN" argument and passed on to OrderTaxiFragment in
     * addFragment.
     */
    private boolean isTripPlan = false;
    /**
     * Stays null until saveTransport first runs; after that it is reused, so later changes to the
     * arguments are not picked up.
     */
    private Transport mTransport;
    /**
     * Set only by saveTransport from "checkin_id". It stays 0 when that key is missing, because
     * Bundle.getInt defaults to 0, and taxiTypeBehavior then sends no request.
     */
    private int mTrainCheckInId = 0;


    /**
     * Stores only the type and the trip flag, with no train keys. saveTransport then builds a
     * Train with null cities and zero times.
     */
    public static TaxiAfterTrain newInstance(final String taxiType, final boolean isTrip) {
        Bundle args = new Bundle();
        args.putString("TAXI TYPE KEY", taxiType);
        args.putBoolean("TRIP PLAN", isTrip);
        TaxiAfterTrain fragmentAfterTrain = new TaxiAfterTrain();
        fragmentAfterTrain.setArguments(args);
        return fragmentAfterTrain;
    }

    /**
     * Copies the caller's bundle so its train keys ("from", "to", "arrive_time", "checkin_id" and
     * so on) are carried over, and the added type key leaves the caller's bundle unchanged.
     */
    public static TaxiAfterTrain newInstance(final String taxiType, final Bundle args) {
        TaxiAfterTrain fragmentAfterTrain = new TaxiAfterTrain();
        final Bundle result = new Bundle(args);
        result.putString("TAXI TYPE KEY", taxiType);
        fragmentAfterTrain.setArguments(result);
        return fragmentAfterTrain;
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
        // With no arguments the type is an empty string, not null.
        final Bundle args = getArguments();
        if (args != null) {
            return args.getString("TAXI TYPE KEY");
        }
        return "";
    }

    @Override
    protected void initCalendarInfo() {
        setDateTime();
    }

    @Override
    protected void taxiTypeBehavior() {
        // The work runs off the main thread. Because of this, setDateTime has to push its view
        // updates through runOnUiThread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... voids) {
                // This must run before the id check, because it is the call that first reads
                // mTrainCheckInId from the arguments.
                mTransport = saveTransport();
                if (mTrainCheckInId != 0) {
                    // The check-in id is the object id and "0" is the object type. The results go
                    // to the shared allTaxiGroupSuccessListener, and failures go to
                    // taxiErrorListener.
                    TaxiForObjectIdAndObjectTypeRequest requestEvent = new TaxiForObjectIdAndObjectTypeRequest(String.valueOf(mTrainCheckInId),
                            String.valueOf(0), allTaxiGroupSuccessListener, taxiErrorListener);
                    RequestQueueUtil.addRequest(getActivity(), requestEvent);
                }
                initCalendarInfo();
                return null;
            }
        }.execute();
    }

    @Override
    protected void setDefaultDateTime() {
        setDateTime();
    }

    @Override
    protected String getCity() {
        // Makes sure mTransport is non-null before getCityTo is read, even if the background task
        // has not run yet.
        saveTransport();
        return mTransport.getCityTo();
    }

    // region VOLLEY

    @Override
    protected SwipeRefreshLayout.OnRefreshListener setRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Unlike taxiTypeBehavior, this has no zero check, so a refresh sends the request
                // even when the check-in id is 0.
                TaxiForObjectIdAndObjectTypeRequest requestEvent = new TaxiForObjectIdAndObjectTypeRequest(String.valueOf(mTrainCheckInId),
                        String.valueOf(0), allTaxiGroupSuccessListener, taxiErrorListener);
                RequestQueueUtil.addRequest(getActivity(), requestEvent);
            }
        };
    }

    // region ON CLICKS
    @Override
    public void btnFirstLocationCL(View v) {
        // Offline taps do nothing, with no feedback.
        boolean isOnline = OnlineUtil.isOnline();
        if (isOnline) {
            final Bundle args = new Bundle();
            args.putString("MAP ARG KEY", "MAP ARG FIRST");
            args.putString("MAP CITY KEY", getCity());
            // The dialog gets 2 as this fragment's taxi type, and the address dialogs below use
            // the same value. TaxiBeforeEventFragment uses 1.
            args.putShort("TAXI TYPE KEY", (short) 2);
            startDialogFragment(args);
        }
    }

    @Override
    public void btnSecondLocationCL(View v) {
        boolean isOnline = OnlineUtil.isOnline();
        if (isOnline) {
            final Bundle args = new Bundle();
            args.putString("MAP ARG KEY", "MAP ARG SECOND");
            args.putString("MAP CITY KEY", getCity());
            args.putShort("TAXI TYPE KEY", (short) 2);
            startDialogFragment(args);
        }
    }

    @Override
    protected void startWorkAddressDialog(Bundle info) {
        // The base method fills the bundle first, and the type is added to it just before the
        // dialog starts.
        super.startWorkAddressDialog(info);
        info.putShort("TAXI TYPE KEY", (short) 2);
        startDialogFragment(info);
    }

    @Override
    protected void startHomeAddressDialog(Bundle info) {
        super.startHomeAddressDialog(info);
        info.putShort("TAXI TYPE KEY", (short) 2);
        startDialogFragment(info);
    }
    // endregion

    // region START FRAGMENT NEW TAXI
    @Override
    protected TaxiRide setTaxiRideIdAndCity(TaxiRide ride) {
        // Loads the train so the ride can take the check-in id as its object and the destination
        // city as its city.
        saveTransport();
        ride.setObjId(mTrainCheckInId);
        RideCity city = new RideCity();
        city.setName(mTransport.getCityTo());
        ride.setCity(city);
        ride.setObjType(CallTaxiContract.TRAIN_TAXI);
        ride.setBeforeObj(CallTaxiContract.TAXI_AFTER);
        return ride;
    }

    @Override
    protected void addFragment(String taxiType) {
        // Puts the order screen on top of the list container and hides this fragment's buttons and
        // header. commitAllowingStateLoss lets the commit go through even after the state has been
        // saved.
        OrderTaxiFragment taxiFragment = new OrderTaxiFragment();
        Bundle args = new Bundle();
        args.putString("CALL INDIVIDUAL TAXI", taxiType);
        args.putBoolean("TRIP PLAN", isTripPlan);
        taxiFragment.setArguments(args);
        buttonContainer.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        getfManager().beginTransaction().add(R.id.list_fragment_container,
                taxiFragment, OrderTaxiFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }
    // endregion

    @Override
    public void boardTaxiRequest(Address deviceAddress) {

    }

    /**
     * No event listener is supplied because this fragment is driven by a train, not an event.
     */
    @Override
    protected VolleySuccessListener<Event, JSONObject> getSuccessEventListener() {
        return null;
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected String getCityFromEvent(Event event) {
        return null;
    }

    @Override
    protected void isTripPlanTaxi() {
        final Bundle args = getArguments();
        if (args != null) {
            isTripPlan = args.getBoolean("TRIP PLAN");
        }
    }
    // endregion

    private synchronized Transport saveTransport() {
        // The method is synchronized, so the background task and UI-thread callers cannot
        // interleave inside it. Only the first call reads the arguments.
        if (mTransport == null) {
            final Bundle args = getArguments();
            mTransport = new Train();
            if (args != null) {
                mTransport.setFullNumber(args.getString("full_number"));
                mTransport.setCityFrom(args.getString("from"));
                mTransport.setCityTo(args.getString("to"));
                // The times are in seconds; setDateTime multiplies them by 1000.
                mTransport.setArriveTime(args.getLong("arrive_time"));
                mTransport.setDepartTime(args.getLong("depart_time"));
                mTrainCheckInId = args.getInt("checkin_id");
            }
        }
        return mTransport;
    }

    private void setDateTime() {
        saveTransport();
            // The ride time is the arrival plus 15 minutes. For example, an arrive_time of 3600 s
            // gives 3,600,000 ms plus 900,000 ms, which is 4,500,000 ms.
            mCalendar = Calendar.getInstance();
        // when to plan travel
            mCalendar.setTime(new Date((mTransport.getArriveTime() * 1000L) + TimeUnit.MINUTES.toMillis(15)));

            String strTime = DateFormatUtil.getHhMmDateFormat().format(mCalendar.getTime());
            // mTimeOfRide and mDateOfRide both hold the same instant. The formatted strings are
            // captured here so the UI runnable below can use them.
            mTimeOfRide = new Time(mCalendar.getTimeInMillis());

            String strDate = DateFormatUtil.getdMyDateFormat().format(mCalendar.getTime());
            mDateOfRide = new LocalDateTime(mCalendar.getTimeInMillis());


            // When the fragment is detached, getActivity is null and no view update is posted, so
            // the progress indicator is not hidden either.
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text views may not exist yet. hideProgress still runs in every case.
                        if (mTimeOfRide != null && mDateOfRide != null && timeTextView != null) {
                            timeTextView.setText(strTime);
                            dateTextView.setText(strDate);
                        }
                        hideProgress();
                    }
                });
            }
    }
}
