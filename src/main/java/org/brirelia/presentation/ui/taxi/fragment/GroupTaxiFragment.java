/*
 * Shows one shared taxi ride, loaded from the local ORMLite database by the "ID" argument,
 * together with its route map, passengers, chat, car details and the taxi services for its city.
 * onCreate loads the ride and prepares the adapters, the scheduler and the request queue.
 * onCreateView binds the views and starts the map, and once the map is ready the route is
 * requested and drawn, markers are placed and each sharing passenger's position is polled every 15
 * seconds. Two bound services supply passenger locations and the user's own location sender, while
 * Volley requests send car info, cancel the ride or drop passengers. EventBus events are handled
 * on the main thread to update status and chat, show toasts and place calls. If no ride matches
 * the id, the fragment removes itself, and several lifecycle methods return early while taxiRide
 * is null.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.PermissionRequestFragment;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.adapter.ChatMessageAdapter;
import org.brirelia.presentation.ui.taxi.adapter.CityAdapter;
import org.brirelia.presentation.ui.taxi.adapter.GroupPassengersListAdapter;
import org.brirelia.presentation.ui.taxi.adapter.TaxiServicesListAdapter;
import org.brirelia.presentation.ui.taxi.api.CancelRequest;
import org.brirelia.presentation.ui.taxi.api.InfoForOnlineRideRequest;
import org.brirelia.presentation.ui.taxi.api.RoadRequest;
import org.brirelia.presentation.ui.taxi.api.TaxiRequestHelper;
import org.brirelia.presentation.ui.taxi.chat.MessageHolder;
import org.brirelia.presentation.ui.taxi.chat.TaxiChat;
import org.brirelia.presentation.ui.taxi.chat.entity.ChatMessage;
import org.brirelia.presentation.ui.taxi.chat.entity.IOChat;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.entity.TaxiService;
import org.brirelia.presentation.ui.taxi.holders.PassengerAvatarBitmapHolder;
import org.brirelia.presentation.ui.taxi.holders.PassengersMapMarkerHolder;
import org.brirelia.presentation.ui.taxi.pojo.CancelRideEvent;
import org.brirelia.presentation.ui.taxi.pojo.ErrorEvent;
import org.brirelia.presentation.ui.taxi.pojo.PhoneCallEvent;
import org.brirelia.presentation.ui.taxi.pojo.RouteResponse;
import org.brirelia.presentation.ui.taxi.pojo.TaxiRideStatus;
import org.brirelia.presentation.ui.taxi.service.GetPassengersLocationServices;
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.runnable.ShowLocationOnMapRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.ListHeightUtil;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RideCityUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RideStatusUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TaxiServiceUtil;
import org.brirelia.presentation.ui.taxi.view.NestedMapView;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

/**
 * Implements the chat listener so TaxiChat can push incoming messages through onNewMessage. It
 * also implements the passenger adapter's action listener, so delete clicks and list height
 * changes come back to this fragment.
 */
