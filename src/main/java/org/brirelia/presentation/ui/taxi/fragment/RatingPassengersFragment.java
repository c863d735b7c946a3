/*
 * Shows one stored taxi ride with its passengers and lets the user see taxi services for the
 * ride's city. onCreate reads the ride id from the arguments, loads the ride through the ORMLite
 * DAO and builds the passenger and taxi-service adapters. onCreateView fills the header texts,
 * attaches both adapters and sets up a city spinner holding the ride's city. Selecting that city
 * starts a Volley request through TaxiServiceUtil. Its success listener replaces the taxi-service
 * list, and its error listener shows the server's comment as a toast. If no ride is found, the
 * fragment removes itself instead of showing a view.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.adapter.CityAdapter;
import org.brirelia.presentation.ui.taxi.adapter.PassengersListAdapter;
import org.brirelia.presentation.ui.taxi.adapter.TaxiServicesListAdapter;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.entity.TaxiService;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.GeocoderUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RideStatusUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TaxiServiceUtil;

public class RatingPassengersFragment extends Fragment {
    /**
     * The simple class name, also used as the log tag.
     */
    public static final String FRAGMENT_TAG = RatingPassengersFragment.class.getSimpleName();

    private Unbinder unbinder;

    private Dao<TaxiRide, Long> dao;
    /**
     * The ride's passengers after passing through the TreeSet in onCreate; this stays null when no
     * ride was loaded.
     */
    private List rows; // this list will be used to populate the listView
    /**
     * The ride loaded in onCreate. It is null when the id matched no row or the query failed, and
     * onCreateView checks that before anything else.
     */
    private TaxiRide taxiRide;
    private PassengersListAdapter adapter;


    private DatabaseHelper helper;
    private ListView passengersList;
    private ListView taxiServiceListView;
    private ImageButton hideTaxiServicesListBtn;
    private TaxiServicesListAdapter taxiServicesListAdapter;
    /**
     * Entries for the city spinner, appended by addCitysToAdapter.
     */
    private List<String> city = new ArrayList<>();
    private Spinner citySpinner;

    @Override
    public void onCreate(Bundle savesInstanceState) {
        super.onCreate(savesInstanceState);

        // Reads the ride id under key "ID"; the arguments must have been set, as newInstance does,
        // or getArguments returns null here.
        long id = getArguments().getLong("ID");
        helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            dao = helper.getTaxiRideDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            // Filters on the id column; only the first returned row is used below.
            queryBuilder.where().eq("id", id);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            List<TaxiRide> taxiRides = dao.query(preparedQuery);
            // An empty or null result leaves taxiRide, adapter, taxiServicesListAdapter and rows
            // all null.
            if (taxiRides != null && taxiRides.size() != 0) {
                taxiRide = taxiRides.get(0);
                // The passenger adapter also receives the helper and DAO, along with the ride's
                // current status.
                adapter = new PassengersListAdapter(getActivity(), taxiRide, taxiRide.getStatus(), helper, dao);
                Collection<Passenger> passengerCollection = taxiRide.getPassengers();
                taxiServicesListAdapter = new TaxiServicesListAdapter(getActivity(), getChildFragmentManager(), taxiRide);
                taxiServicesListAdapter.setIsRideCreated(true);

                // Passengers are copied through a TreeSet ordered by passengerComparator, which
                // returns 0 only for equal passenger ids, and then into rows as a list for the
                // adapter.
                Set<Passenger> passengers = new TreeSet<>(passengerComparator);
                passengers.addAll(passengerCollection);
                rows = new ArrayList<>(passengers);
            }
        } catch (SQLException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no ride there is nothing to display, so the fragment removes itself and returns no
        // view, and no unbinder is created.
        if (taxiRide == null) {
            backFrom();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_rating_passengers, container, false);
        // ButterKnife.bind attaches the hide-button click handler; onDestroyView releases the
        // returned Unbinder.
        unbinder = ButterKnife.bind(this, view);
        passengersList = (ListView) view.findViewById(R.id.passengers_listView);

        // Prints the day without padding and a two-digit month, so 5 March becomes "5.03".
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("d.MM");
        FragmentActivity activity = getActivity();
        TextView addressFrom = (TextView) view.findViewById(R.id.place_from);
        Fonts.INSTANCE.setFontRobotoLight(addressFrom);
        addressFrom.setText(taxiRide.getAddressStringFrom());

        TextView addressTo = (TextView) view.findViewById(R.id.place_to);
        Fonts.INSTANCE.setFontRobotoLight(addressTo);
        addressTo.setText(taxiRide.getAddressStringTo());

        TextView time = (TextView) view.findViewById(R.id.time);
        Fonts.INSTANCE.setFontRobotoLight(time);
        // Keeps the first five characters of the stored time, so "14:30:00" shows as "14:30"; a
        // string shorter than five characters would make substring throw.
        time.setText(taxiRide.getTimeOfRide().substring(0, 5));

        TextView date = (TextView) view.findViewById(R.id.date);
        Fonts.INSTANCE.setFontRobotoLight(date);
        try {
            // If building or printing the date raises IllegalFieldValueException, the exception is
            // caught and the date text is left as the layout set it.
            date.setText(dtfOut.print(new DateTime(taxiRide.getDateOfRide())));
        } catch (IllegalFieldValueException e) {

        }
        TextView carIdentifier = (TextView) view.findViewById(R.id.car_identifier);
        Fonts.INSTANCE.setFontRobotoLight(carIdentifier);
        carIdentifier.setText(taxiRide.getCarIdentifier());

        TextView cost = (TextView) view.findViewById(R.id.cost);
        Fonts.INSTANCE.setFontRobotoRegular(cost, activity);
        cost.setText(taxiRide.getCost());

        TextView carStatus = (TextView) view.findViewById(R.id.car_status);
        Fonts.INSTANCE.setFontRobotoRegular(carStatus, activity);
        RideStatusUtil.setRideStatus(carStatus, taxiRide, activity);


        // rows and adapter are assigned in onCreate together with taxiRide, so both are non-null
        // once the null check above has passed.
        adapter.addAll(rows);
        passengersList.setAdapter(adapter);

        taxiServiceListView = (ListView) view.findViewById(R.id.taxi_services_list);
        taxiServiceListView.setAdapter(taxiServicesListAdapter);
        citySpinner = (Spinner) view.findViewById(R.id.taxi_city);
        // The spinner offers only the city of this ride, which addCitysToAdapter supplies.
        CityAdapter cityAdapter = new CityAdapter(getActivity());
        addCitysToAdapter();
        cityAdapter.addAll(city);
        citySpinner.setAdapter(cityAdapter);
        // Spinner normally reports its initial selection to this listener after layout, so the
        // taxi-service lookup starts when the view is first shown.
        citySpinner.setOnItemSelectedListener(citySpinnerCL);
        // ButterKnife only binds the click for this button; the fragment keeps its own reference
        // so the click handler can swap the icon.
        hideTaxiServicesListBtn = (ImageButton) view.findViewById(R.id.hide_taxi_services_btn);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when onCreateView returned early without binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void addCitysToAdapter() {
        city.add(taxiRide.getCity().getName());
    }

    @OnClick(R.id.hide_taxi_services_btn)
    public void hideTaxiServicesListBtnClick(View view) {
        // Toggles the service list: a visible list becomes GONE with a down-arrow icon, and any
        // other state becomes VISIBLE with an up-arrow icon.
        if (taxiServiceListView.getVisibility() == View.VISIBLE) {
            taxiServiceListView.setVisibility(View.GONE);
            hideTaxiServicesListBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
        } else {
            taxiServiceListView.setVisibility(View.VISIBLE);
            hideTaxiServicesListBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
        }
    }

    private void makeErrorMessageToast(String message) {
        try {
            // A NullPointerException raised while building or showing the toast is caught, and the
            // message is simply not shown.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {

        }
    }

    private String getAddressCityLatLon(double longitude, double latitude) {
        Geocoder geocoder = GeocoderUtil.getGeocoder(getActivity());
        List<Address> result = null;
        try {
            result = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null && !result.isEmpty()) {
            Address address = result.get(0);
            return address.getLocality();
        }
        return null;
    }

    private void backFrom() {
        // The removal is committed as a transaction on the activity's support fragment manager, so
        // it runs asynchronously rather than immediately.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    AdapterView.OnItemSelectedListener citySpinnerCL = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Passes the spinner's selected text as the city name together with the ride's city
            // id, the two listeners below and the service adapter.
            TaxiServiceUtil.getTaxiServicePhoneForCity((String) citySpinner.getSelectedItem(),
                    taxiRide.getCity().getId(),
                    getActivity(),
                    taxiForCitySuccessListener,
                    errorListener,
                    taxiServicesListAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private Response.Listener<JSONObject> taxiForCitySuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Logs the whole reply at error level.
            Log.e(FRAGMENT_TAG, "response : " + response);
            JSONArray collection = null;
            try {
                collection = response.getJSONArray("collection");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each element of "collection" is read into a TaxiService with Gson, and an element
            // that cannot be read is skipped while the rest are kept. A missing "collection"
            // leaves the list empty.
            List<TaxiService> taxiServices = new ArrayList<>();
            if (collection != null) {
                Gson gson = new Gson();
                for (int i = 0; i < collection.length(); i++) {
                    try {
                        taxiServices.add(gson.fromJson(collection.get(i).toString(), TaxiService.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The adapter contents are replaced rather than appended to, so an empty reply empties
            // the list.
            taxiServicesListAdapter.clear();
            taxiServicesListAdapter.addAll(taxiServices);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(FRAGMENT_TAG, "error : " + error.networkResponse);
            // Only replies that carry a body are examined. The body is parsed as JSON whose
            // "error" entry is itself parsed as a JSON object holding "comment".
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String str = null;
                try {
                    str = new String(error.networkResponse.data);
                    JSONObject e = new JSONObject(str);
                    JSONObject errorMap = new JSONObject(e.getString("error"));
                    // Statuses 400, 403, 404, 405 and 406 show the comment as a toast. Any other
                    // status shows nothing, and a body that is not in this shape only prints a
                    // stack trace.
                    switch (error.networkResponse.statusCode) {
                        case 400:
                            makeErrorMessageToast(errorMap.getString("comment"));
                            break;
                        case 404:
                            makeErrorMessageToast(errorMap.getString("comment"));
                            break;
                        case 403:
                            makeErrorMessageToast(errorMap.getString("comment"));
                            break;
                        case 405:
                            makeErrorMessageToast(errorMap.getString("comment"));
                            break;
                        case 406:
                            makeErrorMessageToast(errorMap.getString("comment"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Comparator<Passenger> passengerComparator = new Comparator<Passenger>() {
        @Override
        public int compare(Passenger lhs, Passenger rhs) {
            // Returns 0 when the passenger ids are equal and -1 otherwise; lhs must have a
            // non-null passenger id.
            return lhs.getPassengerId().equals(rhs.getPassengerId()) ? 0 : -1;
        }
    };

    /**
     * Attaches the bundle as the fragment's arguments; the bundle must carry the ride id under
     * "ID" for onCreate.
     */
    public static RatingPassengersFragment newInstance(Bundle bundle) {
        RatingPassengersFragment ratingPassengersFragment = new RatingPassengersFragment();
        ratingPassengersFragment.setArguments(bundle);
        return ratingPassengersFragment;
    }
}
