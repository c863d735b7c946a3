/*
 * Loads one group taxi ride from the server by the id passed in the arguments and shows its time,
 * date, route and cost. It then lets the user join the ride by giving a pickup address, a phone
 * number and a comment. Once the ride has arrived, populateView fills the bound views. The map
 * dialog callbacks and the suggestion clicks write picked points into the ride's Coordinates.
 * Separately, the first geocoded location fix fills the pickup field and starts the place
 * autocompleter. A successful join request stores the ride, its passengers and the user in the
 * local database and then notifies the host. mTaxiRide is the shared state and stays null until
 * the server response is parsed.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.PermissionRequestFragment;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.activity.OrderTaxiActivity;
import org.brirelia.presentation.ui.taxi.adapter.PossiblePlacesAdapter;
import org.brirelia.presentation.ui.taxi.api.TaxiJoinRequest;
import org.brirelia.presentation.ui.taxi.api.TaxiRequestHelper;
import org.brirelia.presentation.ui.taxi.dialog.MapDialogFragment;
import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.json.TaxiRideDeserializer;
import org.brirelia.presentation.ui.taxi.pojo.TaxiPlace;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.PlacesAutoCompleter;
import org.brirelia.presentation.ui.taxi.utility.TaxiTextWatcher;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

/**
 * The hosting activity must implement IJoinToGroupTaxi, because onAttach casts it unconditionally;
 * otherwise attaching throws ClassCastException.
 */
