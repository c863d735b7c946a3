/*
 * Lets the user pick a point by panning a full-screen map and reports it to the target fragment.
 * The point under the camera centre becomes the marker. Each move is reverse geocoded on one
 * background thread into a "street, house, city" string that is written into an autocomplete
 * field. The first position comes from the event's coordinates when an event is passed in.
 * Otherwise the city argument is forward geocoded, and later the first fused-location fix
 * recentres the map. Typing in the field feeds a places autocompleter whose results fill the
 * dropdown, and the OK button hands the marker to one of two listener interfaces, chosen by the
 * mode string arg.
 */
package org.brirelia.presentation.ui.taxi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.PermissionRequestFragment;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.taxi.adapter.PossiblePlacesAdapter;
import org.brirelia.presentation.ui.taxi.pojo.SetAdapterEvent;
import org.brirelia.presentation.ui.taxi.pojo.TaxiPlace;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.PlacesAutoCompleter;
import org.brirelia.presentation.ui.taxi.utility.TaxiTextWatcher;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Registers itself as the listener for camera moves, Play services connection events, location
 * fixes, place downloads and map readiness, so every callback lands on this instance and works on
 * the same fields.
 */
public class MapDialogFragment extends DialogFragment implements
        GoogleMap.OnCameraChangeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        PlacesAutoCompleter.OnPlacesDownloadListener,
        OnMapReadyCallback{
    public final static String TAG = MapDialogFragment.class.getSimpleName();

    /**
     * Mode string read from "MAP ARG KEY" and compared against four literals when OK is pressed.
     * The home and work rows and their edit buttons can overwrite it, so the dialog can switch
     * from picking a trip point to setting a saved address.
     */
    private String arg;
    private MarkerLocationFind markerLocationFind;
    /**
     * Last chosen point, written by camera moves, geocoding, location fixes and suggestion picks.
     * It stays null until one of these runs, and while it is null OK delivers nothing.
     */
    private LatLng marker;
    private Geocoder mGeocoder;
    private FragmentActivity act;
    private GoogleMap map;
    private PossiblePlacesAdapter possiblePlacesAdapter;
    /**
     * Lets the history button act as a toggle; only hideHistoryContainer and showHistoryContainer
     * write it, keeping it in step with the container's visibility.
     */
    private boolean isAddressHistoryContainerVisible = false;
    private String city;
    private Event event;
    /**
     * Created once, lazily, by initPlaces; textWatcher and possiblePlacesAdapter are created in
     * the same step, so all three are either null together or set together.
     */
    private PlacesAutoCompleter mPlacesAutoСompleter;
    /**
     * Read from "TAXI TYPE KEY" by setEvent; 0 means no event is read, and onLocationChanged
     * ignores fixes when it is 2.
     */
    private short type;
    private Unbinder unbinder;
    private GoogleApiClient mGoogleApiClient;
    private TaxiTextWatcher textWatcher;
    /**
     * One thread runs the geocoder lookups off the UI thread one at a time, in submission order,
     * so rapid camera moves queue behind each other and their results are applied in that order.
     */
    private ExecutorService executorService;
    private OnRegularAddressListener onRegularAddressListener;

    @BindView(R.id.history_address_btn) protected Button history;
    @BindView(R.id.clear_btn)           protected ImageView clearBtn;
    @BindView(R.id.address_history_container) protected LinearLayout addressHistoryContainer;
    @BindView(R.id.home_address_row)        protected RelativeLayout homeAddressRow;
    @BindView(R.id.home_address)            protected TextView homeAddress;
    @BindView(R.id.edit_home_address_btn)   protected ImageView editHomeAddress;
    @BindView(R.id.work_address_row)        protected RelativeLayout workAddressRow;
    @BindView(R.id.work_address)            protected TextView workAddress;
    @BindView(R.id.edit_work_address_btn)   protected ImageView editWorkAddress;
    @BindView(R.id.mapview)             protected MapView mapView;
    @BindView(R.id.address)             protected AutoCompleteTextView address;
    @BindView(R.id.okBtn)               protected Button okButton;
    @BindView(R.id.home_tv)             protected TextView homeTv;
    @BindView(R.id.work_tv)             protected TextView workTv;



    /**
     * Reads the fragment arguments, so getArguments() must be non-null. act has to be set before
     * initGoogleApiClient, because the client builder uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
        initGoogleApiClient();
        MapsInitializer.initialize(act);
        arg = getArguments().getString("MAP ARG KEY");
        Log.d(TAG, arg);
        city = setCity();
        Log.d(TAG, "city : " + city);
        event = setEvent();

        // Created here and used by onCameraChange and drawOnMap for every geocoder call.
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Binds the views, starts the map and wires the OK button and the history rows. The map
     * arrives later through onMapReady.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after this method returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View view = inflater.inflate(R.layout.fragment_map_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        address.setOnItemClickListener(onItemClickListener);
        // MapView needs the host's lifecycle forwarded to it; passing null restores no saved map
        // state.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        okButton.setOnClickListener(okBtnCL);
        initHistoryView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Fires on every camera move, whether the user drags the map or the code moves the camera.
     * Each call updates the marker and queues one reverse-geocode job.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The marker is updated before the isAdded check, so it follows the camera even when the
        // text update is skipped.
        this.marker = cameraPosition.target;
        Log.d(" onCameraChange ", cameraPosition != null ? cameraPosition.toString() : "[Empty]");
        Log.d("onCameraChange:isAdded", String.valueOf(isAdded()));
        if (isAdded()) {
            // possiblePlacesAdapter is non-null whenever textWatcher is, since initPlaces creates
            // both together.
            if (textWatcher != null) {
                textWatcher.setStatus(TaxiTextWatcher.DONT_SHOW);
                possiblePlacesAdapter.clear();
            }
            address.dismissDropDown();
            Log.d("onCameraChange ", "executorService.execute: " + cameraPosition + " getGeoCoder " + getGeocoder());
            executorService.execute(new CameraChangeRunnable(cameraPosition, getGeocoder()));

        }
    }

    /**
     * Asks for location updates only when no event fixed the position. It needs fine and then
     * coarse permission; if either is missing it launches the permission fragment and returns
     * without a request. The check runs again on the next connection, which each onStart triggers.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (event == null) {
            int accessFineLocationPermission = ContextCompat.checkSelfPermission(act, ACCESS_FINE_LOCATION);
            if (accessFineLocationPermission != PERMISSION_GRANTED) {
                startPermissionFragment(ACCESS_FINE_LOCATION);
                return;
            }
            int accessCoarseLocationPermission = ContextCompat.checkSelfPermission(act, ACCESS_COARSE_LOCATION);
            if (accessCoarseLocationPermission != PERMISSION_GRANTED) {
                startPermissionFragment(ACCESS_COARSE_LOCATION);
                return;
            }
            Log.d(TAG, "onConnected : " + accessFineLocationPermission);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, createLocationRequest(), this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Either listener may stay null if the target fragment does not implement it. Every caller
     * null-checks it before use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getTargetFragment() instanceof MarkerLocationFind)
            this.markerLocationFind = (MarkerLocationFind) getTargetFragment();
        if (getTargetFragment() instanceof OnRegularAddressListener)
            this.onRegularAddressListener = (OnRegularAddressListener) getTargetFragment();
    }

    /**
     * Drops the references so no callback reaches the target fragment after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        markerLocationFind = null;
        onRegularAddressListener = null;
    }

    /**
     * Registration lets onEventBackgroundThread receive SetAdapterEvent while the dialog is
     * visible. The window size is set here because the dialog window exists by this point.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        initSize();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The update request is removed only while connected, because the fused location API needs a
     * connected client. Unregistering mirrors the registration in onStart.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            removeLocationUpdates();
            mGoogleApiClient.disconnect();
        }
        if (mPlacesAutoСompleter != null) {
            mPlacesAutoСompleter.onStop();
        }
        super.onStop();
    }

    /**
     * Built once with the locale held in AppPreferences. A later change to that locale does not
     * reach this instance.
     */
    private Geocoder getGeocoder() {
        if(mGeocoder == null){
            Locale locale = AppPreferences.INSTANCE.getLocale();

            mGeocoder = new Geocoder(getActivity(), locale);
            Log.d("getGeoCoder", mGeocoder.toString());
        }
        return mGeocoder;
    }

    private void removeLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }


    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * MATCH_PARENT in both directions makes the dialog full screen. getDialog() is null when the
     * fragment is shown embedded rather than as a dialog, and then nothing is done.
     */
    private void initSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    private void initGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(act)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private String setCity() {
        city = getArguments().getString("MAP CITY KEY");
        return city;
    }

    /**
     * Asks for fixes every 10 s, and no more often than every 5 s, at high accuracy. In practice
     * one fix is used, because onLocationChanged removes the request after acting on it.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Stores type as a side effect. With type 0 no event is read; any other type reads the "TAXI
     * EVENT" parcelable, which is null if that key is absent.
     */
    private Event setEvent() {
        type = getArguments().getShort("TAXI TYPE KEY");
        if (type != 0)
            return getArguments().getParcelable("TAXI EVENT");
        return null;
    }

    /**
     * Uses the same fine-then-coarse check as onConnected. Without both permissions the map gets
     * neither the my-location layer nor an initial position. setMyLocationEnabled throws a
     * SecurityException when location permission is missing, so the checks must come first.
     */
    private void setupGoogleMap() {
        int accessFineLocationPermission = ContextCompat.checkSelfPermission(act, ACCESS_FINE_LOCATION);
        Log.d("FINE_LOCATION", "hasAccessFineLocation = " + (accessFineLocationPermission != PERMISSION_GRANTED));
        if (accessFineLocationPermission != PERMISSION_GRANTED) {
            startPermissionFragment(ACCESS_FINE_LOCATION);
            return;
        }
        int accessCoarseLocationPermission = ContextCompat.checkSelfPermission(act, ACCESS_COARSE_LOCATION);
        Log.d("COARSE_LOCATION", "hasAccessCoarseLocation = " + (accessCoarseLocationPermission != PERMISSION_GRANTED));
        if (accessCoarseLocationPermission != PERMISSION_GRANTED) {
            startPermissionFragment(ACCESS_COARSE_LOCATION);
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        setMyLocationOnMap();
    }

    /**
     * Moves the camera to the event's coordinates at zoom 15, or falls back to geocoding the city.
     * Moving the camera fires onCameraChange, which fills the address field.
     */
    private void setMyLocationOnMap() {
        if (event != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(event.getMap().getMapLat(), event.getMap().getMapLng()))
                    .zoom(15)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            getMyLocation();
        }
    }


    /**
     * A null or empty city does nothing, and the map keeps its default position until a location
     * fix arrives.
     */
    public void getMyLocation() {
        if (!TextUtils.isEmpty(city))
            getAddressFromString(city);
    }

    /**
     * Adds a PermissionRequestFragment targeted at this fragment with request code 11. On API 26
     * and later it goes into the activity's fragment manager, otherwise into the child fragment
     * manager; R.id.fragment_container must exist in the matching view hierarchy.
     */
    private void startPermissionFragment(@NonNull String permission) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle extra = new Bundle();
        extra.putString("PERMISSION NAME", permission);
        fragment.setArguments(extra);
        fragment.setTargetFragment(this, 11);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, PermissionRequestFragment.Companion.getTAG())
                    .commit();
        } else {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, PermissionRequestFragment.Companion.getTAG())
                    .commit();
        }
    }


    /**
     * Only records the point; nothing is added to the map.
     */
    private void addMarkerToMap(LatLng marker) {
        this.marker = marker;
    }

    /**
     * Forward-geocodes on the calling thread, which is the UI thread when reached from onMapReady.
     * On an IOException or no match nothing changes. On a match the marker, the places
     * autocompleter anchor and the field text are set, and the camera moves if the map is ready.
     * The field first shows the input string, for example the city name, until the camera move's
     * reverse geocode replaces it. The return value is null on every path.
     */
    private Address getAddressFromString(String addressString) {
        List<Address> addresses = null;
        try {
            addresses = getGeocoder().getFromLocationName(addressString,1); //only one result
        } catch (IOException e) {
            Log.d("getFromLocationName",e.toString());
        }
        if (addresses != null && addresses.size() != 0) {

            Address address = addresses.get(0);
            Log.d("Address",address.toString());
            marker = new LatLng(address.getLatitude(), address.getLongitude());
            initPlaces(marker);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(marker)
                    .zoom(15)
                    .build();

            addMarkerToMap(new LatLng(address.getLatitude(), address.getLongitude()));
            setTextToAddress(addressString);
            if(map != null)
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
        return null;
    }

    /**
     * Acts on the first usable fix when type is not 2 and no event is set. It removes the update
     * request so later fixes do not recentre the map over the user's choice; the removal is
     * guarded because it needs a connected client.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e(getClass().getSimpleName(), "location : " + location);
        // type 2 is the train taxi
        Log.d("type != TRAIN_TAXI :", type != 2 ? String.valueOf(true) : String.valueOf(false));
        Log.d("event == null : ", event == null ? String.valueOf(true) : String.valueOf(false));
        Log.d("location != null : ", location != null ? String.valueOf(true) : String.valueOf(false));

        if (type != 2 && event == null && location != null) {
            Log.d(getClass().getSimpleName(), "onLocationChanged : is enter");
            if (mGoogleApiClient.isConnected()) {
                removeLocationUpdates();
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            drawOnMap(latLng);

        }
    }


    /**
     * Runs its body once. The autocompleter stays anchored at the first point passed in, so later
     * calls with other points do not move it.
     */
    private void initPlaces(LatLng latLng) {
        if (mPlacesAutoСompleter == null) {
            mPlacesAutoСompleter = new PlacesAutoCompleter(act, latLng, this);
            mPlacesAutoСompleter.init();
            textWatcher = new TaxiTextWatcher(0);
            textWatcher.setPlacesAutoCompleter(mPlacesAutoСompleter);
            address.addTextChangedListener(textWatcher);
            possiblePlacesAdapter = new PossiblePlacesAdapter(act);
            address.setAdapter(possiblePlacesAdapter);
        }
    }
    /**
     * Sets the marker right away, but both the lookup and the camera animation happen only when
     * online. Offline, the marker changes while the map and field stay as they were. The animation
     * fires onCameraChange, which queues a second lookup for the same target.
     */
    private void drawOnMap(final LatLng latLng) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(15)
                .build();
        marker = latLng;
        initPlaces(latLng);
        if (OnlineUtil.INSTANCE.isOnline()) {
            // The geocoder is fetched on the calling thread before the job is posted, because
            // getGeocoder uses getActivity().
            final Geocoder geocoder = getGeocoder();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "drawOnMap : geocoder.getFromLocation");
                        List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        if (addresses.size() != 0) {
                            Log.d(TAG, "addresses.size() != 0");
                            Address address = addresses.get(0);
                            Log.e(TAG, "drawOnMap : " + address.getAddressLine(0) + address.getLocality());
                            String str = getAddress(address);
                            // getAddress returns null when the result has no street, house number
                            // or locality, and then the field is left unchanged.
                            if (str == null) return;
                            // Called from the worker thread; setTextToAddress posts the view
                            // update to the UI thread itself.
                            setTextToAddress(str);
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The field can be null once onDestroyView has unbound the
                                    // views before this runnable runs.
                                    if (MapDialogFragment.this.address != null) {
                                        Fonts.INSTANCE.setFontRobotoLight(MapDialogFragment.this.address);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "drawOnMap : " + e.toString());
                    }
                }
            });
            if (map != null)
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Joins street, house number and locality, skipping missing parts. For example "Main St", "12"
     * and a null locality give "Main St, 12". With all three null it returns null rather than an
     * empty string.
     */
    public String getAddress(Address add) {
        StringBuilder sb = new StringBuilder();
        appendPart(sb, add.getThoroughfare()); //  улица
        appendPart(sb, add.getSubThoroughfare());  //  дом
        appendPart(sb, add.getLocality()); //  город
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * The separator is added only when text already exists, so skipped parts leave no leading or
     * doubled ", ".
     */
    private void appendPart(StringBuilder sb, String part) {
        if (part == null) return;
        if (sb.length() != 0) sb.append(", ");
        sb.append(part);
    }


    /**
     * The autocompleter may call this off the UI thread, so the adapter update is posted to it.
     * isAdded is checked only when the callback arrives, not when the post runs.
     */
    @Override
    public void onPlacesFromDownload(final List<TaxiPlace> list) {
        if (isAdded()) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    possiblePlacesAdapter.addAll(list);
                }
            });
        }
    }


    @Override
    public void onPlacesToDownload(List<TaxiPlace> list) {
    }

    /**
     * Can be called from any thread because the view work is posted. The dropdown is hidden before
     * the text is set, and the cursor is moved to the end of the new text.
     */
    private void setTextToAddress(final String text) {
        Log.d(TAG, text);
        Log.d("setTextToAddress", "isAdded() :" + isAdded() + " address != null " + (address != null));
        if (isAdded() && address != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideDropDown();
                    Log.d(TAG, text);
                    address.setText(text);
                    address.setSelection(address.getText().length());
                }
            });
        }
    }

    /**
     * Uses the window token of the currently focused view; when nothing has focus nothing is done.
     */
    public void hideSoftKeyboard() {
        if (act.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Fills the field with the chosen place's address, moves the map to it and closes the
     * keyboard. A null place is ignored, and a NullPointerException from the place's data is
     * logged instead of propagating.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TaxiPlace place = possiblePlacesAdapter.getPlace(i);
            if(place != null) {
                try {
                    address.setText(place.getAddress());
                    drawOnMap(place.getLatLng());
                    hideSoftKeyboard();
                }catch (NullPointerException e){
                    Log.e("PossiblePlacesAdapter",e.toString());
                }
            }
        }
    };

    /**
     * Each saved-address row shows either a "home/work address" label with the saved text and an
     * edit button, or an "add" label with the text and button hidden. A row is treated as saved
     * when its address string is non-null. The row click listeners are attached in both cases.
     */
    private void initHistoryView() {
        homeAddressRow.setOnClickListener(addressRowCL);
        workAddressRow.setOnClickListener(addressRowCL);
        Fonts.INSTANCE.setFontRobotoLight(homeAddress);
        editHomeAddress.setOnClickListener(editBtnCL);
        if (AppPreferences.INSTANCE.getHomeAddress() != null) {
            homeTv.setText(getResources().getString(R.string.home_address_taxi));
            homeAddress.setText(AppPreferences.INSTANCE.getHomeAddress());
            editHomeAddress.setVisibility(View.VISIBLE);
        } else {
            homeTv.setText(getResources().getString(R.string.add_home_address_taxi));
            homeAddress.setVisibility(View.GONE);
            editHomeAddress.setVisibility(View.GONE);
        }
        Fonts.INSTANCE.setFontRobotoLight(workAddress);
        editWorkAddress.setOnClickListener(editBtnCL);
        if (AppPreferences.INSTANCE.getWorkAddress() != null) {
            workTv.setText(getResources().getString(R.string.work_address_taxi));
            workAddress.setText(AppPreferences.INSTANCE.getWorkAddress());
            editWorkAddress.setVisibility(View.VISIBLE);
        } else {
            workTv.setText(getResources().getString(R.string.add_work_address_taxi));
            workAddress.setVisibility(View.GONE);
            editWorkAddress.setVisibility(View.GONE);
        }
        history.setOnClickListener(historyCL);
        clearBtn.setOnClickListener(clearCL);
    }

    /**
     * The camera listener is registered before setupGoogleMap makes the first move, so that move
     * is reverse geocoded too.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        this.map.setOnCameraChangeListener(this);
        setupGoogleMap();
    }

    private void hideHistoryContainer() {
        addressHistoryContainer.setVisibility(View.GONE);
        isAddressHistoryContainerVisible = false;
    }

    private void showHistoryContainer() {
        addressHistoryContainer.setVisibility(View.VISIBLE);
        isAddressHistoryContainerVisible = true;
    }

    /**
     * Sends the marker to the callback that matches arg. For example, arg "MAP ARG HOME ADDRESS"
     * with a marker at (55.75, 37.61) calls onHomeAddressSet with that point. With no marker, an
     * unknown arg or a missing listener nothing is sent, and the dialog is dismissed in every
     * case.
     */
    private View.OnClickListener okBtnCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (arg.equals("MAP ARG FIRST") && marker != null) {
                if (markerLocationFind != null) {
                    markerLocationFind.firstMarkerLocationFind(marker);
                }
            } else if (arg.equals("MAP ARG SECOND") && marker != null) {
                if (markerLocationFind != null) {
                    markerLocationFind.secondMarkerLocationFind(marker);
                }
            } else if (arg.equals("MAP ARG HOME ADDRESS") && marker != null) {
                if (onRegularAddressListener != null)
                    onRegularAddressListener.onHomeAddressSet(marker);
            } else if (arg.equals("MAP ARG WORK ADDRESS") && marker != null) {
                if (onRegularAddressListener != null)
                    onRegularAddressListener.onWorkAddressSet(marker);
            }
            getDialog().dismiss();
        }
    };

    /**
     * By EventBus naming, this runs on a background thread whenever a SetAdapterEvent is posted.
     * It restores the dropdown height to WRAP_CONTENT, undoing the zero height set by
     * hideDropDown, once the field and adapter both exist.
     */
    public void onEventBackgroundThread(SetAdapterEvent event) {
        if(address != null && possiblePlacesAdapter != null){
            address.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * A dropdown height of 0 keeps suggestions invisible even if the list opens. The height change
     * is posted because callers include the worker jobs. Before initPlaces has run, textWatcher is
     * null and nothing happens.
     */
    private void hideDropDown() {
        if (textWatcher != null) {
            textWatcher.setStatus(TaxiTextWatcher.DONT_SHOW);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (address != null) {
                        address.setDropDownHeight(0);
                    }
                }
            });
        }
    }

    /**
     * Clears the list selection and any composing text before emptying the field, so no pending
     * input method text survives the clear.
     */
    private View.OnClickListener clearCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            address.clearListSelection();
            address.clearComposingText();
            address.setText("");
        }
    };

    private View.OnClickListener historyCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAddressHistoryContainerVisible) {
                hideHistoryContainer();
            } else {
                showHistoryContainer();
            }
        }
    };
    /**
     * A row with saved text and both saved coordinates moves the map there; the coordinates are
     * stored as strings and must parse as doubles, or Double.parseDouble throws
     * NumberFormatException. Otherwise the click switches the mode to setting that address and
     * hides the history panel, so OK then reports through OnRegularAddressListener.
     */
    private View.OnClickListener addressRowCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.home_address_row:
                    if (AppPreferences.INSTANCE.getHomeAddress() != null && AppPreferences.INSTANCE.getHomeAddressLat() != null && AppPreferences.INSTANCE.getHomeAddressLng() != null) {
                        double lat = Double.parseDouble(AppPreferences.INSTANCE.getHomeAddressLat());
                        double lng = Double.parseDouble(AppPreferences.INSTANCE.getHomeAddressLng());
                        drawOnMap(new LatLng(lat, lng));
                    } else {
                        arg = "MAP ARG HOME ADDRESS";
                        hideHistoryContainer();
                    }
                    break;
                case R.id.work_address_row:
                    if (AppPreferences.INSTANCE.getWorkAddress() != null && AppPreferences.INSTANCE.getWorkAddressLat() != null && AppPreferences.INSTANCE.getWorkAddressLng() != null) {
                        double lat = Double.parseDouble(AppPreferences.INSTANCE.getWorkAddressLat());
                        double lng = Double.parseDouble(AppPreferences.INSTANCE.getWorkAddressLng());
                        drawOnMap(new LatLng(lat, lng));
                    } else {
                        arg = "MAP ARG WORK ADDRESS";
                        hideHistoryContainer();
                    }
                    break;
            }
        }
    };
    /**
     * Switches to address-setting mode whether or not an address is already saved, so pressing OK
     * afterwards replaces the saved one.
     */
    private View.OnClickListener editBtnCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit_home_address_btn:
                    arg = "MAP ARG HOME ADDRESS";
                    hideHistoryContainer();
                    break;
                case R.id.edit_work_address_btn:
                    arg = "MAP ARG WORK ADDRESS";
                    hideHistoryContainer();
                    break;
            }
        }
    };

    /**
     * Captures the camera position and geocoder when the job is created and runs on the single
     * executor thread. ADDRESS_POSITION is used both as the size to compare against and as the
     * index: a size other than 0 means at least one result, so element 0 exists.
     */
    private class CameraChangeRunnable implements Runnable {

        private CameraPosition mCameraPosition;
        private Geocoder mGeocoder;
        private int ADDRESS_POSITION = 0;

        public CameraChangeRunnable(CameraPosition cameraPosition, Geocoder geocoder) {
            this.mCameraPosition = cameraPosition;
            mGeocoder = geocoder;
        }

        @Override
        public void run() {
            List<Address> addresses;
            try {
                Log.d("CameraChangeRunnable ", " mGeocoder != null " + (mGeocoder != null) );
                addresses = mGeocoder.getFromLocation(mCameraPosition.target.latitude, mCameraPosition.target.longitude, 1);
                if(addresses != null && addresses.size() != ADDRESS_POSITION) {
                    Log.d(CameraChangeRunnable.class.getSimpleName(), addresses.toString());
                    // The dropdown is hidden before the text changes, so the programmatic text is
                    // not shown with stale suggestions.
                    hideDropDown();
                    String address = getAddress(addresses.get(ADDRESS_POSITION));
                    if(address == null) return;
                    setTextToAddress(address);
                }
            } catch (IOException e) {
                Log.e(CameraChangeRunnable.class.getSimpleName(), "Geocoder.getFromLocation " + e);
            }
        }
    }

    /**
     * Implemented by the target fragment; OK calls the first method when arg is "MAP ARG FIRST"
     * and the second when it is "MAP ARG SECOND".
     */
    public interface MarkerLocationFind {
        void firstMarkerLocationFind(LatLng latLng);

        void secondMarkerLocationFind(LatLng latLng);
    }

    /**
     * Implemented by the target fragment; OK calls these in the home-address and work-address
     * modes that the history rows and edit buttons select.
     */
    public interface OnRegularAddressListener{
        void onHomeAddressSet(LatLng latLng);

        void onWorkAddressSet(LatLng latLng);
    }

}
