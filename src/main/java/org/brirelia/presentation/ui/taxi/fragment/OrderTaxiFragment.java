package org.brirelia.presentation.ui.taxi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.uber.sdk.android.rides.RideRequestButton;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.activity.OrderTaxiActivity;
import org.brirelia.presentation.ui.taxi.activity.TaxiServiceAuthorizationActivity;
import org.brirelia.presentation.ui.taxi.adapter.CityAdapter;
import org.brirelia.presentation.ui.taxi.adapter.TaxiServicesListAdapter;
import org.brirelia.presentation.ui.taxi.api.RoadRequest;
import org.brirelia.presentation.ui.taxi.api.TaxiRequestHelper;
import org.brirelia.presentation.ui.taxi.dialog.RidePricesDialog;
import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.PriceOfRide;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.entity.TaxiService;
import org.brirelia.presentation.ui.taxi.json.OrderTaxiSerializer;
import org.brirelia.presentation.ui.taxi.json.TaxiOrderOnlineSerializer;
import org.brirelia.presentation.ui.taxi.json.TaxiRideDeserializer;
import org.brirelia.presentation.ui.taxi.pojo.CarriesIdEvent;
import org.brirelia.presentation.ui.taxi.pojo.OrderTaxiOnlineEvent;
import org.brirelia.presentation.ui.taxi.pojo.RouteResponse;
import org.brirelia.presentation.ui.taxi.pojo.SwapPlacesEvent;
import org.brirelia.presentation.ui.taxi.utility.CalculateRideHolder;
import org.brirelia.presentation.ui.taxi.utility.TaxiRideHolder;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiApiContract;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TaxiServiceUtil;

/**
 * Second step of a ride (the route comes from {@link TaxiRideHolder}): the taxi services of the city
 * with the calculated price, ordering one of them online, or creating a group ride others can join.
 */
public class OrderTaxiFragment extends Fragment implements RidePricesDialog.OnPriceClickListener {

    public static final String FRAGMENT_TAG = OrderTaxiFragment.class.getSimpleName();
    /**
     * This must equal the value BaseTaxiFragment.callTaxi passes for a group ride. Any other
     * value, or no arguments, means a single ride.
     */
    private static final String GROUP_TAXI = "CALL GROUP TAXI";
    /**
     * The number has an optional leading plus, then 10 to 15 digits and nothing else. Spaces are
     * stripped first, so "+1 555 0100 200" becomes "+15550100200" (11 digits) and passes.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^[+]?[0-9]{10,15}$");

    ScrollView scrollView;
    RelativeLayout mapCotainer;
    ImageButton collapseMapBtn;
    CardView mapCardView;
    AutoCompleteTextView addressFrom;
    AutoCompleteTextView addressTo;
    EditText comment;
    TextView phoneNumber;
    TextView rideCost;
    ListView taxiServiceListView;
    RadioGroup radioGroup;
    Button createOrCalculateBtn;
    Spinner citySpinner;
    RadioGroup passengersRadioGroup;
    RideRequestButton requestButton;

    private TaxiRide taxiRide;
    private boolean isGroupRide;
    private boolean isTripPlan;
    private TaxiServicesListAdapter servicesAdapter;
    private CalculateRideHolder rideHolder;
    private List<Integer> carrierIds = new ArrayList<>();
    private MapView mapView;
    private Unbinder unbinder;
    /**
     * A single instance is used so the object registered in onStart is the one unregistered in
     * onStop.
     */
    private final EventBusEventListener mEventBusEventListener = new EventBusEventListener();

