/*
 * Collects a taxi ride's pickup point, destination and date and time, shows the group rides
 * already listed, and hands a built ride to a subclass to order. onCreate builds a location client
 * and a single-thread executor. After onStart connects the client, the first device fix runs
 * FirstInitRunnable on the executor, and its callbacks fill the city, the pickup point and the
 * place suggestions on the main thread through uiHandler. Addresses also come from suggestions,
 * the home and work popup and the map dialog. Each goes through setAddress into mFirstLocation or
 * mSecondLocation and refreshes the distance and duration line. callTaxi checks those fields and
 * mDateOfRide, stores the ride in TaxiRideHolder and calls addFragment.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.taxi.activity.MainTaxiActivity;
import org.brirelia.presentation.ui.taxi.activity.OrderTaxiActivity;
import org.brirelia.presentation.ui.taxi.adapter.GroupTaxiAdapter;
import org.brirelia.presentation.ui.taxi.adapter.PossiblePlacesAdapter;
import org.brirelia.presentation.ui.taxi.api.RoadRequest;
import org.brirelia.presentation.ui.taxi.dialog.DatePickerDialog;
import org.brirelia.presentation.ui.taxi.dialog.MapDialogFragment;
import org.brirelia.presentation.ui.taxi.dialog.TimePickerDialog;
import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.pojo.HistoryOpenEvent;
import org.brirelia.presentation.ui.taxi.pojo.RowClickEvent;
import org.brirelia.presentation.ui.taxi.pojo.SwapPlacesEvent;
import org.brirelia.presentation.ui.taxi.pojo.TaxiPlace;
import org.brirelia.presentation.ui.taxi.utility.PlacesAutoCompleter;
import org.brirelia.presentation.ui.taxi.utility.TaxiRideHolder;
import org.brirelia.presentation.ui.taxi.utility.TaxiTextWatcher;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.runnable.FirstInitRunnable;
import org.brirelia.presentation.ui.taxi.utility.runnable.HistoryAddressRunnable;
import org.brirelia.presentation.ui.taxi.utility.runnable.TaxiGroupRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.AddressUtil;
import org.brirelia.presentation.ui.taxi.utility.util.GeocoderUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TimeUtil;
import org.brirelia.presentation.ui.taxi.view.NestedSwipeToRefreshLayout;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

/**
 * Common screen of the shared taxi: where from, where to and when, the group rides that already go
 * there, and the buttons that open {@link org.brirelia.presentation.ui.taxi.fragment.OrderTaxiFragment}.
 * Subclasses say what the ride is tied to (an event, a train, or nothing for the taxi board).
 */
