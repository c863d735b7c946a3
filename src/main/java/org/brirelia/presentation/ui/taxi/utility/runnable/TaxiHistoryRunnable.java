/*
 * Parses a JSON ride-history response into taxi rides, merges them into the local ORMLite
 * database, sorts them and hands them to the history list. run deserializes the response through
 * the registered group deserializer and passes the rides to saveTaxiRidesToDB. It sorts the
 * returned collection with getComparatorDesc, then posts a task to the handler that refills the
 * adapter and stops the swipe-refresh indicator. The rides pass from the worker step to the posted
 * task through the taxiRides field. The parse-failure path also posts a stop of the refresh
 * indicator, so the spinner does not stay on after a bad response.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.collect.ComparisonChain;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.adapter.TaxiHistoryListAdapter;
import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.json.AllTaxiGroupDeserializer;
import org.brirelia.presentation.ui.taxi.utility.AllGroupResponse;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;

public class TaxiHistoryRunnable implements Runnable {
    private Context mContext;
    private JSONObject mResponse;
    private Handler mHandler;
    private TaxiHistoryListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * A stored ride whose isSave equals this value is frozen. It is neither deleted nor rewritten
     * from the server copy, and it is left out of the collection the save step returns.
     */
    private int DONT_SAVE = 1;
    /**
     * Puts rides with TAXI_STATUS_ACTIVE before all others. Two active rides, or two non-active
     * ones, compare equal so that the next comparator in the chain decides.
     */
    Comparator byState = new Comparator<TaxiRide>() {
        @Override
        public int compare(TaxiRide o1, TaxiRide o2) {
            if (o1.getStatus() == CallTaxiContract.TAXI_STATUS_ACTIVE && o2.getStatus() != CallTaxiContract.TAXI_STATUS_ACTIVE) {
                return -1;
            } else if (o1.getStatus() != CallTaxiContract.TAXI_STATUS_ACTIVE && o2.getStatus() == CallTaxiContract.TAXI_STATUS_ACTIVE) {
                return 1;
            }
            return 0;
        }
    };
    /**
     * Orders by getTime descending: a ride at time 200 sorts before one at time 100.
     */
    Comparator byTime = new Comparator<TaxiRide>() {
        @Override
        public int compare(TaxiRide o1, TaxiRide o2) {
            if (o1.getTime() > o2.getTime()) {
                return -1;
            } else if (o1.getTime() < o2.getTime()) {
                return 1;
            }
            return 0;
        }
    };
    /**
     * Kept as a field rather than a local because it is reassigned after parsing and then read
     * inside the anonymous runnable posted at the end, which could only capture an effectively
     * final local.
     */
    private Collection<TaxiRide> taxiRides;

    public TaxiHistoryRunnable(
            Context context,
            JSONObject response,
            Handler handler,
            TaxiHistoryListAdapter adapter,
            SwipeRefreshLayout swipeRefreshLayout
    ) {
        this.mContext = context;
        this.mResponse = response;
        this.mHandler = handler;
        this.mAdapter = adapter;
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void run() {
        GsonBuilder builder = new GsonBuilder();
        // The custom deserializer builds the AllGroupResponse, so Gson's default field mapping is
        // not used for that type.
        builder.registerTypeAdapter(AllGroupResponse.class, new AllTaxiGroupDeserializer(mContext));
        Gson mGson = builder.create();
        AllGroupResponse taxiHistory = null;

        // On any parse exception only the refresh indicator is stopped; the adapter keeps the rows
        // it already had.
        try {
            taxiHistory = mGson.fromJson(mResponse.toString(), AllGroupResponse.class);
        } catch (Exception e) {
            Log.e("AllGroupResponse", "AllGroupResponse: " + e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
            return;
        }

        taxiRides = taxiHistory.getTaxiRides();
        try {
            // The save step returns only the rides it actually wrote, so frozen rides drop out of
            // the displayed list. If it throws SQLException, taxiRides still holds the parsed
            // collection, and that is shown unsorted.
            taxiRides = saveTaxiRidesToDB(taxiRides);
            try {
                // The cast holds because saveTaxiRidesToDB builds an ArrayList. Collections.sort
                // may throw IllegalArgumentException when it detects an inconsistent comparator;
                // that is logged, and the list is shown in whatever order the sort left it.
                Collections.sort((List) taxiRides, getComparatorDesc());
            } catch (IllegalArgumentException e) {
                Log.e(TaxiHistoryRunnable.class.getSimpleName(), e.toString());
            }
        } catch (SQLException e) {
            Log.e(TaxiHistoryRunnable.class.getSimpleName(), "Error write in the database");
        }

        // Adapter and refresh-layout changes go through the handler, so they run on the handler's
        // thread rather than on the thread executing run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.clear();
                mAdapter.addAll(taxiRides);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Writes each incoming ride with its coordinates, city and passengers, replacing any stored
     * copy unless that copy is frozen, and returns the rides it wrote. For a stored ride, the old
     * ride row, city, coordinates and passengers are deleted first. The passengers' local isRating
     * and showLocation values and the ride's isRideInfoSend value carry over to the new objects.
     * An SQLException while replacing one stored ride is logged and only that ride is skipped. One
     * from the existence checks, the lookup query or writing a new ride ends the loop and reaches
     * the caller.
     */
    private Collection<TaxiRide> saveTaxiRidesToDB(Collection<TaxiRide> taxiRides) throws SQLException {

        DatabaseHelper helper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        Dao<Passenger, Integer> taxiPassengerDao = helper.getTaxiPassengerDao();
        Dao<TaxiRide, Long> taxiRideDao = helper.getTaxiRideDao();
        Dao<Coordinates, Long> coordinatesDao = helper.getCoordinatesDao();
        Dao<RideCity, Long> cityDao = helper.getCityDao();

        Collection<TaxiRide> allRidesToSave = new ArrayList<>();

        for (TaxiRide ride : taxiRides) {
            ArrayList<Passenger> passengers;
            Coordinates coordinates = ride.getCoordinates();
            RideCity city = ride.getCity();

            // When a city row with this id exists but the ride itself is new, the city row is
            // deleted, so the city create further down starts with no row of that id.
            if (cityDao.idExists(city.getI()) && !taxiRideDao.idExists(ride.getId())) {
                cityDao.delete(city);
            }

            passengers = (ArrayList<Passenger>) ride.getPassengers();

            // Known ride: the stored copy is loaded by id so its flags and passengers can be read
            // before it is replaced.
            if (taxiRideDao.idExists(ride.getId())) {
                QueryBuilder<TaxiRide, Long> queryBuilder = taxiRideDao.queryBuilder();
                queryBuilder.where().eq("id", ride.getId());
                PreparedQuery<TaxiRide> preparedQuery = queryBuilder.prepare();
                List<TaxiRide> ridesFromSql = taxiRideDao.query(preparedQuery);
                if (!ridesFromSql.isEmpty()) {
                    TaxiRide rideFromSql = ridesFromSql.get(0);
                    try {
                        // A frozen stored ride is left untouched here, and the matching check
                        // below keeps the incoming copy from being written.
                        if (rideFromSql.getIsSave() != DONT_SAVE) {
                            taxiRideDao.delete(rideFromSql);
                            if (cityDao.idExists(city.getI())) {
                                cityDao.delete(city);
                            }
                            coordinatesDao.delete(rideFromSql.getCoordinates());

                            // Matching is by passengerId. Any incoming passenger with the same id
                            // as a stored one takes over that stored passenger's isRating and
                            // showLocation values before the stored row is deleted. Incoming
                            // passengers with no stored match keep their parsed values.
                            for (Passenger passengerFromSql : rideFromSql.getPassengers()) {
                                for (Passenger passenger : passengers) {
                                    if(passengerFromSql.getPassengerId().equals(passenger.getPassengerId())){
                                        passenger.setIsRating(passengerFromSql.isRating());
                                        passenger.setShowLocation(passengerFromSql.getShowLocation());
                                    }
                                }
                                taxiPassengerDao.delete(passengerFromSql);
                            }
                        }

                        // The stored isRideInfoSend value replaces the parsed one, so this locally
                        // kept state survives the refresh.
                        ride.setIsRideInfoSend(rideFromSql.getIsRideInfoSend());
                        if (rideFromSql.getIsSave() != DONT_SAVE) {
                            taxiRideDao.create(ride);
                            // Coordinates are inserted as their own row after the ride, and the
                            // city is linked to the ride through setTaxiRide before it is
                            // inserted.
                            coordinatesDao.create(coordinates);

                            city.setTaxiRide(ride);
                            cityDao.create(city);

                            allRidesToSave.add(ride);

                            // An empty foreign collection is attached to the ride's passengers
                            // field. After that each passenger is pointed at the ride through
                            // setTaxiRide and inserted.
                            taxiRideDao.assignEmptyForeignCollection(ride, "passengers");
                            for (Passenger passenger : passengers) {
                                passenger.setTaxiRide(ride);
                                taxiPassengerDao.create(passenger);
                            }
                        }
                    } catch (SQLException e) {
                        Log.e("SQLException", e.toString());
                    }
                }
            } else {
                // New ride: inserted together with its coordinates and city. Passengers go through
                // createOrUpdate, so a passenger row that already exists with the same id is
                // updated instead of inserted.
                taxiRideDao.create(ride);
                coordinatesDao.create(coordinates);

                city.setTaxiRide(ride);
                cityDao.create(city);

                allRidesToSave.add(ride);

                taxiRideDao.assignEmptyForeignCollection(ride, "passengers");
                for (Passenger passenger : passengers) {

                    passenger.setTaxiRide(ride);
                    taxiPassengerDao.createOrUpdate(passenger);
                }
            }
        }
        return allRidesToSave;
    }

    /**
     * Combined order for the history list: active rides first, then newest first within each
     * group. Example: an active ride at time 100, a finished ride at 300 and a cancelled ride at
     * 200 sort as 100, 300, 200.
     */
    public Comparator<TaxiRide> getComparatorDesc() {
        return new Comparator<TaxiRide>() {
            @Override
            public int compare(TaxiRide ride1, TaxiRide ride2) {
                return ComparisonChain.start()
                        .compare(ride1, ride2, byState)
                        .compare(ride1, ride2, byTime)
                        .result();
            }
        };
    }
}