    public OrderTaxiFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ride comes through the static TaxiRideHolder, not the arguments, and can be null.
        taxiRide = TaxiRideHolder.getTaxiRide();
        Bundle args = getArguments();
        if (args != null) {
            isGroupRide = GROUP_TAXI.equals(args.getString(CallTaxiContract.CALL_INDIVIDUAL_TAXI));
            isTripPlan = args.getBoolean(CallTaxiContract.TRIP_PLAN, false);
        }
        // Nothing on this screen works without a ride, so the fragment removes itself.
        // commitAllowingStateLoss lets this run even after state was saved.
        if (taxiRide == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        servicesAdapter = new TaxiServicesListAdapter(getActivity(), getChildFragmentManager(), taxiRide);
        MapsInitializer.initialize(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_taxi, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The removal in onCreate is committed asynchronously, so the view can still be created.
        // Return it before any ride access.
        if (taxiRide == null) {
            return view;
        }
        addressFrom.setText(taxiRide.getAddressStringFrom());
        addressTo.setText(taxiRide.getAddressStringTo());
        if (ProfileUtil.getProfile() != null) {
            phoneNumber.setText(ProfileUtil.getProfile().getPhone());
        }
        requestButton.setVisibility(View.GONE);

        // Child 0 is the single ride and child 1 the group ride. The listener below uses the same
        // indices.
        if (radioGroup.getChildCount() > 1) {
            radioGroup.check(radioGroup.getChildAt(isGroupRide ? 1 : 0).getId());
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            isGroupRide = group.indexOfChild(group.findViewById(checkedId)) == 1;
            taxiRide.setIsGroupRide(isGroupRide ? 1 : 0);
            updateButton();
        });
        // A passenger count of N checks child N-1, capped at the last child. For example, 3
        // passengers with 4 buttons checks index 2. A count of 0 gives -1 and checks nothing.
        int countIndex = Math.min(taxiRide.getPassengerCount(), passengersRadioGroup.getChildCount()) - 1;
        if (countIndex >= 0) {
            passengersRadioGroup.check(passengersRadioGroup.getChildAt(countIndex).getId());
        }
        updateButton();

        taxiServiceListView.setAdapter(servicesAdapter);
        taxiServiceListView.setOnItemClickListener(serviceClickListener);

        CityAdapter cityAdapter = new CityAdapter(getActivity());
        // The spinner holds only the ride's own city. Its initial selection after layout calls
        // citySpinnerCL, which loads that city's taxi services.
        if (taxiRide.getCity() != null && taxiRide.getCity().getName() != null) {
            cityAdapter.add(taxiRide.getCity().getName());
        }
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(citySpinnerCL);

        collapseMapBtn.setOnClickListener(v -> {
            if (mapCardView.getVisibility() == View.VISIBLE) {
                mapCardView.setVisibility(View.GONE);
                collapseMapBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            } else {
                mapCardView.setVisibility(View.VISIBLE);
                collapseMapBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }
        });
        // The map is created in code after the views are bound, and it is destroyed in
        // onDestroyView.
        initMap();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered only while started, so events posted while stopped do not
        // reach this screen.
        EventBus.getDefault().register(mEventBusEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // MapView is a plain view, so its lifecycle calls must be forwarded by hand.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(mEventBusEventListener);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            // Nulling the field keeps onResume and onPause from touching a destroyed map until
            // initMap creates a new one.
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    /** Group ride: create it on the server. Single ride: calculate the price of every taxi service again. */
    void createOrCalculateClick() {
        // Spaces are removed before validation, and the stripped form is what goes onto the ride.
        String phone = phoneNumber.getText().toString().replace(" ", "");
        if (!PHONE_PATTERN.matcher(phone).matches()) {
            Toast.makeText(getActivity(), R.string.not_valid_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        fillRide(phone);
        if (isGroupRide) {
            // A group ride is serialized with OrderTaxiSerializer. An online order (see
            // orderOnline) uses TaxiOrderOnlineSerializer with the chosen service's id instead.
            Gson gson = new GsonBuilder().registerTypeAdapter(TaxiRide.class, new OrderTaxiSerializer(0)).create();
            TaxiRequestHelper.doOrderTaxiRequest(response -> onRideCreated(response, false), errorListener,
                    gson.toJson(taxiRide, TaxiRide.class), getActivity());
        } else {
            // For a single ride nothing is ordered here. A service is ordered through
            // OrderTaxiOnlineEvent.
            calculateCost();
        }
    }

    @Override
    public void onPriceClick(PriceOfRide.Price ridePriceByCost) {
        // A tariff picked in RidePricesDialog replaces the cost shown, stored on the ride and
        // given to the adapter.
        setCost(ridePriceByCost.getPrice());
    }

    private void updateButton() {
        createOrCalculateBtn.setText(isGroupRide ? R.string.create_the_ride : R.string.calculate);
    }

    private void fillRide(String phone) {
        taxiRide.setPhoneNumber(phone);
        servicesAdapter.setPhoneNumber(phone);
        taxiRide.setIsGroupRide(isGroupRide ? 1 : 0);
        // This is the index of the checked passenger button. With none checked it is -1, and the
        // ride keeps its previous count.
        int checked = passengersRadioGroup.indexOfChild(passengersRadioGroup.findViewById(passengersRadioGroup.getCheckedRadioButtonId()));
        if (checked >= 0) {
            taxiRide.setPassengerCount(checked + 1);
        }
    }

    private void setCost(String cost) {
        rideCost.setText(cost);
        taxiRide.setCost(cost);
        servicesAdapter.setTaxiRideCost(cost);
    }

    private void orderOnline(TaxiService service) {
        // Any service whose name contains "uber", in any case, opens authorization instead of
        // sending an order.
        if (service.getTaxiServiceName() != null && service.getTaxiServiceName().toLowerCase().contains("uber")) {
            Intent intent = new Intent(getActivity(), TaxiServiceAuthorizationActivity.class);
            intent.putExtra("UBER", "UBER");
            startActivity(intent);
            return;
        }
        String phone = phoneNumber.getText().toString().replace(" ", "");
        if (!PHONE_PATTERN.matcher(phone).matches()) {
            Toast.makeText(getActivity(), R.string.not_valid_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        fillRide(phone);
        taxiRide.setTaxiServiceName(service.getTaxiServiceName());
        Gson gson = new GsonBuilder().registerTypeAdapter(TaxiRide.class, new TaxiOrderOnlineSerializer(service.getId())).create();
        TaxiRequestHelper.doOrderTaxiRequest(response -> onRideCreated(response, true), errorListener,
                gson.toJson(taxiRide, TaxiRide.class), getActivity());
    }

    /** The server answers with the created ride: keep it and open its screen (or give it back to the trip plan). */
    private void onRideCreated(JSONObject response, boolean isOnline) {
        Activity activity = getActivity();
        // The answer can arrive after the fragment is detached. The ride is then neither saved nor
        // opened.
        if (activity == null) {
            return;
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(TaxiRide.class, new TaxiRideDeserializer(activity)).create();
        TaxiRide ride = gson.fromJson(response.toString(), TaxiRide.class);
        // Only online orders are marked ORDER_ONLINE. Group rides keep what the deserializer set.
        if (isOnline) {
            ride.setRideOrderType(CallTaxiContract.ORDER_ONLINE);
        }
        saveRide(ride);
        TaxiRideHolder.setTaxiRide(ride);

        // When started from a trip plan, the ride goes back to the caller as the activity result
        // instead of opening a new screen.
        if (isTripPlan) {
            Intent result = new Intent(activity.getIntent());
            result.putExtra(EventTripPlanFragment.Companion.getFROM_CHECKIN(), 1);
            // The id is sent as an int, unlike the long "ID" extra below, so the receiver must
            // read it with getIntExtra.
            result.putExtra("TAXI CHECK IN", (int) ride.getId());
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, OrderTaxiActivity.class);
            intent.putExtra("ID", ride.getId());
            startActivity(intent);
        }
    }

    private void saveRide(TaxiRide ride) {
        // Every getHelper is paired with releaseHelper in finally, so the helper's reference count
        // stays balanced even on SQL errors.
        DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            Dao<TaxiRide, Long> rideDao = helper.getTaxiRideDao();
            Dao<Coordinates, Long> coordinatesDao = helper.getCoordinatesDao();
            Dao<RideCity, Long> cityDao = helper.getCityDao();
            Dao<Passenger, Integer> passengerDao = helper.getTaxiPassengerDao();
            // The passengers are copied first because assignEmptyForeignCollection below replaces
            // the ride's collection.
            Collection<Passenger> passengers = ride.getPassengers() != null
                    ? new ArrayList<>(ride.getPassengers()) : new ArrayList<Passenger>();
            rideDao.createOrUpdate(ride);
            // Coordinates and city use create, not createOrUpdate, so each call inserts new rows.
            coordinatesDao.create(ride.getCoordinates());
            RideCity city = ride.getCity();
            // The city row refers back to the ride, so the ride is written first.
            city.setTaxiRide(ride);
            cityDao.create(city);
            // The ride gets an empty ORMLite collection, then each passenger is inserted with its
            // back reference.
            rideDao.assignEmptyForeignCollection(ride, "passengers");
            for (Passenger passenger : passengers) {
                passenger.setTaxiRide(ride);
                passengerDao.create(passenger);
            }
        } catch (SQLException e) {
            Log.e(FRAGMENT_TAG, "saveRide : " + e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** Prices of the ride for the taxi services of the city (REQUEST_TAXI_CALCULATE_COST_URL). */
    private void calculateCost() {
        // Prices need the city's carriers first. This runs again when taxiForCitySuccessListener
        // or CarriesIdEvent supplies them.
        if (carrierIds.isEmpty() || taxiRide.getCoordinates() == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("carriers", new JSONArray(carrierIds));
            body.put("from_lat", taxiRide.getCoordinates().getFromLat());
            body.put("from_lng", taxiRide.getCoordinates().getFromLng());
            body.put("to_lat", taxiRide.getCoordinates().getToLat());
            body.put("to_lng", taxiRide.getCoordinates().getToLng());
            body.put("passenger_count", taxiRide.getPassengerCount());
        } catch (JSONException e) {
            Log.e(FRAGMENT_TAG, "calculateCost : " + e);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, CallTaxiApiContract.REQUEST_TAXI_CALCULATE_COST_URL,
                body, response -> {
            try {
                // Only the "collection" array is read. Each entry maps to PriceOfRide through its
                // @SerializedName fields.
                List<PriceOfRide> prices = new Gson().fromJson(response.getJSONArray("collection").toString(),
                        new TypeToken<List<PriceOfRide>>() {
                        }.getType());
                // The new holder is what both the list rows and serviceClickListener read prices
                // from.
                rideHolder = new CalculateRideHolder(prices);
                servicesAdapter.setCalculateRideHolder(rideHolder);
            } catch (JSONException e) {
                Log.e(FRAGMENT_TAG, "calculate response : " + e);
            }
        }, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These are the same three headers as SetShowLocationRequest. The token is read
                // when Volley asks for them.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
                headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
                headers.put("APP-VERSION", "");
                return headers;
            }
        };
        RequestQueueUtil.addRequest(getActivity(), request);
    }

    private void initMap() {
        mapView = new MapView(getActivity());
        mapCotainer.addView(mapView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Passing null means no saved map state is restored.
        mapView.onCreate(null);
        mapView.getMapAsync(this::drawRoute);
    }

    private void drawRoute(final GoogleMap map) {
        Coordinates coordinates = taxiRide.getCoordinates();
        if (coordinates == null) {
            return;
        }
        final LatLng start = new LatLng(coordinates.getFromLat(), coordinates.getFromLng());
        final LatLng finish = new LatLng(coordinates.getToLat(), coordinates.getToLng());
        map.addMarker(new MarkerOptions().position(start));
        map.addMarker(new MarkerOptions().position(finish));
        RoadRequest request = new RoadRequest(start, finish, response -> {
            RouteResponse route = new Gson().fromJson(response.toString(), new RouteResponseType(this).getType());
            // When there is no route, for example with ZERO_RESULTS, only the two markers stay on
            // the map.
            if (route == null || route.routes == null || route.routes.isEmpty()) {
                return;
            }
            List<LatLng> points = PolyUtil.decode(route.getPoints());
            PolylineOptions line = new PolylineOptions().width(3).color(Color.RED).geodesic(false);
            // The bounds start with both markers, so the camera covers them even where the
            // polyline does not reach.
            LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(start).include(finish);
            for (LatLng point : points) {
                line.add(point);
                bounds.include(point);
            }
            map.addPolyline(line);
            // 35 is the padding in pixels between the bounds and the map edge.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 35));
        }, errorListener);
        RequestQueueUtil.addRequest(getActivity(), request);
    }

    private final AdapterView.OnItemClickListener serviceClickListener = (parent, view, position, id) -> {
        TaxiService service = servicesAdapter.getItem(position);
        // A click does nothing until prices exist and one matches this service's id.
        PriceOfRide price = rideHolder != null && service != null ? rideHolder.getPriceOfRide(service.getId()) : null;
        if (price == null) {
            return;
        }
        // For several tariffs, the user picks one in RidePricesDialog. The choice comes back
        // through onPriceClick via the target fragment.
        if (price.getPrices() != null && !price.getPrices().isEmpty()) {
            RidePricesDialog dialog = new RidePricesDialog();
            Bundle args = new Bundle();
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // list.
            args.putSerializable(CallTaxiContract.TAXI_NUMBER_KEY, new ArrayList<>(price.getPrices()));
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), RidePricesDialog.class.getSimpleName());
        } else {
            setCost(price.getPrice());
        }
    };

    private final AdapterView.OnItemSelectedListener citySpinnerCL = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Services are looked up by the ride city's id. The selected name is passed along with
            // it.
            TaxiServiceUtil.getTaxiServicePhoneForCity((String) citySpinner.getSelectedItem(),
                    taxiRide.getCity().getId(), getActivity(), taxiForCitySuccessListener, errorListener, servicesAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private final Response.Listener<JSONObject> taxiForCitySuccessListener = response -> {
        List<TaxiService> services = new ArrayList<>();
        try {
            JSONArray collection = response.getJSONArray("collection");
            Gson gson = new Gson();
            for (int i = 0; i < collection.length(); i++) {
                services.add(gson.fromJson(collection.get(i).toString(), TaxiService.class));
            }
        } catch (JSONException e) {
            Log.e(FRAGMENT_TAG, "taxiForCitySuccessListener : " + e);
        }
        // An empty or unparseable answer keeps the current list, carriers and prices.
        if (services.isEmpty() || getActivity() == null) {
            return;
        }
        // The services are stored under the ride's city name before the adapter is refilled.
        TaxiServiceUtil.saveTaxiServiceToDB(services, getActivity(), taxiRide.getCity().getName());
        servicesAdapter.clear();
        servicesAdapter.addAll(services);
        // The list is replaced, not appended, so only this city's services are priced.
        carrierIds = new ArrayList<>();
        for (TaxiService service : services) {
            carrierIds.add(service.getId());
        }
        calculateCost();
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(FRAGMENT_TAG, "error : " + error);
            // Only answers with a body are shown. The "error" value is parsed again as JSON, and
            // its "comment" is toasted.
            if (error.networkResponse != null && error.networkResponse.data != null && isAdded()) {
                try {
                    JSONObject body = new JSONObject(new String(error.networkResponse.data));
                    JSONObject clues = new JSONObject(body.getString("error"));
                    Toast.makeText(getActivity(), clues.getString("comment"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.e(FRAGMENT_TAG, "errorListener : " + e);
                }
            }
        }
    };

    public class EventBusEventListener {
        public void onEventMainThread(CarriesIdEvent event) {
            // The ids are copied so later changes to the event's list do not reach this fragment.
            carrierIds = new ArrayList<>(event.getCarrierIdList());
            calculateCost();
        }

        public void onEventMainThread(OrderTaxiOnlineEvent event) {
            orderOnline(event.getTaxiService());
        }

        public void onEventMainThread(SwapPlacesEvent event) {
            // The ride follows the swap made in BaseTaxiFragment.swapPlacesCL. Coordinates change
            // only when both new points are known.
            taxiRide.setAddressStringFrom(event.getFirstAddress());
            taxiRide.setAddressStringTo(event.getSecondAddress());
            Coordinates coordinates = taxiRide.getCoordinates();
            if (coordinates != null && event.getFirstLocation() != null && event.getSecondLocation() != null) {
                coordinates.setFromLat(event.getFirstLocation().latitude);
                coordinates.setFromLng(event.getFirstLocation().longitude);
                coordinates.setToLat(event.getSecondLocation().latitude);
                coordinates.setToLng(event.getSecondLocation().longitude);
                servicesAdapter.setCoordinates(coordinates);
            }
            if (addressFrom != null) {
                addressFrom.setText(event.getFirstAddress());
                addressTo.setText(event.getSecondAddress());
            }
            // The direction has changed, so prices are requested again.
            calculateCost();
        }
    }
}