public class JoinToGroupTaxiFragment extends Fragment implements
        MapDialogFragment.MarkerLocationFind, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        PlacesAutoCompleter.OnPlacesDownloadListener,
        MapDialogFragment.OnRegularAddressListener {

    /**
     * Also used as the log tag by the join request listeners.
     */
    public static final String FRAGMENT_TAG = JoinToGroupTaxiFragment.class.getSimpleName();

    /**
     * Null until the ride response is parsed. The map and suggestion pickers edit its Coordinates
     * in place, and the success listener persists it.
     */
    private TaxiRide mTaxiRide;
    /**
     * Built only when online during onCreate; stays null otherwise, so onStart then never connects
     * and no location flow runs.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created lazily by getGeocoder and then reused, so a later language change does not affect
     * this instance.
     */
    private Geocoder mGeocoder;
    private FragmentActivity activity;
    private Unbinder unbinder;
    private PossiblePlacesAdapter possiblePlacesFromAdapter;
    private PossiblePlacesAdapter possiblePlacesToAdapter;
    /**
     * Stays null until the first location fix is geocoded, which is why onStop checks it.
     */
    private PlacesAutoCompleter placesAutoCompleter;
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while attached.
     */
    private IJoinToGroupTaxi joinToGroupTaxi;
    /**
     * Kept so onDestroyView can cancel a join that is still in flight.
     */
    private TaxiJoinRequest taxiJoinRequest;

    @BindView(R.id.time)TextView time;
    @BindView(R.id.date)TextView date;
    @BindView(R.id.place_from)TextView rideAddressFrom;
    @BindView(R.id.place_to)TextView rideAddressTo;
    @BindView(R.id.cost)TextView cost;

    @BindView(R.id.phone_number)
    TextView phoneNumber;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.address_from_where)
    AutoCompleteTextView addressFrom;
    @BindView(R.id.address_to_where)
    AutoCompleteTextView addressTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        setUpTitle();

        // Bundle.getLong returns 0 when "ID" is absent, so a missing argument silently requests
        // ride 0.
        long taxiRideId = getArguments().getLong("ID");
        // The adapters are created before onCreateView runs, so the view setup can attach them to
        // the autocomplete fields.
        possiblePlacesFromAdapter = new PossiblePlacesAdapter(activity);
        possiblePlacesToAdapter = new PossiblePlacesAdapter(activity);

        initLocationServices();
        RequestQueue requestQueue = RequestQueueUtil.getQueue(activity);
        // Offline, no request is made and mTaxiRide stays null. The join and map buttons then do
        // nothing beyond the missing-fields toast.
        if(OnlineUtil.isOnline()) {
            TaxiRequestHelper.doGetGroupByIdTaxiRequest(resp -> {
                // The response can arrive after the view is destroyed; populateView writes to
                // bound views, so it is skipped then.
                if (getView() == null) return;

                Log.e(JoinToGroupTaxiFragment.class.getSimpleName(), "response : " + resp);
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(TaxiRide.class, new TaxiRideDeserializer(getContext()));
                Gson gson = gsonBuilder.create();
                // The response JSON is re-serialized to text and parsed through the custom
                // TaxiRideDeserializer registered just above.
                mTaxiRide = gson.fromJson(resp.toString(), new TypeToken<TaxiRide>(){}.getType());
                populateView();
            }, err -> {

                // Failures are only logged, and the ride stays unloaded.
                Log.e(JoinToGroupTaxiFragment.class.getSimpleName(), "error : " + err.networkResponse);
                err.printStackTrace();
            }, String.valueOf(taxiRideId),requestQueue);

        }
    }

    /**
     * The title changes only when hosted by OrderTaxiActivity and that activity has a support
     * action bar.
     */
    private void setUpTitle() {
        if(activity instanceof OrderTaxiActivity) {
            OrderTaxiActivity orderTaxiActivity = (OrderTaxiActivity) activity;
            ActionBar mActionBar = orderTaxiActivity.getSupportActionBar();
            if(mActionBar != null) {
                mActionBar.setTitle(R.string.join_to_ride);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_joun_to_group_taxi, container, false);

        // The binding is released in onDestroyView; bound views must not be touched after that.
        unbinder = ButterKnife.bind(this, view);

        Fonts.INSTANCE.setFontRobotoLight(time);
        Fonts.INSTANCE.setFontRobotoLight(date);
        Fonts.INSTANCE.setFontRobotoLight(rideAddressFrom);
        Fonts.INSTANCE.setFontRobotoLight(rideAddressTo);

        Fonts.INSTANCE.setFontRobotoLight(addressFrom);
        addressFrom.setAdapter(possiblePlacesFromAdapter);
        addressFrom.setOnItemClickListener(fromOnItemClickListener);

        Fonts.INSTANCE.setFontRobotoLight(addressTo);
        addressTo.setAdapter(possiblePlacesToAdapter);
        addressTo.setOnItemClickListener(toOnItemClickListener);

        Fonts.INSTANCE.setFontRobotoLight(comment);
        // Pressing Done on the comment or phone field only hides the keyboard (see editListener).
        comment.setOnEditorActionListener(editListener);

        Fonts.INSTANCE.setFontRobotoLight(phoneNumber);
        // Prefilled from the stored profile so the user normally only edits it.
        phoneNumber.setText(ProfileUtil.getProfile().getPhone());
        phoneNumber.setOnEditorActionListener(editListener);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        joinToGroupTaxi = (IJoinToGroupTaxi) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting leads to onConnected, which starts the location updates.
        if(mGoogleApiClient != null && OnlineUtil.isOnline()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disconnecting also stops any location updates still registered with this client.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if(placesAutoCompleter != null) {
            placesAutoCompleter.onStop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        joinToGroupTaxi = null;
    }

    private void populateView() {

        // Shows the first five characters of the time, e.g. "14:30:00" becomes "14:30". A string
        // shorter than five characters throws.
        time.setText(mTaxiRide.getTimeOfRide().substring(0,5));
        // With pattern "d.MM", 5 March shows as "5.03", with the day unpadded and the month
        // padded.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("d.MM");
        DateTime dt = new DateTime(mTaxiRide.getDateOfRide());
        date.setText(fmt.print(dt));

        rideAddressFrom.setText(mTaxiRide.getAddressStringFrom());
        rideAddressTo.setText(mTaxiRide.getAddressStringTo());
        // The destination field is prefilled with the ride's destination, while the pickup field
        // is left for the user or the location fix.
        addressTo.setText(mTaxiRide.getAddressStringTo());

        cost.setText(mTaxiRide.getCost());
    }

    @OnClick(R.id.join_to_group_order_taxi_btn)
    public void joinToGroupTaxiBtnCL(View view) {

        // getAllParams has three outcomes: null means fields are missing, an empty map means the
        // phone is invalid, and a filled map is sent.
        Map<String,String> data = getAllParams();
        if(data != null) {
            if(data.isEmpty()) {
                makeNotValidPhoneToast();
            } else {
                // A fresh Volley queue is created for each click here, unlike the shared queue
                // used for loading the ride.
                RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

                taxiJoinRequest = new TaxiJoinRequest(data.get("id"), data.get("phone_number"),
                        data.get("from_address"), data.get("comment"),
                        taxiJoinGroupSuccessListener,
                        taxiJoinGroupErrorListener);
                // The request is stored in a field before being queued so onDestroyView can cancel
                // it.
                requestQueue.add(taxiJoinRequest);
            }
        } else {
            makeNotAllFieldsAreEnteredToast();
        }
    }

    /**
     * Returns null when the ride is not loaded, the phone is empty, or the phone is valid but the
     * pickup address is empty. Returns an empty map when the phone fails validation. E.g. phone
     * "0501234567" with address "Main st" gives id, phone_number, from_address and comment, while
     * phone "123" gives an empty map.
     */
    private Map<String, String> getAllParams() {
        if(mTaxiRide == null) return null;

        Map<String,String> data = new HashMap<>();
        String fromAddress = addressFrom.getText().toString();
        String number = phoneNumber.getText().toString();

        if(number != null && !number.isEmpty()) {
            if(validCellPhone(number)) {
                data.put("id", String.valueOf(mTaxiRide.getId()));
                data.put("phone_number", number);

                if (fromAddress != null  && !fromAddress.isEmpty()) {
                    data.put("from_address",fromAddress);
                    data.put("comment",comment.getText().toString());
                } else {
                    return null;
                }
            }
            return data;
        } else {
            return null;
        }
    }

    /**
     * Runs on a successful join. It shows a toast, leaves the screen, then writes the ride, its
     * passengers and the user as a passenger to the ORMLite database before notifying the host.
     */
    private Response.Listener<JSONObject> taxiJoinGroupSuccessListener =  new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            Log.e(FRAGMENT_TAG, "response : " + response);
            Toast.makeText(activity, R.string.you_have_joined, Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();

            // The helper is obtained for this response only and released at the end; the catch
            // does not rethrow, so an SQLException still reaches the release.
            DatabaseHelper helper = OpenHelperManager.getHelper(activity,
                    DatabaseHelper.class);
            Profile profile = ProfileUtil.getProfile();
            try {
                Collection<Passenger> passengers = mTaxiRide.getPassengers();

                Dao taxiRideDao = helper.getTaxiRideDao();
                Dao<Passenger, Integer> taxiPassengerDao = helper.getTaxiPassengerDao();
                Dao<Coordinates, Long> coordinatesDao = helper.getCoordinatesDao();
                taxiRideDao.getEmptyForeignCollection("passengers");

                Coordinates coordinates = mTaxiRide.getCoordinates();
                // The coordinates row is created before the ride row. createOrUpdate lets a ride
                // already stored locally be updated rather than inserted twice.
                coordinatesDao.create(coordinates);
                taxiRideDao.createOrUpdate(mTaxiRide);

                if(passengers != null && !passengers.isEmpty()) {
                    for(Passenger p : passengers) {
                        // Each passenger is linked back to the ride before insertion so its
                        // foreign reference points at the stored ride.
                        p.setTaxiRide(mTaxiRide);
                        taxiPassengerDao.create(p);
                    }
                }

                // The current user is stored as a non-owner passenger with the pickup address and
                // comment just submitted.
                Passenger myPassenger = new Passenger();
                myPassenger.setTaxiRide(mTaxiRide);
                myPassenger.setFirstName(profile.getFirstName());
                myPassenger.setLastName(profile.getLastName());
                myPassenger.setAvatarIcon(profile.getAvatarUrl());
                myPassenger.setPassengerId(profile.getId());
                myPassenger.setPhoneNumber(profile.getPhone());
                myPassenger.setIsOwnerOnRide(0);
                myPassenger.setFromAddress(addressFrom.getText().toString());
                myPassenger.setComment(comment.getText().toString());
                taxiPassengerDao.create(myPassenger);
                // The host is notified only if all database writes succeeded; an SQLException
                // skips this call.
                joinToGroupTaxi.joinToGroupTaxiBtnClicked(mTaxiRide.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            OpenHelperManager.releaseHelper();
        }
    };

    /**
     * Reads the error body as JSON whose "error" value holds a second JSON object. Its "comment"
     * is toasted for 400, 403 and 404. getString returns an object's text, so a nested object and
     * a JSON string both parse. Other codes and unparsable bodies are only logged.
     */
    private Response.ErrorListener taxiJoinGroupErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(FRAGMENT_TAG, "error : " + error.networkResponse);
            if(error.networkResponse != null && error.networkResponse.data != null) {
                try {
                    String errorBody = new String(error.networkResponse.data);
                    JSONObject errorBodyJSON = new JSONObject(errorBody);
                    JSONObject errorJSON = new JSONObject(errorBodyJSON.getString("error"));
                    switch (error.networkResponse.statusCode) {
                        case 400: //bad request
                            makeErrorMessageToast(errorJSON.getString("comment"));
                            break;
                        case 403: //forbidden
                            makeErrorMessageToast(errorJSON.getString("comment"));
                            break;
                        case 404: //not found
                            makeErrorMessageToast(errorJSON.getString("comment"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            error.printStackTrace();
        }
    };

    /**
     * Stores the picked suggestion as the pickup coordinates, then replaces the typed text with
     * the reverse-geocoded address. If geocoding yields nothing, the text is set to null, which
     * shows an empty field.
     */
    AdapterView.OnItemClickListener fromOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            TaxiPlace pl = possiblePlacesFromAdapter.getPlace(position);
            if(pl != null) {
                Coordinates c = mTaxiRide.getCoordinates();
                c.setFromLng(pl.getLatLng().longitude);
                c.setFromLat(pl.getLatLng().latitude);
                mTaxiRide.setCoordinates(c);

                // Longitude is passed first to match the parameter order of getAddressFromLatLon.
                String address = getAddressFromLatLon(pl.getLatLng().longitude,
                        pl.getLatLng().latitude);
                addressFrom.setText(address);
            }
        }
    };

    /**
     * Same flow as the pickup listener, but it writes the destination coordinates and the
     * destination field.
     */
    AdapterView.OnItemClickListener toOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            TaxiPlace pl = possiblePlacesToAdapter.getPlace(position);
            if(pl != null) {
                Coordinates c = mTaxiRide.getCoordinates();
                c.setToLng(pl.getLatLng().longitude);
                c.setToLat(pl.getLatLng().latitude);
                mTaxiRide.setCoordinates(c);

                String address = getAddressFromLatLon(pl.getLatLng().longitude,
                        pl.getLatLng().latitude);
                addressTo.setText(address);
            }
        }
    };

    /**
     * Consumes only the Done action; returning false for other actions leaves their default
     * handling in place.
     */
    private TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    };

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Without fine-location permission, no updates are requested on this connection; the
        // permission fragment is shown instead, and updates start only on a later connection that
        // finds the permission granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            startPermissionFragment(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    createLocationRequest(),
                    this);
        }
    }

    /**
     * Reverse-geocodes each fix to a single address. The first fix that yields one fills the
     * pickup field with a trailing space, starts autocompletion around that point and unregisters
     * the updates. A fix whose geocoding fails leaves updates running, so the next fix retries.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng l;
        if(location != null) {
            List<Address> addressList = null;
            try {
                addressList = getGeocoder().getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                Log.e(JoinToGroupTaxiFragment.class.getSimpleName() + " setLastKnowAddress", "");
            }

            if (addressList != null && addressList.size() != 0) {

                Address address = addressList.get(0);
                l = new LatLng(address.getLatitude(), address.getLongitude());
                addressFrom.setText(String.format("%s ", address.getAddressLine(0)));
                init(l);
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    /**
     * The autocompleter may call back off the main thread, so adapter changes are posted to the UI
     * thread.
     */
    @Override
    public void onPlacesFromDownload(final List<TaxiPlace> placesList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                possiblePlacesFromAdapter.addAll(placesList);
            }
        });
    }

    /**
     * Same as the pickup callback, but it feeds the destination suggestions.
     */
    @Override
    public void onPlacesToDownload(final List<TaxiPlace> placesList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                possiblePlacesToAdapter.addAll(placesList);
            }
        });
    }

    private void makeErrorMessageToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * This message is a fixed English string rather than a string resource.
     */
    private void makeNotAllFieldsAreEnteredToast() {
        Toast.makeText(activity, "Sorry, not all fields are entered", Toast.LENGTH_SHORT).show();
    }

    private void makeNotValidPhoneToast() {
        Toast.makeText(activity, getResources().getString(R.string.not_valid_phone_number), Toast.LENGTH_SHORT).show();
    }

    /**
     * Map dialog callback that writes the chosen point as the ride's pickup coordinates and shows
     * its address in the pickup field.
     */
    @Override
    public void firstMarkerLocationFind(@Nullable LatLng location) {

        Coordinates coordinates = mTaxiRide.getCoordinates();
        coordinates.setFromLng(location.longitude);
        coordinates.setFromLat(location.latitude);
        mTaxiRide.setCoordinates(coordinates);

        String address = getAddressFromLatLon(location.longitude, location.latitude);

        addressFrom.setText(address);
    }

    /**
     * Home address events from the map dialog are ignored by this screen.
     */
    @Override
    public void onHomeAddressSet(LatLng location) {

    }

    /**
     * Work address events are likewise ignored.
     */
    @Override
    public void onWorkAddressSet(LatLng location) {

    }

    /**
     * Map dialog callback that sets the destination coordinates and the destination field.
     */
    @Override
    public void secondMarkerLocationFind(LatLng location) {

        Coordinates coordinates = mTaxiRide.getCoordinates();
        coordinates.setToLng(location.longitude);
        coordinates.setToLat(location.latitude);
        mTaxiRide.setCoordinates(coordinates);

        String address = getAddressFromLatLon(location.longitude, location.latitude);
        addressTo.setText(address);

    }

    /**
     * Opens the map only when online and the ride is loaded. The arguments name the marker to
     * place and the ride's city.
     */
    @OnClick(R.id.btnFirstLocation)
    public void btnFirstLocationCL(View v) {
        if(OnlineUtil.isOnline()) {
            if (mTaxiRide != null) {
                Bundle arguments = new Bundle();
                arguments.putString("MAP ARG KEY", "MAP ARG FIRST");
                arguments.putString("MAP CITY KEY", mTaxiRide.getCity().getName());
                startMapDialog(arguments);
            }
        }
    }

    /**
     * Same as the first button, but it asks the dialog for the second marker.
     */
    @OnClick(R.id.btnSecondLocation)
    public void btnSecondLocationCL(View view) {
        if(OnlineUtil.isOnline()) {
            if (mTaxiRide != null) {
                Bundle arguments = new Bundle();
                arguments.putString("MAP ARG KEY", "MAP ARG SECOND");
                arguments.putString("MAP CITY KEY", mTaxiRide.getCity().getName());
                startMapDialog(arguments);
            }
        }
    }

    /**
     * When the preferred language is "ua" in any case, it builds Locale("UK","UA"), which Locale
     * normalises to language "uk"; otherwise the device locale is used.
     */
    public Geocoder getGeocoder() {
        if(mGeocoder == null) {
            String language = AppPreferences.INSTANCE.getUserPrefLanguage().toUpperCase();
            if(language.equals("UA")) {
                Locale iniLoc = new Locale("UK", language);
                mGeocoder = new Geocoder(getActivity(), iniLoc);
            } else {
                mGeocoder = new Geocoder(getActivity());
            }

            Log.d("getGeoCoder", mGeocoder.toString());
        }
        return mGeocoder;
    }

    /**
     * The tag lookup prevents a second dialog while one is showing; in that case the new arguments
     * are dropped.
     */
    private void startMapDialog(Bundle arguments) {

        FragmentManager fragmentManager = getChildFragmentManager();

        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(MapDialogFragment.TAG);

        if(fragment == null) {
            fragment = new MapDialogFragment();
            fragment.setArguments(arguments);
            // The target fragment lets the dialog deliver the marker and address callbacks back to
            // this fragment.
            fragment.setTargetFragment(this,0);

            fragment.show(fragmentManager, MapDialogFragment.TAG);
        }
    }

    /**
     * Takes longitude before latitude and swaps them for Geocoder. Returns the first address line,
     * or null on an I/O failure or when there is no match.
     */
    private String getAddressFromLatLon(double lng, double lat) {

        List<Address> addresses = null;
        try {
            addresses = getGeocoder().getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(addresses != null && !addresses.isEmpty()) {
            return String.format("%s", addresses.get(0).getAddressLine(0));
        } else {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (taxiJoinRequest != null) {
            // Volley does not deliver responses for a cancelled request, so the success listener
            // will not touch unbound views.
            taxiJoinRequest.cancel();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Spaces are first turned into '+', then the number must be an optional leading '+' plus 10 to
     * 15 digits. "+380501234567" passes, and a leading space in " 0501234567" becomes
     * "+0501234567" and passes. "050 123 4567" becomes "050+123+4567" and fails.
     */
    public boolean validCellPhone(String number)
    {
        number = number.replace(" ","+");
        Pattern pattern = Pattern.compile("^[+]?[0-9]{10,15}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    /**
     * Builds the client only when online; onStart connects it later.
     */
    private void initLocationServices() {
        if(OnlineUtil.isOnline()) {
            mGoogleApiClient = new GoogleApiClient.Builder(this.activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGeocoder = getGeocoder();

        }
    }

    /**
     * Zero intervals with high accuracy ask for fixes as fast as the provider delivers them;
     * onLocationChanged stops them after the first usable one.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * One autocompleter, centred on the geocoded fix, serves both fields, and its results return
     * through this fragment's download callbacks.
     */
    private void init(LatLng location) {
        placesAutoCompleter = new PlacesAutoCompleter(this.activity, location, this);
        placesAutoCompleter.init();

        TaxiTextWatcher textWatcherFrom = new TaxiTextWatcher(0);
        TaxiTextWatcher textWatcherTo = new TaxiTextWatcher(1);

        textWatcherFrom.setPlacesAutoCompleter(placesAutoCompleter);
        addressFrom.addTextChangedListener(textWatcherFrom);

        textWatcherTo.setPlacesAutoCompleter(placesAutoCompleter);
        addressTo.addTextChangedListener(textWatcherTo);

    }

    private void startPermissionFragment(String permission) {
        PermissionRequestFragment permissionRequestFragment = new PermissionRequestFragment();
        Bundle arguments = new Bundle();
        arguments.putString("PERMISSION NAME",permission);
        permissionRequestFragment.setArguments(arguments);
        // Request code 11 with this fragment as target lets the permission fragment report back
        // here.
        permissionRequestFragment.setTargetFragment(this, 11);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added into the list_fragment_container view of this layout through the
        // child fragment manager.
        fragmentTransaction.add(R.id.list_fragment_container,
                permissionRequestFragment, PermissionRequestFragment.Companion.getTAG());
        fragmentTransaction.commit();
    }

    /**
     * Implemented by the host activity, which receives the ride id after a successful join and
     * local save.
     */
    public interface IJoinToGroupTaxi {
        void joinToGroupTaxiBtnClicked(long id);
    }
}