public abstract class BaseTaxiFragment extends Fragment implements
        FirstInitRunnable.OnFirstInitListener, FirstInitRunnable.OnBoardRequestListener,
        MapDialogFragment.MarkerLocationFind, MapDialogFragment.OnRegularAddressListener,
        PlacesAutoCompleter.OnPlacesDownloadListener, GroupTaxiAdapter.OnJoinToRideClickListener,
        DatePickerDialog.OnDatePickListener, TimePickerDialog.OnTimePickedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = BaseTaxiFragment.class.getSimpleName();
    /**
     * Row positions in the popup built by showAddressPopup, which lists home first and work
     * second; onPopupItemClick compares its position against these.
     */
    private static final int HOME_ITEM = 0;
    private static final int WORK_ITEM = 1;

    /**
     * View fields filled by the ButterKnife.bind call in onCreateView and released by unbind in
     * onDestroyView; callbacks that can arrive outside that span check isAdded or the field first.
     */
    protected TextView dateTextView;
    protected TextView timeTextView;
    protected AutoCompleteTextView destinationEditView;
    protected AutoCompleteTextView fromEditView;
    protected NestedScrollView mScrollView;
    protected ListView listOfGroupTaxiListView;
    protected LinearLayout header;
    protected TextView groupCount;
    protected ProgressBar progressBar;
    protected NestedSwipeToRefreshLayout mSwipeRefreshLayout;
    protected ProgressBar progressFrom;
    protected ProgressBar progressTo;
    protected LinearLayout buttonContainer;
    protected Toolbar toolbar;
    protected TextView kmAndTimeTextView;

    /**
     * mDateOfRide holds the chosen date and time and is the only time value read by callTaxi and
     * buildTaxiRide; while it is null no ride can be ordered.
     */
    protected Calendar mCalendar;
    protected Time mTimeOfRide;
    protected LocalDateTime mDateOfRide;
    /**
     * Pickup (first) and destination (second) coordinates; updateRoute and callTaxi need both, and
     * swapPlacesCL exchanges them.
     */
    protected LatLng mFirstLocation;
    protected LatLng mSecondLocation;
    protected TaxiRide taxiRide;

    private Unbinder unbinder;
    /**
     * uiHandler carries results from the executor back to the main thread; the executor has one
     * thread, so its jobs run one at a time in submission order.
     */
    private Handler uiHandler;
    private ExecutorService executor;
    private GoogleApiClient mGoogleApiClient;
    private Geocoder mGeocoder;
    private GroupTaxiAdapter groupTaxiAdapter;
    /**
     * Created by initPlaces once a location is known and dropped in onStop; the text watchers
     * outlive it and are pointed at each new instance.
     */
    private PlacesAutoCompleter placesAutoCompleter;
    private TaxiTextWatcher textWatcherFrom;
    private TaxiTextWatcher textWatcherTo;
    private PossiblePlacesAdapter placesFromAdapter;
    private PossiblePlacesAdapter placesToAdapter;
    /**
     * City reported by FirstInitRunnable through taxiCityInit; getCityStr falls back to the saved
     * preference while it is null.
     */
    private String mCityStr;
    /**
     * Field key of the last home/work popup click, so a home or work address saved later through
     * the map dialog fills the same field.
     */
    private String mPopupArgKey;
    private final EventBusEventListener mEventBusEventListener = new EventBusEventListener();

    /**
     * An empty result makes onLocationChanged use CallTaxiContract.BROAD_TAXI.
     */
    protected abstract String getFragmentType();

    protected abstract void initCalendarInfo();

    protected abstract void taxiTypeBehavior();

    protected abstract void setDefaultDateTime();

    protected abstract String getCity();

    protected abstract void initActionBarTitle(Activity activity);

    protected abstract SwipeRefreshLayout.OnRefreshListener setRefreshListener();

    /**
     * Receives the ride built by buildTaxiRide; its return value is what callTaxi stores in
     * TaxiRideHolder.
     */
    protected abstract TaxiRide setTaxiRideIdAndCity(TaxiRide taxiRide);

    /**
     * Receives CallTaxiContract.CALL_INDIVIDUAL_TAXI or the group literal from callTaxi, after the
     * ride is already in TaxiRideHolder.
     */
    protected abstract void addFragment(String callIndividualTaxi);

    /**
     * Called first in onCreate, before uiHandler, executor and the location client exist, so an
     * implementation cannot use them yet.
     */
    protected abstract void isTripPlanTaxi();

    protected abstract void refreshView();

    protected abstract String getCityFromEvent(Event event);

    protected abstract VolleySuccessListener<Event, JSONObject> getSuccessEventListener();

    public abstract void btnFirstLocationCL(View v);

    public abstract void btnSecondLocationCL(View v);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTripPlanTaxi();
        uiHandler = new Handler(Looper.getMainLooper());
        // One worker thread keeps FirstInitRunnable, TaxiGroupRunnable and saveRegularAddress work
        // in order with one another.
        executor = Executors.newSingleThreadExecutor();
        // Only built here; connect happens in onStart, and this fragment receives the connection
        // and failure callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taxi_type, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Default title; initActionBarTitle runs next and may change it.
        toolbar.setTitle(R.string.create_the_ride);
        initActionBarTitle(getActivity());
        // The history entry is only added when hosted by MainTaxiActivity; the click just posts
        // HistoryOpenEvent on the bus.
        if (getActivity() instanceof MainTaxiActivity) {
            toolbar.getMenu().add(R.string.title_taxi_history).setOnMenuItemClickListener(item -> {
                EventBus.getDefault().post(new HistoryOpenEvent());
                return true;
            });
        }

        groupTaxiAdapter = new GroupTaxiAdapter(getActivity(), mScrollView);
        groupTaxiAdapter.setOnJoinToRideClickListener(this);
        listOfGroupTaxiListView.setAdapter(groupTaxiAdapter);

        placesFromAdapter = new PossiblePlacesAdapter(getActivity());
        placesToAdapter = new PossiblePlacesAdapter(getActivity());
        fromEditView.setAdapter(placesFromAdapter);
        destinationEditView.setAdapter(placesToAdapter);
        // Picking a suggestion takes its coordinates; a null place leaves the pickup point
        // unchanged and skips the route update.
        fromEditView.setOnItemClickListener((parent, v, position, id) -> {
            TaxiPlace place = placesFromAdapter.getPlace(position);
            if (place != null) {
                mFirstLocation = place.getLatLng();
                updateRoute();
            }
        });
        destinationEditView.setOnItemClickListener((parent, v, position, id) -> {
            TaxiPlace place = placesToAdapter.getPlace(position);
            if (place != null) {
                mSecondLocation = place.getLatLng();
                updateRoute();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(setRefreshListener());
        // Loading state until the group list arrives; hideProgress ends it when the response or an
        // error comes in.
        progressBar.setVisibility(View.VISIBLE);
        header.setVisibility(View.GONE);

        // Default date and time are set before taxiTypeBehavior, so the subclass behaviour already
        // sees them.
        setDefaultDateTime();
        taxiTypeBehavior();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus registration is tied to onStart and onStop, so RowClickEvent reaches this screen
        // only while it is started.
        EventBus.getDefault().register(mEventBusEventListener);
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(mEventBusEventListener);
        // Updates are removed only while connected, since the fused API works through a connected
        // client.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        // Nulling the autocompleter lets initPlaces build a fresh one after the next fix;
        // initPlaces returns early while one exists.
        if (placesAutoCompleter != null) {
            placesAutoCompleter.onStop();
            placesAutoCompleter = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Stops the executor created in onCreate, interrupting a running job and dropping queued
        // ones.
        executor.shutdownNow();
        super.onDestroy();
    }

    // region helpers for the subclasses

    public Geocoder getGeoCoder() {
        // Built on first use and reused afterwards.
        if (mGeocoder == null) {
            mGeocoder = GeocoderUtil.getGeocoder(getActivity());
        }
        return mGeocoder;
    }

    protected FragmentManager getfManager() {
        return getChildFragmentManager();
    }

    protected String getCityStr() {
        return mCityStr != null ? mCityStr : AppPreferences.INSTANCE.getCurrentCity();
    }

    /**
     * Null checks because this also runs from network callbacks, which may come after the views
     * are released.
     */
    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /** The next text set into the address fields is not typed by the user: don't look it up. */
    protected void setDontShowStatus() {
        // Both watchers are marked, so the next programmatic setText on either field does not
        // start a lookup; they are null until initPlaces first runs.
        if (textWatcherFrom != null) {
            textWatcherFrom.setStatus(TaxiTextWatcher.DONT_SHOW);
        }
        if (textWatcherTo != null) {
            textWatcherTo.setStatus(TaxiTextWatcher.DONT_SHOW);
        }
    }

    protected void startDialogFragment(Bundle info) {
        FragmentManager fragmentManager = getParentFragmentManager();
        // The tag lookup keeps a second map dialog from opening over one already shown.
        if (fragmentManager.findFragmentByTag(MapDialogFragment.TAG) == null) {
            MapDialogFragment fragment = new MapDialogFragment();
            fragment.setArguments(info);
            // The target fragment is how the dialog reaches the MarkerLocationFind and
            // OnRegularAddressListener callbacks implemented below.
            fragment.setTargetFragment(this, 0);
            fragment.show(fragmentManager, MapDialogFragment.TAG);
        }
    }

    /**
     * Only writes the work-address mode and the city into info; it does not show a dialog itself.
     */
    protected void startWorkAddressDialog(Bundle info) {
        info.putString(CallTaxiContract.MAP_ARG_KEY, CallTaxiContract.MAP_ARG_WORK_ADDRESS);
        info.putString(CallTaxiContract.MAP_CITY_KEY, getCity());
    }

    protected void startHomeAddressDialog(Bundle info) {
        info.putString(CallTaxiContract.MAP_ARG_KEY, CallTaxiContract.MAP_ARG_HOME_ADDRESS);
        info.putString(CallTaxiContract.MAP_CITY_KEY, getCity());
    }

    protected Response.Listener<JSONObject> allTaxiGroupSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The response can come after the fragment has left its activity, when getActivity
            // would be null.
            if (!isAdded() || getView() == null) {
                return;
            }
            hideProgress();
            // Parsing runs on the executor; TaxiGroupRunnable gets uiHandler together with the
            // list, counter, header and adapter, and uses them to update the screen.
            executor.execute(new TaxiGroupRunnable(getActivity().getApplicationContext(), response, uiHandler,
                    listOfGroupTaxiListView, groupCount, header, groupTaxiAdapter, progressBar));
        }
    };

    protected Response.ErrorListener taxiErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "error : " + error);
            hideProgress();
            // The body is read as JSON whose "error" field holds another JSON string with a
            // "comment", such as {"error":"{\"comment\":\"text\"}"}; any other shape is only
            // logged and no toast appears.
            if (error.networkResponse != null && error.networkResponse.data != null && isAdded()) {
                try {
                    JSONObject body = new JSONObject(new String(error.networkResponse.data));
                    JSONObject clues = new JSONObject(body.getString("error"));
                    Toast.makeText(getActivity(), clues.getString("comment"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.e(TAG, "taxiErrorListener : " + e);
                }
            }
        }
    };
    // endregion

    // region clicks bound in BaseTaxiFragment_ViewBinding

    public void btnDatePickerCL(View v) {
        DatePickerDialog dialog = new DatePickerDialog();
        // The dialog returns its result through onDatePicked on this fragment.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), DatePickerDialog.TAG);
    }

    public void btnTimePickerCL(View v) {
        TimePickerDialog dialog = new TimePickerDialog();
        // The dialog returns its result through timePicked on this fragment.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), TimePickerDialog.TAG);
    }

    public void btnShowFirstPopupCL(View v) {
        showAddressPopup(v, CallTaxiContract.MAP_ARG_FIRST_MARKER);
    }

    public void btnShowSecondPopupCL(View v) {
        showAddressPopup(v, CallTaxiContract.MAP_ARG_SECOND_MARKER);
    }

    /**
     * Text and coordinates are swapped together, so each field keeps the point that matches its
     * address.
     */
    public void swapPlacesCL(View v) {
        String from = fromEditView.getText().toString();
        String to = destinationEditView.getText().toString();
        LatLng first = mFirstLocation;
        mFirstLocation = mSecondLocation;
        mSecondLocation = first;
        // Set before each setText, so both programmatic changes are marked as not typed.
        setDontShowStatus();
        fromEditView.setText(to);
        setDontShowStatus();
        destinationEditView.setText(from);

        // Carries the new order: the first address and location are now the former destination.
        SwapPlacesEvent event = new SwapPlacesEvent();
        event.setFirstAddress(to);
        event.setFirstLocation(mFirstLocation);
        event.setSecondAddress(from);
        event.setSecondLocation(mSecondLocation);
        EventBus.getDefault().post(event);
    }

    public void btnCallIndividualTaxiCL(View v) {
        callTaxi(v, false);
    }

    public void btnCallGroupTaxiCL(View v) {
        callTaxi(v, true);
    }

    /**
     * A null row posts nothing; the event is handled by EventBusEventListener unless the host is
     * MainTaxiActivity.
     */
    public void groupListItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaxiRide ride = groupTaxiAdapter.getItem(position);
        if (ride != null) {
            EventBus.getDefault().post(new RowClickEvent(ride.getId(), ride.getStatus()));
        }
    }

    /** Called by {@link BaseTaxiFragmentPopupClickListener}: home (0) or work (1) address for a field. */
    public void onPopupItemClick(String mapArgKey, int position, PopupWindow popupWindow, Bundle bundle, View view) {
        popupWindow.dismiss();
        mPopupArgKey = mapArgKey;
        AppPreferences prefs = AppPreferences.INSTANCE;
        // A saved address is used only when its text, latitude and longitude are all present; the
        // coordinates are stored as strings, so a non-numeric value makes parseDouble throw
        // NumberFormatException.
        if (position == HOME_ITEM) {
            if (prefs.getHomeAddress() != null && prefs.getHomeAddressLat() != null && prefs.getHomeAddressLng() != null) {
                setAddress(mapArgKey, prefs.getHomeAddress(), new LatLng(Double.parseDouble(prefs.getHomeAddressLat()),
                        Double.parseDouble(prefs.getHomeAddressLng())));
            } else {
                // With nothing saved, the fresh bundle is filled with the home-address mode and
                // the city.
                startHomeAddressDialog(bundle);
            }
        } else if (position == WORK_ITEM) {
            if (prefs.getWorkAddress() != null && prefs.getWorkAddressLat() != null && prefs.getWorkAddressLng() != null) {
                setAddress(mapArgKey, prefs.getWorkAddress(), new LatLng(Double.parseDouble(prefs.getWorkAddressLat()),
                        Double.parseDouble(prefs.getWorkAddressLng())));
            } else {
                startWorkAddressDialog(bundle);
            }
        }
    }
    // endregion

    private void showAddressPopup(View anchor, String mapArgKey) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        // The popup sizes itself to its rows.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        String home = AppPreferences.INSTANCE.getHomeAddress();
        String work = AppPreferences.INSTANCE.getWorkAddress();
        // Order must match HOME_ITEM and WORK_ITEM; a saved address shows with its label, a
        // missing one shows the "add" text.
        String[] items = {
                home != null ? getString(R.string.home_address_taxi) + ": " + home : getString(R.string.add_home_address_taxi),
                work != null ? getString(R.string.work_address_taxi) + ": " + work : getString(R.string.add_work_address_taxi)};
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(getActivity());
            // Padding is a quarter of the launcher icon size, for example 48 px gives 12 px on
            // each side.
            int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
            item.setPadding(padding, padding, padding, padding);
            item.setText(items[i]);
            // Each row's listener carries the field key, its own index, the popup to dismiss and a
            // new empty Bundle.
            item.setOnClickListener(new BaseTaxiFragmentPopupClickListener(this, mapArgKey, i, popupWindow, new Bundle()));
            content.addView(item);
        }
        popupWindow.showAsDropDown(anchor);
    }

    private void setAddress(String mapArgKey, String address, LatLng latLng) {
        // Calls can come from background results after the views are gone.
        if (!isAdded() || fromEditView == null) {
            return;
        }
        setDontShowStatus();
        // Any key other than MAP_ARG_SECOND_MARKER writes the pickup field.
        if (CallTaxiContract.MAP_ARG_SECOND_MARKER.equals(mapArgKey)) {
            destinationEditView.setText(address);
            mSecondLocation = latLng;
        } else {
            fromEditView.setText(address);
            mFirstLocation = latLng;
        }
        // Every address change recalculates the route, which does nothing until both points are
        // known.
        updateRoute();
    }

    private String getAddressString(LatLng latLng) {
        Address address = AddressUtil.getAddressLatLon(latLng, getGeoCoder());
        // An empty string when the geocoder finds no address for the point.
        return address != null ? address.getAddressLine(0) : "";
    }

    private void callTaxi(View v, boolean isGroup) {
        // A guest sees the register snackbar and no ride is built.
        if (!AppPreferences.INSTANCE.isUserLoggedIn()) {
            RegisterSnackBar.showSnackbar(v, getActivity(), null);
            return;
        }
        // Text alone is not enough: a point also needs coordinates, which come from a suggestion,
        // the popup, the map dialog or the device fix.
        boolean fromMissing = mFirstLocation == null || TextUtils.isEmpty(fromEditView.getText().toString().trim());
        boolean toMissing = mSecondLocation == null || TextUtils.isEmpty(destinationEditView.getText().toString().trim());
        // A missing date blocks ordering too, but only the address fields get an error mark.
        if (fromMissing || toMissing || mDateOfRide == null) {
            if (fromMissing) {
                fromEditView.setError("Enter the address");
            }
            if (toMissing) {
                destinationEditView.setError("Enter the address");
            }
            Toast.makeText(getActivity(), "Sorry, not all fields are entered", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ride is placed in the static holder before addFragment, so it is ready when the next
        // screen is added.
        TaxiRideHolder.setTaxiRide(buildTaxiRide(isGroup));
        addFragment(isGroup ? "CALL GROUP TAXI" : CallTaxiContract.CALL_INDIVIDUAL_TAXI);
    }

    /**
     * Expects both points and mDateOfRide to be non-null, which callTaxi checks first.
     */
    private TaxiRide buildTaxiRide(boolean isGroup) {
        TaxiRide ride = new TaxiRide();
        ride.setAddressStringFrom(fromEditView.getText().toString().trim());
        ride.setAddressStringTo(destinationEditView.getText().toString().trim());
        Coordinates coordinates = new Coordinates();
        coordinates.setFromLat(mFirstLocation.latitude);
        coordinates.setFromLng(mFirstLocation.longitude);
        coordinates.setToLat(mSecondLocation.latitude);
        coordinates.setToLng(mSecondLocation.longitude);
        coordinates.setTaxiRide(ride);
        ride.setCoordinates(coordinates);

        // The date is read in the device time zone; picking 14:05 gives a time string of
        // "14:05:00", and TimeUtil adds the date string and the GMT millis.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDateOfRide.toDate());
        ride.setDateOfRide(TimeUtil.getStringDate(calendar));
        ride.setTimeOfRide(new SimpleDateFormat("HH:mm:ss", Locale.US).format(calendar.getTime()));
        ride.setTime(TimeUtil.getGMTTimeLong(calendar));
        // Group rides are flagged 1 with a passenger count of 3; individual rides get 0 and 1.
        ride.setIsGroupRide(isGroup ? 1 : 0);
        ride.setPassengerCount(isGroup ? 3 : 1);
        ride.setOwnerOnRide(AppPreferences.INSTANCE.getUserId());
        ride.setCost("0");
        return setTaxiRideIdAndCity(ride);
    }

    /** Distance and time of the drive once both points are known. */
    private void updateRoute() {
        // Without both points, or after detaching, no request is sent.
        if (mFirstLocation == null || mSecondLocation == null || !isAdded()) {
            return;
        }
        RoadRequest request = new RoadRequest(mFirstLocation, mSecondLocation, response -> {
            try {
                // Only the first leg of the first route is read; distance text "5 km" and duration
                // text "10 mins" give "5 km, 10 mins".
                JSONObject leg = response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
                if (kmAndTimeTextView != null) {
                    kmAndTimeTextView.setText(String.format("%s, %s", leg.getJSONObject("distance").getString("text"),
                            leg.getJSONObject("duration").getString("text")));
                    kmAndTimeTextView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.e(TAG, "route : " + e);
            }
        }, error -> Log.e(TAG, "route error : " + error));
        // Queued through the shared queue helper with the activity as context.
        RequestQueueUtil.addRequest(getActivity(), request);
    }

    private void initPlaces(LatLng latLng) {
        // Only one autocompleter exists at a time; it is also skipped once the fragment has no
        // activity.
        if (placesAutoCompleter != null || getActivity() == null) {
            return;
        }
        placesAutoCompleter = new PlacesAutoCompleter(getActivity(), latLng, this);
        placesAutoCompleter.init();
        // The watchers are created together once, so later calls do not attach duplicate listeners
        // to the fields.
        if (textWatcherFrom == null) {
            textWatcherFrom = new TaxiTextWatcher(PlacesAutoCompleter.FROM);
            textWatcherTo = new TaxiTextWatcher(PlacesAutoCompleter.TO);
            fromEditView.addTextChangedListener(textWatcherFrom);
            destinationEditView.addTextChangedListener(textWatcherTo);
        }
        textWatcherFrom.setPlacesAutoCompleter(placesAutoCompleter);
        textWatcherTo.setPlacesAutoCompleter(placesAutoCompleter);
    }

    // region location of the device

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without fine-location permission the spinner is hidden and the pickup has to be entered
        // by hand; no permission is asked for here.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            progressFrom.setVisibility(View.GONE);
            return;
        }
        progressFrom.setVisibility(View.VISIBLE);
        LocationRequest request = new LocationRequest();
        // Interval 0 asks for fixes as fast as possible; onLocationChanged removes the updates
        // after the first one.
        request.setInterval(0);
        request.setFastestInterval(0);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (progressFrom != null) {
            progressFrom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Stops after the first non-null fix, so the detection work starts once per connection.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        // An empty type from the subclass falls back to BROAD_TAXI.
        String type = TextUtils.isEmpty(getFragmentType()) ? CallTaxiContract.BROAD_TAXI : getFragmentType();
        FirstInitRunnable runnable = new FirstInitRunnable(0, this, type);
        runnable.setLocation(location);
        // Runs on the executor; its results come back through locationInit, taxiCityInit and
        // updateViewAfter.
        executor.execute(runnable);
    }

    @Override
    public void locationInit(LatLng latLng) {
        // A point the user already chose is kept.
        if (mFirstLocation == null) {
            mFirstLocation = latLng;
        }
    }

    @Override
    public void taxiCityInit(String cityName) {
        // An empty city name keeps the previous value.
        if (!TextUtils.isEmpty(cityName)) {
            mCityStr = cityName;
        }
    }

    @Override
    public void updateViewAfter(int status, final Location location, final Address address) {
        // Posted to the main thread because it changes views; the posted check covers a fragment
        // that detached while the job ran.
        uiHandler.post(() -> {
            if (!isAdded() || fromEditView == null) {
                return;
            }
            progressFrom.setVisibility(View.GONE);
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // The detected address fills the pickup only when the field is empty, so anything
            // entered before the fix stays.
            if (TextUtils.isEmpty(fromEditView.getText())) {
                setAddress(CallTaxiContract.MAP_ARG_FIRST_MARKER, address.getAddressLine(0), latLng);
            }
            // Starts suggestions around the detected point.
            initPlaces(latLng);
        });
    }
    // endregion

    // region map dialog results

    @Override
    public void firstMarkerLocationFind(LatLng latLng) {
        // The marker is reverse-geocoded into text, which is empty when nothing is found, and the
        // point is kept either way.
        setAddress(CallTaxiContract.MAP_ARG_FIRST_MARKER, getAddressString(latLng), latLng);
        initPlaces(latLng);
    }

    @Override
    public void secondMarkerLocationFind(LatLng latLng) {
        setAddress(CallTaxiContract.MAP_ARG_SECOND_MARKER, getAddressString(latLng), latLng);
        initPlaces(latLng);
    }

    @Override
    public void onHomeAddressSet(LatLng latLng) {
        saveRegularAddress(latLng, HistoryAddressRunnable.HOME);
    }

    @Override
    public void onWorkAddressSet(LatLng latLng) {
        saveRegularAddress(latLng, HistoryAddressRunnable.WORK);
    }

    private void saveRegularAddress(final LatLng latLng, final int key) {
        // The field key is read now, because another popup click could change mPopupArgKey before
        // the background job ends.
        final String argKey = mPopupArgKey;
        executor.execute(() -> {
            // The runnable runs directly on the executor thread; the address is then read back
            // from the preferences, and a null value fills no field.
            new HistoryAddressRunnable(getActivity(), latLng, key).run();
            final String address = key == HistoryAddressRunnable.HOME
                    ? AppPreferences.INSTANCE.getHomeAddress() : AppPreferences.INSTANCE.getWorkAddress();
            if (address != null) {
                uiHandler.post(() -> setAddress(argKey, address, latLng));
            }
        });
    }
    // endregion

    // region suggestions

    @Override
    public void onPlacesFromDownload(final List<TaxiPlace> placesList) {
        // Posted to the main thread; the list shows only while the field has focus and there is at
        // least one place.
        uiHandler.post(() -> {
            if (isAdded() && fromEditView != null) {
                placesFromAdapter.addAll(placesList);
                if (fromEditView.hasFocus() && !placesList.isEmpty()) {
                    fromEditView.showDropDown();
                }
            }
        });
    }

    @Override
    public void onPlacesToDownload(final List<TaxiPlace> placesList) {
        uiHandler.post(() -> {
            if (isAdded() && destinationEditView != null) {
                placesToAdapter.addAll(placesList);
                if (destinationEditView.hasFocus() && !placesList.isEmpty()) {
                    destinationEditView.showDropDown();
                }
            }
        });
    }
    // endregion

    // region date and time

    @Override
    public void onDatePicked(int year, int month, int day) {
        // Created on first pick.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        mCalendar.set(year, month, day);
        // An existing time of day is kept and only the date changes; month is zero-based here and
        // one-based in Joda, so month 0 becomes withDate(year, 1, day).
        LocalDateTime current = mDateOfRide != null ? mDateOfRide : new LocalDateTime(mCalendar.getTimeInMillis());
        mDateOfRide = current.withDate(year, month + 1, day);
        dateTextView.setText(DateFormatUtil.getdMyDateFormat().format(mDateOfRide.toDate()));
    }

    @Override
    public void timePicked(int hour, int minute) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        // An existing date is kept; seconds and millis are zeroed, so 9 and 5 become 09:05:00.000.
        LocalDateTime current = mDateOfRide != null ? mDateOfRide : new LocalDateTime(mCalendar.getTimeInMillis());
        mDateOfRide = current.withTime(hour, minute, 0, 0);
        mTimeOfRide = new Time(hour, minute, 0);
        timeTextView.setText(DateFormatUtil.getHhMmDateFormat().format(mDateOfRide.toDate()));
    }
    // endregion

    @Override
    public void joinToRideClickListener(TaxiRide ride) {
        // Opens the ride as a join request.
        openRide(ride.getId(), CallTaxiContract.JOIN_TO_GROUP_TAXI);
    }

    private void openRide(long rideId, String type) {
        Intent intent = new Intent(getActivity(), OrderTaxiActivity.class);
        // A null type leaves out the join extra, so the ride opens without a join request.
        intent.putExtra("ID", rideId);
        if (type != null) {
            intent.putExtra(CallTaxiContract.JOIN_TO_GROUP_TAXI, type);
        }
        startActivity(intent);
    }

    public class EventBusEventListener {
        /** The taxi board activity opens rides itself; elsewhere this screen does. */
        public void onEventMainThread(RowClickEvent event) {
            // MainTaxiActivity handles rows itself, and a screen that is not resumed ignores the
            // event.
            if (getActivity() instanceof MainTaxiActivity || !isResumed()) {
                return;
            }
            boolean isMine = false;
            // Every adapter row with the event's id is scanned; the ride counts as the user's when
            // a passenger id equals the current user id, and then it opens without the join extra.
            for (int i = 0; i < groupTaxiAdapter.getCount(); i++) {
                TaxiRide ride = groupTaxiAdapter.getItem(i);
                if (ride.getId() == event.getId() && ride.getPassengers() != null) {
                    for (Passenger p : ride.getPassengers()) {
                        if (p.getPassengerId() != null && p.getPassengerId().equals(AppPreferences.INSTANCE.getUserId())) {
                            isMine = true;
                        }
                    }
                }
            }
            openRide(event.getId(), isMine ? null : CallTaxiContract.JOIN_TO_GROUP_TAXI);
        }
    }
}