public class GroupTaxiFragment extends Fragment implements TaxiChat.OnChatBehaviorListener,
        GroupPassengersListAdapter.OnViewActionClickListener {

    /**
     * Used as the log tag in every Log call here; being public, other code can also use it to find
     * this fragment.
     */
    public static final String FRAGMENT_TAG = GroupTaxiFragment.class.getSimpleName();

    /**
     * Every BindView field is filled by ButterKnife.bind in onCreateView and released by
     * unbinder.unbind in onDestroyView, so these views are null before the view exists and must
     * not be touched after it is destroyed.
     */
    @BindView(R.id.place_from)
    protected TextView from;
    @BindView(R.id.place_to)
    protected TextView to;
    @BindView(R.id.taxi_city)
    protected Spinner citySpinner;
    @BindView(R.id.taxi_services_list)
    protected ListView taxiServiceListView;
    @BindView(R.id.date)
    protected TextView date;
    @BindView(R.id.time)
    protected TextView time;
    @BindView(R.id.cost)
    protected TextView cost;
    @BindView(R.id.car_identifier)
    protected TextView carIdentifier;
    @BindView(R.id.car_status)
    protected TextView carStatus;
    /**
     * onCreateView hands this map view the scroll view as its parent. Its lifecycle is forwarded
     * by hand from initMapView, onResume, onPause and onDestroyView, and the null checks in
     * onResume and onPause cover the case where no view was created.
     */
    @BindView(R.id.mapview)
    protected NestedMapView mapView;
    /**
     * This id comes from the furniture.expo R class, not from the app's own R.
     */
    @BindView(furniture.expo.R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.group_passengers_listView)
    protected RecyclerView groupPassengersRecyclerView;
    @BindView(R.id.chat_message_list_view)
    protected ListView chatMessageListView;
    @BindView(R.id.message_edit_text)
    protected EditText chatMessageEditText;
    @BindView(R.id.car_info_edit_view)
    protected EditText carInfoEditView;
    @BindView(R.id.group_owner_duty)
    protected LinearLayout groupOwnerDuty;
    @BindView(R.id.scrollView)
    protected NestedScrollView scrollView;
    @BindView(R.id.taxi_services_panel)
    protected CardView taxiServicesPanel;
    @BindView(R.id.hide_taxi_services_btn)
    protected ImageButton hideTaxiServicesListBtn;
    /**
     * Hidden by default and made visible by setRideOwnerHeader only for online orders; tapping it
     * runs onClick, which fetches the ride's current state from the server.
     */
    @BindView(R.id.online_status_taxi_btn)
    protected Button rideStatusButton;

    /**
     * Captured once in onCreate and used as the Context for services, requests, adapters and
     * toasts; no code here clears it.
     */
    private FragmentActivity activity;
    private TaxiServicesListAdapter taxiServicesListAdapter;
    private GroupPassengersListAdapter passengersListAdapter;

    /**
     * Null until onMapReady. setMapDirectionMarker and startShowLocation are called only from that
     * callback, so they always see it set.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created in onCreate with 20 threads and shared with the passenger adapter. startShowLocation
     * fills it with one repeating 15-second task per sharing passenger, and onDetach ends them all
     * with shutdownNow.
     */
    private ScheduledExecutorService showLocationService;

    private RequestQueue queue;
    private Unbinder unbinder;
    private Drawable mYellowTriangleDrawable;
    private Drawable mRedTriangleDrawable;
    private Drawable mBlueTriangleDrawable;

    private GetPassengersLocationServices mPassengersLocationServices;
    /**
     * Set true only when the passengers location service connects. onStop uses this one flag to
     * decide whether to unbind both service connections.
     */
    private boolean mBound = false;
    /**
     * Stops a reconnect of the passengers location service from requesting every passenger's
     * location a second time on the same fragment instance.
     */
    private boolean isGetLocationStart = false;
    /**
     * A separate list copied from the ride's passengers in onCreate. The marker holder, the
     * adapter, location polling and location requests all iterate this list.
     */
    private List<Passenger> passengers;
    private TaxiChat chat;

    private TaxiRide taxiRide;

    /**
     * Fetched lazily by getOpenHelperManager, then reused for all DAO access; onDetach releases it
     * through OpenHelperManager.releaseHelper.
     */
    private DatabaseHelper helper;

    /**
     * Obtained in onMapReady from a set of the passengers, then shared with the passenger adapter
     * and with each location runnable so they work on the same markers.
     */
    private PassengersMapMarkerHolder passengerMapMarkerHolder;

    /**
     * Bound to the main looper, so runnables posted by the adapter and the location tasks reach
     * the UI thread.
     */
    private Handler uiHandler;
    private ChatMessageAdapter messageAdapter;

    /**
     * The "TAXI ORDER TYPE" argument; setRideOwnerHeader hides the owner panels when it equals
     * that same key.
     */
    private String taxiOrderType;

    /**
     * Backs the city spinner. addCityToAdapter puts exactly one entry in it, the ride's city name,
     * before initCitySpinner copies it into the adapter.
     */
    private List<String> city = new ArrayList<>();
    private final EventBusEventListener mEventBusEventListener = new EventBusEventListener();
    /**
     * Set in onCreate by downloadProfile. setRideOwnerHeader compares its id with the ride owner,
     * so it must be set before onCreateView runs.
     */
    private Profile profile;

    public GroupTaxiFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // Loads the ride synchronously. If no row has this id, taxiRide stays null, getTaxiRide
        // has already committed removal of the fragment, and the rest of the setup is skipped.
        getTaxiRide(getArguments().getLong("ID"));
        if (taxiRide == null) {
            return;
        }

        // Initialises the Maps SDK before the map view and the BitmapDescriptorFactory calls in
        // setMapDirectionMarker are used.
        MapsInitializer.initialize(activity);

        setHasOptionsMenu(true);
        initGoogleAnalytics();

        // Started as a service, so it keeps running on its own rather than only while bound;
        // onStart then binds to it to hand it to the adapter.
        activity.startService(new Intent(activity, SendUserLocationGeoService.class));

        // Has to run before onCreateView, because setRideOwnerHeader reads profile.getId().
        downloadProfile();

        uiHandler = new Handler(Looper.getMainLooper());

        taxiOrderType = getArguments().getString("TAXI ORDER TYPE");

        // Fills in the ride's city from its start coordinates when it is missing or has no name,
        // because addCityToAdapter below reads getCity().getName().
        checkCityNotNull(taxiRide);

        // The adapter has to exist before the scheduler is handed to it on the next lines and
        // before the service connections use it.
        initGroupPassengersListAdapter();

        // A pool of 20 threads; each sharing passenger takes one repeating task, and tasks wait
        // for a free thread when there are more of them than threads.
        showLocationService = Executors.newScheduledThreadPool(20);
        passengersListAdapter.setShowLocationService(showLocationService);

        passengers = new ArrayList<>(taxiRide.getPassengers());

        queue = RequestQueueUtil.getQueue(activity);

        messageAdapter = new ChatMessageAdapter(activity);

        // Besides filling the city list, this creates taxiServicesListAdapter, which onCreateView
        // attaches to the services list.
        addCityToAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a ride the fragment has no view; onViewCreated is then not called, and
        // onDestroyView checks the same condition before touching any bound field.
        if (taxiRide == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_group_taxi, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Runs after binding, because it changes the visibility of bound panels and the status
        // button.
        setRideOwnerHeader(taxiRide);

        carInfoEditView.setOnEditorActionListener(carInfoListener);

        initView();

        initToolbar();

        taxiServiceListView.setAdapter(taxiServicesListAdapter);
        // The spinner reports its initial selection to citySpinnerCL after layout, so the lookup
        // of taxi services for the ride's one city starts without any user action.
        initCitySpinner();
        // Only starts the asynchronous map setup; route drawing, chat binding and location polling
        // all wait for onMapReady.
        initMapView(taxiRide);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so EventBus events are handled only
        // while the view exists.
        EventBus.getDefault().register(mEventBusEventListener);
        // Starts loading the stored messages in the background, then opens the live chat
        // connection.
        initChatTaxi();

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.share_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The share action sends a plain-text link built from the ride id through the system
        // chooser.
        if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "http://share.example/rides/" + taxiRide.getId());
            startActivity(Intent.createChooser(sendIntent, "Share link"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reacquires the database helper only if it was never fetched; once the field is set this
        // call does nothing.
        getOpenHelperManager();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (taxiRide == null) {
            return;
        }
        // BIND_AUTO_CREATE creates each service if it is not already running. The passengers
        // location connection also starts the location requests once it connects.
        Intent intent = new Intent(getActivity(), GetPassengersLocationServices.class);
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        Intent intentSendServ = new Intent(getActivity(), SendUserLocationGeoService.class);
        getActivity().bindService(intentSendServ, mConnectionSendServ, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Teardown happens on detach, not on view destruction: it stops the chat, every scheduled
        // location task and the passengers location service work, then releases the database
        // helper.
        if (chat != null) {
            chat.chatDisconnect();
        }

        if (showLocationService != null) {
            // shutdownNow interrupts running location tasks and drops any that are waiting.
            showLocationService.shutdownNow();
        }

        if (mPassengersLocationServices != null) {
            mPassengersLocationServices.shutDown();
        }

        // Balances the OpenHelperManager.getHelper call made in getOpenHelperManager.
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (taxiRide == null) {
            return;
        }
        // Ends the map view's lifecycle together with the view, before the views are unbound.
        mapView.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(mEventBusEventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // mBound reflects only the passengers location connection, and both connections are
        // unbound together under that one flag.
        if (mBound) {
            activity.unbindService(mConnection);
            activity.unbindService(mConnectionSendServ);
            mBound = false;
        }
    }

    /**
     * Sets the toolbar's title, colours and navigation icon, then installs it as the activity's
     * action bar so the share item from onCreateOptionsMenu shows up there. The cast requires the
     * host to be an AppCompatActivity.
     */
    private void initToolbar() {

        toolbar.setTitle(R.string.taxi_my_group);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        toolbar.setNavigationOnClickListener(v -> {});

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void initPokemonFraction(TaxiRide taxiRide, View rootView) {
        if (taxiRide.getPokemonTeam() != null) {
            switch (taxiRide.getPokemonTeam()) {
                case "yellow":
                    rootView.findViewById(R.id.layout_time_taxi).setBackgroundDrawable(mYellowTriangleDrawable);
                    removeRideCost(rootView);
                    break;
                case "red":
                    rootView.findViewById(R.id.layout_time_taxi).setBackgroundDrawable(mRedTriangleDrawable);
                    removeRideCost(rootView);
                    break;
                case "blue":
                    rootView.findViewById(R.id.layout_time_taxi).setBackgroundDrawable(mBlueTriangleDrawable);
                    removeRideCost(rootView);
                    break;
            }
        }
    }

    private void removeRideCost(View rootView) {
        rootView.findViewById(R.id.timeLayoutContainer).setVisibility(View.GONE);
    }

    /**
     * A malformed chat address is only logged and leaves chat null; onDetach checks chat for null
     * before disconnecting.
     */
    private void initChatTaxi() {

        try {
            getChatMessage(helper, activity);
            initChat();
        } catch (URISyntaxException e) {
            Log.e(FRAGMENT_TAG, "initChatTaxi : " + e);
        }
    }

    private void initChat() throws URISyntaxException {
        // Passes this fragment as the OnChatBehaviorListener, so incoming chat messages reach
        // onNewMessage.
        chat = new TaxiChat("https://chat.example:1992/", this, activity, taxiRide, 1, helper);
    }

    private void initGroupPassengersListAdapter() {
        // The adapter receives the ride and the current user's id from ProfileUtil, so it can
        // compare each passenger with the current user.
        passengersListAdapter = new GroupPassengersListAdapter(activity, taxiRide, ProfileUtil.getProfile().getId());
        taxiRide.getOwnerOnRide();
        passengersListAdapter.setOnViewActionClickListener(GroupTaxiFragment.this);
    }

    private void initView() {
        initToolbar();
        Fonts.INSTANCE.setFontRobotoLight(from);
        from.setText(taxiRide.getAddressStringFrom());
        Fonts.INSTANCE.setFontRobotoLight(to);
        to.setText(taxiRide.getAddressStringTo());
        Fonts.INSTANCE.setFontRobotoLight(time);
        // Keeps the first five characters of the ride time; for example "14:30:00" is shown as
        // "14:30". The string must have at least five characters.
        time.setText(taxiRide.getTimeOfRide().substring(0, 5));
        Fonts.INSTANCE.setFontRobotoLight(date);

        // getTime is passed to the Date(long) constructor, so it is read as epoch milliseconds
        // before being formatted as a day and month.
        Date rideDate = new Date(taxiRide.getTime());
        date.setText(DateFormatUtil.getDdMmmDateFormat().format(rideDate));

        Fonts.INSTANCE.setFontRobotoLight(time);
        cost.setText(taxiRide.getCost());
        Fonts.INSTANCE.setFontRobotoLight(carIdentifier);
        carIdentifier.setText(taxiRide.getCarIdentifier());
        Fonts.INSTANCE.setFontRobotoLight(carStatus);
        // Writes the ride's status into carStatus; the same call runs again whenever a
        // TaxiRideStatus event arrives.
        RideStatusUtil.setRideStatus(carStatus, taxiRide, activity);
    }

    private void initCitySpinner() {
        CityAdapter adapter = new CityAdapter(activity);
        adapter.addAll(city);
        citySpinner.setAdapter(adapter);
        citySpinner.setOnItemSelectedListener(citySpinnerCL);
    }

    private void initMapView(final TaxiRide taxiRide) {
        mapView.setViewParent(scrollView);

        // The map view is created here, after the fragment's own onCreate, so it gets its onCreate
        // and onResume now; later resume, pause and destroy calls keep it in step with the
        // fragment.
        mapView.onCreate(null);
        mapView.onResume();

        mapView.setClickable(true);
        mapView.setFocusable(true);
        mapView.setDuplicateParentStateEnabled(false);

        // The order inside the callback matters. The marker holder is built first, because
        // initPassengerListAdapter and startShowLocation both use it. Markers wait for the map to
        // load, the route arrives asynchronously, the chat list gets its adapter, and location
        // polling starts last.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;

                passengerMapMarkerHolder = PassengersMapMarkerHolder.getInstance(new HashSet<>(passengers));

                setMapDirectionMarker();

                roadRequest(googleMap, taxiRide);

                chatMessageListView.setAdapter(messageAdapter);

                initPassengerListAdapter();

                startShowLocation();
            }
        });
    }

    private void setRideOwnerHeader(TaxiRide taxiRide) {
        if (taxiRide == null) {
            return;
        }

        // The car info form is shown to the ride's owner while the ride info is unsent and the car
        // identifier is the literal "Unknown" or empty. equals and isEmpty are called directly on
        // getCarIdentifier, so it must be non-null.
        if (taxiRide.getCarIdentifier().equals("Unknown") && profile.getId().equals(taxiRide.getOwnerOnRide())
                && taxiRide.getIsRideInfoSend() == CallTaxiContract.RIDE_INFO_NOT_SEND) {

            groupOwnerDuty.setVisibility(View.VISIBLE);

        } else if (taxiRide.getCarIdentifier().isEmpty() && profile.getId().equals(taxiRide.getOwnerOnRide())
                && taxiRide.getIsRideInfoSend() == CallTaxiContract.RIDE_INFO_NOT_SEND) {

            groupOwnerDuty.setVisibility(View.VISIBLE);

        } else if (taxiOrderType != null && taxiOrderType.equals("TAXI ORDER TYPE")) {
            groupOwnerDuty.setVisibility(View.GONE);
            taxiServicesPanel.setVisibility(View.GONE);
        }

        // Online orders override the checks above: both panels are hidden and the status button is
        // shown.
        if (taxiRide.getRideOrderType() == CallTaxiContract.ORDER_ONLINE) {
            groupOwnerDuty.setVisibility(View.GONE);
            taxiServicesPanel.setVisibility(View.GONE);
            rideStatusButton.setVisibility(View.VISIBLE);
        }

        // Runs last, so an owner always sees the services panel. For an owner of an online ride,
        // the panel hidden just above becomes visible again.
        if (profile.getId().equals(taxiRide.getOwnerOnRide())) {
            taxiServicesPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches resolve the city from the ride's start coordinates. They write to
     * this.taxiRide, which is the same object onCreate passes in.
     */
    private void checkCityNotNull(TaxiRide taxiRide) {
        if (taxiRide != null) {
            if (taxiRide.getCity() == null) {

                RideCity city = RideCityUtil.getCityFromLanLng(
                        new LatLng(taxiRide.getCoordinates().getFromLat(),
                                taxiRide.getCoordinates().getFromLng()),
                        activity
                );

                this.taxiRide.setCity(city);
            } else {
                if (TextUtils.isEmpty(taxiRide.getCity().getName())) {
                    RideCity city = RideCityUtil.getCityFromLanLng(
                            new LatLng(taxiRide.getCoordinates().getFromLat(),
                                    taxiRide.getCoordinates().getFromLng()),
                            activity
                    );

                    this.taxiRide.setCity(city);
                }
            }
        }
    }

    private void downloadProfile() {
        // Reads the current profile synchronously from ProfileUtil; nothing is fetched over the
        // network here.
        profile = ProfileUtil.getProfile();
    }

    private void roadRequest(@NotNull final GoogleMap map, TaxiRide taxiRide) {

        // A latitude of exactly 0.0 counts as "no coordinates", so a route is requested only when
        // both the start and the end latitudes are non-zero; longitudes are not checked.
        if (taxiRide != null && taxiRide.getCoordinates() != null &&
                taxiRide.getCoordinates().getFromLat() != 0.0 && taxiRide.getCoordinates().getToLat() != 0.0) {

            LatLng start = new LatLng(taxiRide.getCoordinates().getFromLat(), taxiRide.getCoordinates().getFromLng());
            LatLng finish = new LatLng(taxiRide.getCoordinates().getToLat(), taxiRide.getCoordinates().getToLng());

            RoadRequest request = new RoadRequest(start, finish, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Maps the whole JSON reply to RouteResponse with Gson before drawing; errors
                    // go to the shared errorListener.
                    RouteResponse routeResponse = new Gson().fromJson(response.toString(), new TypeToken<RouteResponse>() {
                    }.getType());
                    onMapDraw(map, routeResponse);
                }
            }, errorListener);

            RequestQueueUtil.addRequest(activity, request);
        }
    }

    private void getTaxiRide(long id) {
        getOpenHelperManager();

        try {
            Dao<TaxiRide, Long> taxiRideDao = helper.getTaxiRideDao();
            QueryBuilder<TaxiRide, Long> builder = taxiRideDao.queryBuilder();
            // Matches on the "id" column and keeps the first row; if nothing matches, or the query
            // throws, taxiRide stays null.
            builder.where().eq("id", id);
            PreparedQuery<TaxiRide> preparedQuery = builder.prepare();
            List<TaxiRide> taxiRideList = taxiRideDao.query(preparedQuery);

            if (taxiRideList != null && taxiRideList.size() != 0) {
                taxiRide = taxiRideList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (taxiRide == null) {
            // With no ride, the fragment removes itself; onCreate then checks taxiRide and
            // returns.
            returnFrom();
        }
    }

    /**
     * Caches the helper on first use, so repeated calls from getTaxiRide and onResume take no
     * further helpers from OpenHelperManager. Callers here ignore the return value and use the
     * field.
     */
    private DatabaseHelper getOpenHelperManager() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(activity, DatabaseHelper.class);
        }

        return helper;
    }

    private void addCityToAdapter() {
        // Created with the child fragment manager and flagged with setIsRideCreated(true);
        // citySpinnerCL and taxiForCitySuccessListener both fill this same adapter.
        taxiServicesListAdapter = new TaxiServicesListAdapter(activity, getChildFragmentManager(), taxiRide);
        taxiServicesListAdapter.setIsRideCreated(true);

        // Needs a non-null city, which checkCityNotNull tries to provide earlier in onCreate.
        city.add(taxiRide.getCity().getName());
    }

    private void startGetPassengerLocation(TaxiRide taxiRide) {
        // Called from onServiceConnected. passengers is filled in onCreate, before onStart binds,
        // so the loop issues one location request per passenger id, and only once.
        if (mBound && taxiRide != null && !isGetLocationStart) {
            for (Passenger passenger : passengers) {
                mPassengersLocationServices.getPassengerLocation(passenger.getPassengerId());
            }
            isGetLocationStart = true;
        }
    }

    private void initPassengerListAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        groupPassengersRecyclerView.setLayoutManager(layoutManager);
        // Disabling nested scrolling lets the list scroll with the surrounding NestedScrollView
        // instead of on its own.
        groupPassengersRecyclerView.setNestedScrollingEnabled(false);
        groupPassengersRecyclerView.setHasFixedSize(true);

        // Clears the adapter before adding the passenger list, so a second call does not duplicate
        // rows.
        passengersListAdapter.removeAll();
        passengersListAdapter.addAll(passengers);
        groupPassengersRecyclerView.setAdapter(passengersListAdapter);
        passengersListAdapter.setHandler(uiHandler);
        // The marker holder is passed only now, because it is created in onMapReady just before
        // this call.
        passengersListAdapter.setMarkerHolder(passengerMapMarkerHolder);
    }

    private void setMapDirectionMarker() {

        // Waiting for the map to finish loading ensures it has been laid out; newLatLngBounds
        // needs a laid-out map to fit the bounds.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The adapter gets the map only after loading, so it can only work with markers
                // once the map is ready.
                passengersListAdapter.setGoogleMap(mGoogleMap);
                if (taxiRide.getCoordinates() != null &&
                        taxiRide.getCoordinates().getFromLat() != 0.0 && taxiRide.getCoordinates().getToLat() != 0.0) {

                    LatLng start = new LatLng(taxiRide.getCoordinates().getFromLat(), taxiRide.getCoordinates().getFromLng());
                    LatLng finish = new LatLng(taxiRide.getCoordinates().getToLat(), taxiRide.getCoordinates().getToLng());

                    // Marks the start with point_map_a and the end with point_map_b, both gated by
                    // the same non-zero latitude check that roadRequest uses.
                    mGoogleMap.addMarker(new MarkerOptions().position(start)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.point_map_a)));
                    mGoogleMap.addMarker(new MarkerOptions().position(finish)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.point_map_b)));

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(start);
                    builder.include(finish);

                    // Fits both points on screen with 75 pixels of padding; for example, a start
                    // and end a few streets apart zoom in close, while distant points zoom out.
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 75));
                }
            }
        });
    }

    private void startShowLocation() {
        // One avatar holder is shared by the adapter and every location task, so a passenger's
        // avatar bitmap can be reused across map updates.
        final PassengerAvatarBitmapHolder avatarBitmapHolder = new PassengerAvatarBitmapHolder();
        passengersListAdapter.setPassengerAvatarBitmapHolder(avatarBitmapHolder);

        new Thread(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                for (Passenger passenger : passengers) {
                    if (passenger.getShowLocation() == 1) {
                        ShowLocationOnMapRunnable showLocationOnMapRunnable
                                = new ShowLocationOnMapRunnable(uiHandler, mGoogleMap,
                                passenger, passengerMapMarkerHolder, avatarBitmapHolder, activity);

                        // Each passenger whose getShowLocation is 1 gets one task, first run
                        // immediately and then every 15 seconds. For example, with 4 passengers of
                        // whom 2 share, two repeating tasks start. A fixed-rate task never runs in
                        // parallel with itself, and stops repeating if it throws.
                        showLocationService.scheduleAtFixedRate(showLocationOnMapRunnable, 0, 15, TimeUnit.SECONDS);
                    }
                }
            }
        }).start();
    }

    private void onMapDraw(@NotNull GoogleMap map, @NotNull RouteResponse response) {
        // Decodes the route's encoded polyline string into a list of coordinates; an empty list
        // draws nothing and leaves the camera where it is.
        List<LatLng> locations = PolyUtil.decode(response.getPoints());

        final PolylineOptions polylineOptions = new PolylineOptions()
                .width(3)
                .color(Color.RED)
                .geodesic(false);

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Each pass adds the next point, extends the bounds and adds a polyline with every point
        // so far, then animates to those bounds with 35 pixels of padding. With 3 points,
        // polylines of 1, 2 and 3 points are added, and the last one and the final camera cover
        // the whole route.
        for (int z = 0; z < locations.size(); z++) {
            polylineOptions.add(locations.get(z));
            builder.include(locations.get(z));
            map.addPolyline(polylineOptions);

            int padding;
            padding = getContext().getResources().getDisplayMetrics().widthPixels;
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 35));
        }
    }

    /**
     * Runs on a background thread: it marks the ride's info as sent and its status as active, then
     * writes the row. After this, setRideOwnerHeader no longer shows the owner form for this ride.
     */
    private void updateTaxiRide() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Dao<TaxiRide, Long> dao = helper.getTaxiRideDao();
                    taxiRide.setIsRideInfoSend(CallTaxiContract.RIDE_INFO_SEND);
                    taxiRide.setStatus(CallTaxiContract.TAXI_STATUS_ACTIVE);
                    dao.update(taxiRide);
                } catch (SQLException e) {
                    Log.e(FRAGMENT_TAG, "updateTaxiRide : " + e);
                }
            }
        }).start();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the passengers location service; cast the IBinder to get its instance
            GetPassengersLocationServices.GetPassengersLocationBinder binder = (GetPassengersLocationServices.GetPassengersLocationBinder) service;
            // Keeps the bound service instance for startGetPassengerLocation and for shutDown in
            // onDetach.
            mPassengersLocationServices = binder.getService();
            mBound = true;

            // Set up before the per-passenger requests below are issued.
            mPassengersLocationServices.setPassengersLocationHolder();
            startGetPassengerLocation(taxiRide);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only clears the flag; the service reference is kept until the next connection
            // replaces it.
            mBound = false;
        }
    };

    private ServiceConnection mConnectionSendServ = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the send location service; cast the IBinder to get its instance
            SendUserLocationGeoService.SendPassengersLocationBinder binder
                    = (SendUserLocationGeoService.SendPassengersLocationBinder) service;
            // Handed to the passenger adapter; the adapter exists by now because it is created in
            // onCreate, before onStart binds.
            SendUserLocationGeoService sendUserLocationGeoService = binder.getService();
            passengersListAdapter.setService(sendUserLocationGeoService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };

    private TextView.OnEditorActionListener carInfoListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's Done action with no key event sends the car info. A hardware key
            // event for Done is consumed by returning true, and every other action returns false.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (event == null) {

                    // The request carries the ride id, the ride's taxi service name and the
                    // identifier typed in the field, under the keys "ride_id", "taxi_service_name"
                    // and "car_identifier".
                    Map<String, String> map = new HashMap<>();
                    map.put("ride_id", String.valueOf(taxiRide.getId()));
                    map.put("taxi_service_name", taxiRide.getTaxiServiceName());
                    map.put("car_identifier", v.getText().toString());

                    TaxiRequestHelper.doRideInfoRequest(rideInfoSuccessListener,
                            errorListener,
                            map,
                            queue);

                } else {
                    return true;
                }
                // Returning false after sending lets the TextView carry out its own handling of
                // the Done action.
                return false;
            }
            return false;
        }
    };

    //additional response listener
    private Response.Listener<String> rideInfoSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Runs only after the server accepts the car info: it copies the field's text into the
            // ride, shows it, hides the owner form and stores the sent flag and active status in
            // the background.
            Log.e(FRAGMENT_TAG, "response : " + response);

            taxiRide.setCarIdentifier(carInfoEditView.getText().toString());
            carIdentifier.setText(taxiRide.getCarIdentifier());
            groupOwnerDuty.setVisibility(View.GONE);
            updateTaxiRide();
        }
    };

    private AdapterView.OnItemSelectedListener citySpinnerCL = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Looks up the taxi services for the selected city name and the ride's city id. The
            // results go to taxiForCitySuccessListener, and the adapter is passed along as well.
            TaxiServiceUtil.getTaxiServicePhoneForCity(
                    (String) citySpinner.getSelectedItem(),
                    taxiRide.getCity().getId(), activity,
                    taxiForCitySuccessListener,
                    errorListener,
                    taxiServicesListAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    //error listener
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(FRAGMENT_TAG, "error : " + error.networkResponse);
            // The error body has to contain an "error" value that parses as a JSON object with a
            // "comment" field. For statuses 400, 403, 404, 405 and 406 that comment is toasted,
            // any other status is ignored, and JSON that does not match is only logged.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                try {
                    String responseData = new String(error.networkResponse.data);
                    JSONObject jsonObjectError = new JSONObject(responseData);
                    JSONObject jsonObjectErrorClues = new JSONObject(jsonObjectError.getString("error"));
                    int code = error.networkResponse.statusCode;
                    switch (code) {
                        case 400:
                            makeErrorMessageToast(jsonObjectErrorClues.getString("comment"));
                            break;
                        case 403:
                            makeErrorMessageToast(jsonObjectErrorClues.getString("comment"));
                            break;
                        case 404:
                            makeErrorMessageToast(jsonObjectErrorClues.getString("comment"));
                            break;
                        case 405:
                            makeErrorMessageToast(jsonObjectErrorClues.getString("comment"));
                            break;
                        case 406:
                            makeErrorMessageToast(jsonObjectErrorClues.getString("comment"));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(FRAGMENT_TAG, "errorListener : " + e);
                }
            }
        }
    };

    private Response.Listener<JSONObject> taxiForCitySuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.e(FRAGMENT_TAG, "response : " + response);

            JSONArray responseList = null;

            try {
                // A reply without a "collection" array is logged, leaves responseList null, and
                // skips saving and the adapter update.
                responseList = response.getJSONArray("collection");
            } catch (JSONException e) {
                Log.e(FRAGMENT_TAG, "taxiForCitySuccessListener getJSONArray : " + e);
            }

            List<TaxiService> taxiServiceList = new ArrayList<>();

            if (responseList != null) {
                Gson gson = new Gson();

                for (int i = 0; i < responseList.length(); i++) {
                    try {
                        // Each array element is mapped to TaxiService with Gson; an element that
                        // cannot be read from the array is logged and skipped, and the rest
                        // continue.
                        taxiServiceList.add(gson.fromJson(responseList.get(i).toString(), TaxiService.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stored under the ride's city name once the array was present, even when it
                // yielded no services.
                TaxiServiceUtil.saveTaxiServiceToDB(taxiServiceList, getActivity(), taxiRide.getCity().getName());
            }

            // An empty result keeps whatever the adapter already showed instead of clearing the
            // list.
            if (taxiServiceList.size() != 0) {
                taxiServicesListAdapter.clear();
                taxiServicesListAdapter.addAll(taxiServiceList);
            }
        }
    };

    private void cancelRide(final long rideId) {
        // On success, it shows the cancelled status and writes status 0 to this ride's row in a
        // single update, without loading the ride first. A failed request goes to the shared
        // errorListener.
        CancelRequest request = new CancelRequest(String.valueOf(rideId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                carStatus.setText(getResources().getString(R.string.taxi_status_cancel));
                carStatus.setTextColor(getResources().getColor(R.color.red));
                try {
                    UpdateBuilder<TaxiRide, Long> updateBuilder = helper.getTaxiRideDao().updateBuilder();
                    updateBuilder.where().eq("id", rideId);

                    updateBuilder.updateColumnValue("status", (short) 0);

                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);

        queue.add(request);
    }

    @OnClick(R.id.online_status_taxi_btn)
    public void onClick() {
        // Fetches the ride's current state from the server. A "status" of 0 shows the processed
        // label in gray, and the car identifier is shown as given or, when empty, replaced by the
        // unknown car text.
        InfoForOnlineRideRequest request =
                new InfoForOnlineRideRequest(taxiRide.getId(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                JSONObject jsonRide;
                                try {
                                    jsonRide = response.getJSONObject("ride");
                                    // The status arrives as a string and is parsed into a short
                                    // before being compared with 0.
                                    Short status = Short.valueOf(Short.parseShort(jsonRide.getString("status")));
                                    if (status == 0) {
                                        carStatus.setText(getResources().getString(R.string.taxi_status_processed));
                                        carStatus.setTextColor(getResources().getColor(R.color.caldroid_gray));
                                    }
                                    String carIdentifier1 = jsonRide.getString("car_identifier");
                                    if (TextUtils.isEmpty(carIdentifier1)) {
                                        carIdentifier.setText(getResources().getString(R.string.unknown_car));
                                    } else {
                                        carIdentifier.setText(carIdentifier1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, errorListener);

        queue.add(request);
    }

    @OnClick(R.id.send_message_btn)
    public void sendMessageBtnClick(View view) {
        // The message is trimmed before the empty check, so "  hi " is sent as "hi", and a message
        // made only of spaces is not sent. The field is cleared in both cases.
        String message = chatMessageEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(message)) {
            try {
                chat.sendMessage(message);
            } catch (JSONException e) {
                Log.d("SendChatMessage: ", e.toString());
            }
        }
        chatMessageEditText.setText("");
    }

    @OnClick(R.id.hide_taxi_services_btn)
    public void hideTaxiServicesListBtnClick(View view) {
        // Toggles the services list between visible and gone, and flips the arrow icon to match: a
        // down arrow while hidden, an up arrow while shown.
        if (taxiServiceListView.getVisibility() == View.VISIBLE) {
            taxiServiceListView.setVisibility(View.GONE);
            hideTaxiServicesListBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
        } else {
            taxiServiceListView.setVisibility(View.VISIBLE);
            hideTaxiServicesListBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
        }
    }

    private void makeErrorMessageToast(String message) {
        // Shows a toast only while the fragment is attached and the message has text, so late
        // network replies and empty server messages show nothing.
        if (activity != null && isAdded() && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity,
                    message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewMessage(final ChatMessage message) {
        // The chat may call this off the main thread. isAdded is checked when the call arrives,
        // and the adapter change runs on the UI thread, followed by
        // ListHeightUtil.setListViewHeightBasedOnChildren on the list.
        if (isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.add(message);
                    messageAdapter.notifyDataSetChanged();
                    ListHeightUtil.setListViewHeightBasedOnChildren(chatMessageListView, uiHandler, null);
                }
            });
        }
    }

    /**
     * Creates a tracker from the ga_trackingId string and sends one "open_screen" event labelled
     * with the class name each time onCreate reaches this call, so a recreated fragment sends
     * another.
     */
    private void initGoogleAnalytics() {
        //get Tracker
        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker t = GoogleAnalytics.getInstance(activity).newTracker(trackingId);
        //set screen name
        t.setScreenName(GroupTaxiFragment.class.getSimpleName());
        //send an open-screen event
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel(GroupTaxiFragment.class.getSimpleName())
                .build()
        );
    }

    private void getChatMessage(final DatabaseHelper helper, final FragmentActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dao<IOChat, Long> ioChatDao = null;
                try {
                    ioChatDao = helper.getIOChatDao();

                    // The chat row is looked up with the ride id as its primary key; if there is
                    // no stored chat, nothing is posted.
                    final IOChat ioChat = ioChatDao.queryForId(taxiRide.getId());

                    if (ioChat != null) {
                        final Collection<ChatMessage> chatMessages = ioChat.getMessages();

                        // The messages are added on the UI thread, because the adapter backs a
                        // visible ListView.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addMessageToAdapter(chatMessages);
                            }
                        });
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the query failed, closing any iterator the DAO left
                    // open; a failure while closing is only printed.
                    if (ioChatDao != null) {
                        try {
                            ioChatDao.closeLastIterator();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Both the stored-chat loader and MessageHolder events call this on the main thread. It
     * replaces the adapter's contents, while a null or empty collection leaves the shown messages
     * untouched.
     */
    private synchronized void addMessageToAdapter(Collection<ChatMessage> chatMessages) {
        if (messageAdapter != null && chatMessages != null && !chatMessages.isEmpty()) {
            messageAdapter.clear();
            messageAdapter.addAll(chatMessages);
            messageAdapter.notifyDataSetChanged();
            ListHeightUtil.setListViewHeightBasedOnChildren(chatMessageListView, uiHandler, null);
        }
    }

    private void returnFrom() {
        // Commits removal of this fragment from the activity's fragment manager. It is called from
        // onCreate when the ride id matches no row.
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void startPermissionFragment(String permission) {
        PermissionRequestFragment permissionRequestFragment = new PermissionRequestFragment();

        Bundle args = new Bundle();
        // The requested permission goes to PermissionRequestFragment under the "PERMISSION NAME"
        // key, and the fragment is added as a child into fragment_container.
        args.putString("PERMISSION NAME", permission);

        permissionRequestFragment.setArguments(args);

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();

        transaction.add(R.id.fragment_container, permissionRequestFragment, PermissionRequestFragment.Companion.getTAG())
                .commit();

    }

    @Override
    public void passengerDeleteClick(final String taxiRideId, final int position, final Passenger passenger) {
        // Sends a cancel request for the ride id. Both listeners capture the passenger and
        // position, so the outcome can remove that exact passenger.
        CancelRequest cancelRequest = new CancelRequest(taxiRideId, getResponseListener(taxiRideId, passenger, position),
                getErrorListener(taxiRideId, passenger, position));
        queue.add(cancelRequest);
    }

    @Override
    public void recycleViewHeight(int height) {
        // Stores the height the adapter computed in the list's layout params; it takes effect on
        // the list's next layout pass.
        groupPassengersRecyclerView.getLayoutParams().height = height;
    }

    private Response.Listener<JSONObject> getResponseListener(final String taxiRideId, final Passenger passenger, final int position) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                deletePassenger(taxiRideId, passenger, position);
            }
        };
    }

    private Response.ErrorListener getErrorListener(final String taxiRideId, final Passenger passenger, final int position) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only a response with a body is handled. The body must have an "error"
                    // object, and the text shown comes from its "message" field, not from
                    // "comment" as in errorListener.
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {

                        String result = new String(error.networkResponse.data);
                        Log.e(FRAGMENT_TAG, "getErrorListener error : " + result);

                        JSONObject jsonObjectError = new JSONObject(result);
                        JSONObject jsonObjectErrorClues = new JSONObject(jsonObjectError.getString("error"));

                        // A 500 reply still removes the passenger locally before the server's
                        // message is toasted.
                        if (error.networkResponse.statusCode == 500) {
                            deletePassenger(taxiRideId, passenger, position);
                        }

                        makeErrorMessageToast(jsonObjectErrorClues.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.e(FRAGMENT_TAG, "getErrorListener : " + e);
                }
            }
        };
    }

    private void deletePassenger(String taxiRideId, Passenger passenger, int position) {
        try {
            Dao<TaxiRide, Long> rideDao = helper.getTaxiRideDao();
            Dao<Passenger, Integer> passengerDao = helper.getTaxiPassengerDao();
            // Removes the passenger's row first, then reloads the ride by the id passed back from
            // the adapter.
            passengerDao.delete(passenger);

            TaxiRide ride = rideDao.queryForId(Long.parseLong(taxiRideId));
            rideDao.refresh(ride);

            // When the ride's owner is not the user id in AppPreferences, the local ride row is
            // deleted too; for the owner, only the passenger row goes.
            if(!ride.getOwnerOnRide().equals(AppPreferences.INSTANCE.getUserId())) {
                rideDao.delete(ride);
            }
        } catch (SQLException e) {
            Log.e(FRAGMENT_TAG, "deletePassenger : " + e);
        }

        // The adapter row is removed even when a database step threw, so the list and the stored
        // data can differ after a failure.
        passengersListAdapter.remove(passenger);
    }

    /**
     * greenrobot EventBus calls each onEventMainThread method on the main thread for events of its
     * parameter type, while this listener is registered.
     */
    public class EventBusEventListener {
        public void onEventMainThread(Toast toastEvent) {
            // A Toast posted as an event is shown as is, without the isAdded check that
            // makeErrorMessageToast makes.
            toastEvent.show();
        }

        public void onEventMainThread(final MessageHolder messageHolder) {
            addMessageToAdapter(messageHolder.getChatMessages());
        }

        /**
         * Updates the in-memory ride status and redraws carStatus; this status is not written to
         * the database.
         */
        public void onEventMainThread(final TaxiRideStatus rideStatus) {
            if (isAdded()) {
                taxiRide.setStatus(rideStatus.getStatus());
                RideStatusUtil.setRideStatus(carStatus, taxiRide, activity);
            }
        }

        public void onEventMainThread(final CancelRideEvent event) {
            // The cancelled status is shown at once, before the server replies; cancelRide then
            // sends the request and sets it again on success.
            carStatus.setText(getResources().getString(R.string.taxi_status_cancel));
            carStatus.setTextColor(getResources().getColor(R.color.red));
            cancelRide(Long.parseLong(event.getRideId()));
        }

        public void onEventMainThread(final ErrorEvent event) {
            if (isAdded()) {
                makeErrorMessageToast(event.getMessage());
            }
        }

        public void onEventMainThread(final PhoneCallEvent event) {
            // The call intent is built first. With CALL_PHONE granted the number is dialled
            // directly; otherwise a permission request fragment is shown and this call is not
            // placed.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + event.getPhoneNumber()));

            if (ActivityCompat.checkSelfPermission(GroupTaxiFragment.this.getActivity(),
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                getContext().startActivity(intent);
            } else {
                startPermissionFragment(Manifest.permission.CALL_PHONE);
            }
        }
    }

}
