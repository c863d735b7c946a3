/*
 * Builds the taxi-booking screen for a ride to a train, scheduled one hour before the train
 * departs and starting from the train's departure city. The train data comes lazily from the
 * fragment arguments through saveTransport, which every method touching mTransport or
 * mTrainCheckInId calls first. taxiTypeBehavior loads that data on a background thread. When there
 * is a check-in and the device is online, it also requests the taxi groups for that check-in. It
 * then fills the date and time fields, posting all view work back to the UI thread. Choosing an
 * order hands off to OrderTaxiFragment with the check-in id and the trip-plan flag.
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

public class TaxiBeforeTrain extends BaseTaxiFragment {

    /**
     * Train built from the arguments; it is null until saveTransport first runs and is then kept
     * for the fragment's life.
     */
    private Transport mTransport;

    private boolean isTripPlan = false;
    /**
     * Check-in id from argument "checkin_id". A value of 0, which is also what a missing key
     * gives, makes taxiTypeBehavior skip the taxi-group request.
     */
    private int mTrainCheckInId = 0;

    /**
     * Only the taxi type and trip-plan flag are set. saveTransport therefore finds no train keys
     * and leaves Bundle defaults: null strings, 0 times and check-in id 0.
     */
    public static TaxiBeforeTrain newInstance(String taxiType, boolean tripPlan) {
        Bundle b = new Bundle();
        b.putString("TAXI TYPE KEY", taxiType);
        b.putBoolean("TRIP PLAN", tripPlan);
        final TaxiBeforeTrain fragment = new TaxiBeforeTrain();
        fragment.setArguments(b);
        return fragment;
    }

    public static TaxiBeforeTrain newInstance(String taxiType, Bundle bundle) {
        final TaxiBeforeTrain fragment = new TaxiBeforeTrain();
        // Copies the caller's bundle so adding the taxi type leaves it unchanged. The bundle must
        // carry the train keys that saveTransport reads.
        Bundle resultBundle = new Bundle(bundle);
        resultBundle.putString("TAXI TYPE KEY", taxiType);
        fragment.setArguments(resultBundle);
        return fragment;
    }

    @Override
    protected void initActionBarTitle(Activity activity) {
        if (activity instanceof MainTaxiActivity) {
            ActionBar supportActionBar = ((MainTaxiActivity) activity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.create_the_ride);
            }
        }
    }

    @Override
    protected String getFragmentType() {
        // Empty when there are no arguments, but null if the arguments lack the key.
        String fragmentType = "";
        Bundle args = getArguments();
        if (args != null) {
            fragmentType = args.getString("TAXI TYPE KEY");
        }
        return fragmentType;
    }

    @Override
    protected void initCalendarInfo() {
        setDateTime();
    }

    @Override
    protected void taxiTypeBehavior() {
        // The work runs on a background thread, so every view update below is posted with
        // runOnUiThread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                mTransport = saveTransport();

                if (mTrainCheckInId != 0) {
                    // When offline the request is skipped and only the progress indicator is
                    // hidden.
                    if (OnlineUtil.isOnline()) {
                        // The check-in id and object type "1" are sent as strings, with results
                        // going to the success and error listeners the base class supplies.
                        final TaxiForObjectIdAndObjectTypeRequest request =
                                new TaxiForObjectIdAndObjectTypeRequest(String
                                        .valueOf(mTrainCheckInId), String.valueOf(1),
                                        allTaxiGroupSuccessListener, taxiErrorListener);

                        RequestQueueUtil.addRequest(getActivity(), request);
                    } else {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            });
                        }
                    }
                }
                // Runs even when no request was made, so the date and time fields are filled from
                // the departure time in every case.
                initCalendarInfo();
                return null;
            }

        }.execute();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void setDefaultDateTime() {
        setDateTime();
    }

    @Override
    protected String getCity() {
        // Loading the train first makes mTransport non-null; the city comes from the "from"
        // argument and may be null.
        saveTransport();
        return mTransport.getCityFrom();
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener setRefreshListener() {
        // Unlike taxiTypeBehavior, a refresh sends the request without checking the check-in id or
        // connectivity.
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final TaxiForObjectIdAndObjectTypeRequest request =
                        new TaxiForObjectIdAndObjectTypeRequest(String.valueOf(mTrainCheckInId),
                        String.valueOf(1), allTaxiGroupSuccessListener, taxiErrorListener);
                RequestQueueUtil.addRequest(getActivity(), request);
            }
        };
    }

    @Override
    protected VolleySuccessListener<Event, JSONObject> getSuccessEventListener() {
        return null;
    }

    @Override
    protected String getCityFromEvent(Event event) {
        return null;
    }

    @Override
    public void btnFirstLocationCL(View view) {
        // Offline taps do nothing. Online ones open the map dialog for the first address, limited
        // to the departure city and tagged with taxi type 2.
        if (OnlineUtil.isOnline()) {
            Bundle args = new Bundle();
            args.putString("MAP ARG KEY", "MAP ARG FIRST");
            args.putString("MAP CITY KEY", getCity());
            args.putShort("TAXI TYPE KEY", (short) 2);

            startDialogFragment(args);
        }
    }

    @Override
    public void btnSecondLocationCL(View view) {
        // Same as the first-location button, but for the second address key.
        if (OnlineUtil.isOnline()) {
            Bundle args = new Bundle();
            args.putString("MAP ARG KEY", "MAP ARG SECOND");
            args.putString("MAP CITY KEY", getCity());
            args.putShort("TAXI TYPE KEY", (short) 2);

            startDialogFragment(args);
        }
    }

    @Override
    protected void startWorkAddressDialog(Bundle info) {
        super.startWorkAddressDialog(info);
        // Stored after the super call, so type 2 replaces anything super put under this key before
        // the dialog starts.
        info.putShort("TAXI TYPE KEY", (short) 2);
        startDialogFragment(info);
    }

    @Override
    protected void startHomeAddressDialog(Bundle info) {
        super.startHomeAddressDialog(info);
        // Same ordering as the work-address dialog: super first, then type 2 overrides the key.
        info.putShort("TAXI TYPE KEY", (short) 2);
        startDialogFragment(info);
    }

    @Override
    protected TaxiRide setTaxiRideIdAndCity(TaxiRide taxiRide) {
        // Must run before the id is copied, otherwise mTrainCheckInId could still be 0 and
        // mTransport null.
        saveTransport();
        taxiRide.setObjId(mTrainCheckInId);
        RideCity rideCity = new RideCity();
        rideCity.setName(mTransport.getCityFrom());
        taxiRide.setCity(rideCity);
        // Marks the ride as a train ride taken before the object, using the contract constants.
        taxiRide.setObjType(CallTaxiContract.TRAIN_TAXI);
        taxiRide.setBeforeObj(CallTaxiContract.TAXI_BEFORE);
        return taxiRide;
    }

    @Override
    protected void addFragment(String callIndividualTaxi) {
        final OrderTaxiFragment orderTaxiFragment = new OrderTaxiFragment();
        final Bundle orderTaxiArgs = new Bundle();
        orderTaxiArgs.putString("CALL INDIVIDUAL TAXI", callIndividualTaxi);
        orderTaxiArgs.putInt("TRAIN CHECK IN ID", mTrainCheckInId);
        orderTaxiArgs.putBoolean("TRIP PLAN", isTripPlan);
        orderTaxiFragment.setArguments(orderTaxiArgs);

        // Hides the booking controls and stops any refresh spinner, so only the order fragment
        // shows in the list container.
        buttonContainer.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

        // commitAllowingStateLoss lets this run after the activity has saved its state. The cost
        // is that the added fragment can be missing when that state is restored.
        getfManager()
                .beginTransaction()
                .add(R.id.list_fragment_container, orderTaxiFragment,
                        OrderTaxiFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    protected void isTripPlanTaxi() {
        Bundle b = getArguments();
        if (b != null) {
            // A missing key reads as false, the same as the field's default.
            isTripPlan = b.getBoolean("TRIP PLAN");
        }
    }

    @Override
    public void boardTaxiRequest(Address firstAddress) {

    }

    /**
     * Synchronized because both the background task and UI callbacks call it. The null check means
     * the arguments are read once, and later calls return the same Train.
     */
    private synchronized Transport saveTransport() {
        if (mTransport == null) {
            final Bundle args = getArguments();
            mTransport = new Train();
            if (args != null) {
                mTransport.setFullNumber(args.getString("full_number"));
                mTransport.setCityFrom(args.getString("from"));
                mTransport.setCityTo(args.getString("to"));
                // Times are stored as read; setDateTime treats the depart time as seconds.
                mTransport.setArriveTime(args.getLong("arrive_time"));
                mTransport.setDepartTime(args.getLong("depart_time"));
                mTrainCheckInId = args.getInt("checkin_id");
            }
        }
        return mTransport;
    }

    private void setDateTime(){

        saveTransport();

        mCalendar = Calendar.getInstance();
        // Depart time is in seconds; the ride is set one hour before departure
        final Date date = new Date(mTransport.getDepartTime() * 1000L -
                TimeUnit.HOURS.toMillis(1));
        // Example: a departure of 36,000 s gives 36,000,000 ms − 3,600,000 ms = 32,400,000 ms,
        // which is one hour earlier.
        mCalendar.setTime(date);

        final String strTime = DateFormatUtil.getHhMmDateFormat().format(mCalendar.getTime());
        // The same instant is kept both as a java.sql.Time and a Joda LocalDateTime in the base
        // class fields.
        mTimeOfRide = new Time(mCalendar.getTimeInMillis());
        final String strDate = DateFormatUtil.getdMyDateFormat().format(mCalendar.getTime());
        mDateOfRide = new LocalDateTime(mCalendar.getTimeInMillis());

        // View work is skipped if the fragment is detached, since this can finish on the
        // background thread after the screen is gone.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // hideProgress runs even when the views are not ready, so the progress
                    // indicator is cleared either way.
                    if ((mTimeOfRide != null && mDateOfRide != null) && timeTextView != null) {
                        timeTextView.setText(strTime);
                        dateTextView.setText(strDate);
                    }
                    hideProgress();
                }
            });
        }
    }
}
