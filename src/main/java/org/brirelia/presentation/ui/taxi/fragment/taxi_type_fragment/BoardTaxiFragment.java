/*
 * Shows the taxi groups a user can join for a plain boarding ride and lets them start an order.
 * The base class drives the screen through the overridden hooks here, and the arguments bundle
 * carries the taxi type and the trip-plan flag. When a pickup point is known, refreshView asks for
 * groups within a radius of it; otherwise it asks for every group in the city. The "RECREATE_TAXI"
 * type restores a ride kept in TaxiRideHolder, and every other type starts with a ride time five
 * minutes from now. Picking an option hides the header and buttons and layers an OrderTaxiFragment
 * over the list.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment;

import android.app.Activity;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import java.sql.Time;
import java.util.Calendar;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.taxi.api.GroupTaxiForCityRequest;
import org.brirelia.presentation.ui.taxi.api.GroupTaxiWithRadiusRequest;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.fragment.OrderTaxiFragment;
import org.brirelia.presentation.ui.taxi.utility.TaxiRideHolder;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

public class BoardTaxiFragment extends BaseTaxiFragment {

    public static final String FRAGMENT_TAG = BoardTaxiFragment.class.getSimpleName();
    /**
     * Filled from the arguments by isTripPlanTaxi and forwarded to OrderTaxiFragment in
     * addFragment; it stays false until isTripPlanTaxi runs.
     */
    private boolean isTripPlan = false;

    public BoardTaxiFragment() {
    }

    /**
     * The keys written here must match the ones read back by getFragmentType and isTripPlanTaxi.
     */
    public static BoardTaxiFragment newInstance(@Nullable String fragmentType, boolean isTripPlan) {
        Bundle args = new Bundle();
        args.putString("TAXI TYPE KEY", fragmentType);
        args.putBoolean("TRIP PLAN",isTripPlan);
        BoardTaxiFragment fragment = new BoardTaxiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies nextState so the caller's bundle is left untouched, and a null nextState gives an
     * empty bundle. Any type key already in nextState is overwritten, and the trip-plan flag is
     * set only if nextState already holds "TRIP PLAN".
     */
    public static BoardTaxiFragment newInstance(@Nullable String fragmentType, @Nullable Bundle nextState){
        BoardTaxiFragment fragment = new BoardTaxiFragment();
        Bundle args = nextState != null ? new Bundle(nextState) : new Bundle();
        args.putString("TAXI TYPE KEY", fragmentType);
        fragment.setArguments(args);
        return fragment;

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
        setDateTime();
    }

    @Override
    protected void taxiTypeBehavior() {
        // Only the exact "RECREATE_TAXI" value restores a saved ride; null, "" and every other
        // type just reset the date and time.
        if(getFragmentType()!=null && getFragmentType().equals("RECREATE_TAXI")){
            recreateBehavior();
        }else{
            setDateTime();
        }
    }

    @Override
    protected void setDefaultDateTime() {
        setDateTime();
    }

    @Override
    protected String getCity() {
        return getCityStr();
    }

    @Override
    protected void initActionBarTitle(@NonNull Activity activity) {

    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener setRefreshListener() {
        // Pull-to-refresh reruns the same radius or city query as refreshView.
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView();
            }
        };
    }

    @Override
    public void btnFirstLocationCL(View v) {
        Bundle info = new Bundle();
        info.putString("MAP ARG KEY", "MAP ARG FIRST");
        info.putString("MAP CITY KEY", getCity());
        startDialogFragment(info);
    }

    @Override
    public void btnSecondLocationCL(View v) {
        Bundle info = new Bundle();
        info.putString("MAP ARG KEY", "MAP ARG SECOND");
        info.putString("MAP CITY KEY", getCity());
        startDialogFragment(info);
    }

    @Override
    protected TaxiRide setTaxiRideIdAndCity(TaxiRide taxiRide) {
        RideCity city = new RideCity();
        city.setName(getCityStr());
        taxiRide.setCity(city);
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
        startDialogFragment(info);
    }

    @Override
    protected void startHomeAddressDialog(@NonNull Bundle info) {
        super.startHomeAddressDialog(info);
        startDialogFragment(info);
    }



    /**
     * Expects TaxiRideHolder to hold a ride with coordinates. Both map points are restored, so the
     * refreshView call at the end takes the radius branch.
     */
    protected void recreateBehavior(){
        taxiRide = TaxiRideHolder.getTaxiRide();
        fromEditView.setText(taxiRide.getAddressStringFrom());
        destinationEditView.setText(taxiRide.getAddressStringTo());
        mFirstLocation = new LatLng(taxiRide.getCoordinates().getFromLat(), taxiRide.getCoordinates().getFromLng());
        mSecondLocation = new LatLng(taxiRide.getCoordinates().getToLat(), taxiRide.getCoordinates().getToLng());
        // The time is reset to the default of now plus five minutes, not to the saved ride's time.
        setDefaultDateTime();
        refreshView();
    }

    private void setDateTime() {
       // The time is worked out on a background thread, and only the text views are updated on the
       // UI thread. Example: at 23:57 the ride becomes 00:02, and because plusMinutes works on the
       // full date-time, the date moves to the next day too.
       new AsyncTask<Void,Void,Void>(){
           @Override
           protected Void doInBackground(Void... voids) {
               mDateOfRide = new LocalDateTime().plusMinutes(5);
               mTimeOfRide = new Time(mDateOfRide.getHourOfDay(),mDateOfRide.getMinuteOfHour(),0);
               mCalendar = Calendar.getInstance();

               final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("d/M/y");
               final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
               final String finalDate = dateFormatter.print(mDateOfRide);
               final String finalTime = timeFormatter.print(mDateOfRide);
             // If the fragment is detached, the fields are still set but no text is posted.
             if(isAdded() && getActivity()!=null){
                 getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         // The views are checked again on the UI thread because they may not exist
                         // yet, or may be gone after the post.
                         if (mTimeOfRide != null && mDateOfRide != null && dateTextView != null) {
                             dateTextView.setText(finalDate);
                             timeTextView.setText(finalTime);
                         }
                     }
                 });
             }
               return null;
           }
       }.execute();

    }

    @Override
    protected void refreshView() {

        // A known pickup point gives a radius query around it, together with the trimmed address
        // text; without one, the whole city is listed. Both queries share the same success and
        // error listeners.
        if(mFirstLocation !=null){
            GroupTaxiWithRadiusRequest socketJsonRequest =
                    new GroupTaxiWithRadiusRequest("https://api.taxi-service.example/api/v3/taxi/all_by_radius",
                            String.valueOf(mFirstLocation.latitude),
                            String.valueOf(mFirstLocation.longitude),
                            fromEditView.getText().toString().trim(), (byte)1, allTaxiGroupSuccessListener, taxiErrorListener);
            RequestQueueUtil.addRequest(getActivity(),socketJsonRequest);
        }else {
            GroupTaxiForCityRequest socketJsonRequest =
                    new GroupTaxiForCityRequest("https://api.taxi-service.example/api/v3/taxi/all",
                            getCityStr(), allTaxiGroupSuccessListener, taxiErrorListener);
            RequestQueueUtil.addRequest(getActivity(),socketJsonRequest);
        }
    }

    @Override
    public void boardTaxiRequest(Address boardAddress) {
        refreshView();
    }

    @Override
    protected String getCityFromEvent(Event event) {
      return null;
    }

    @Override
    protected VolleySuccessListener<Event, JSONObject> getSuccessEventListener() {
        return null;
    }
}
