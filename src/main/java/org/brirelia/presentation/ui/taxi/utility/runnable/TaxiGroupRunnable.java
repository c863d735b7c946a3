/*
 * Turns a server reply that lists taxi groups into list content and a local database copy. run
 * parses the JSON with AllTaxiGroupDeserializer on whatever thread executes it, sorts the rides so
 * the current user's own come first, and posts a task to uiHandler. That task fills
 * GroupTaxiAdapter, updates the count badge, resizes the list and then calls saveTaxiRide, which
 * parses the reply again and syncs each ride, its coordinates, city and passengers into the
 * ORMLite tables.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.adapter.GroupTaxiAdapter;
import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.json.AllTaxiGroupDeserializer;
import org.brirelia.presentation.ui.taxi.utility.AllGroupResponse;
import org.brirelia.presentation.ui.taxi.utility.Utility;

public class TaxiGroupRunnable implements Runnable {
    private Context context;
    private String userId;
    private JSONObject response;
    private GroupTaxiAdapter groupTaxiAdapter;
    private LinearLayout header;
    private Handler uiHandler;
    private ListView listView;
    private TextView groupCount;
    private ProgressBar progressBar;
    /**
     * Set by saveTaxiRide, first to the parsed rides and then to whatever saveTaxiRidesToDB
     * returns.
     */
    private Collection<TaxiRide> taxiRides;
    /**
     * A stored ride whose isSave equals this value is never deleted or replaced when fresh data
     * arrives.
     */
    private int DONT_SAVE = 1;


    public TaxiGroupRunnable(Context mContext, JSONObject mResponse, Handler groupHandler, ListView mallGroupListView,
                             TextView mGroupCount, LinearLayout mHeader, GroupTaxiAdapter mGroupTaxiAdapter, ProgressBar mProgressBar) {
        this.context = mContext;
        this.response = mResponse;
        this.uiHandler = groupHandler;
        this.listView = mallGroupListView;
        this.groupCount = mGroupCount;
        this.header = mHeader;
        this.groupTaxiAdapter = mGroupTaxiAdapter;
        this.progressBar = mProgressBar;
    }

    @Override
    public void run() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // AllGroupResponse is built by the registered AllTaxiGroupDeserializer, which receives the
        // Context, instead of by Gson's reflection.
        gsonBuilder.registerTypeAdapter(AllGroupResponse.class, new AllTaxiGroupDeserializer(context));
        Gson customGson = gsonBuilder.create();
        final AllGroupResponse allGroupResponse = customGson.fromJson(response.toString(),
                AllGroupResponse.class);
        final Collection<TaxiRide> taxiRides = allGroupResponse.getTaxiRides();
        // A null or empty ride list clears the adapter and shows "0" on the neutral badge, then
        // returns before any database write.
        if (taxiRides == null || taxiRides.size() == 0) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        groupTaxiAdapter.clear();
                        progressBar.setVisibility(View.GONE);
                        header.setVisibility(View.VISIBLE);
                        groupCount.setText("0");
                        groupCount.setBackgroundResource(R.drawable.rounded_text_view);
                    } catch (NullPointerException e) {
                        // A NullPointerException from a view or the adapter is logged, so the
                        // posted task ends without throwing on the handler's thread.
                        Log.e(TaxiGroupRunnable.class.getSimpleName(), e.toString());
                    }
                }
            });
            return;
        } else {
            // The cast requires getTaxiRides to return a List; sorting happens before posting, so
            // the UI task only copies the ordered rides into the adapter.
            Collections.sort((List<TaxiRide>) taxiRides, byOwner);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        groupTaxiAdapter.clear();
                        groupTaxiAdapter.addAll(taxiRides);
                        progressBar.setVisibility(View.GONE);
                        header.setVisibility(View.VISIBLE);
                        groupCount.setText("0");
                        if(taxiRides.size() == 0){
                            groupCount.setBackgroundResource(R.drawable.rounded_text_view);
                        }else {
                            groupCount.setBackgroundResource(R.drawable.rounded_text_view_green);
                        }
                        groupCount.setText(String.valueOf(taxiRides.size()));
                        Utility.setListViewHeightBasedOnChildren(listView, uiHandler);
                        // The database sync runs inside the posted task, after the adapter already
                        // shows the rides, so it executes on the handler's thread.
                        saveTaxiRide(response);
                    } catch (NullPointerException e) {
                        Log.e(TaxiGroupRunnable.class.getSimpleName(), e.toString());
                    }
                }
            });

        }
    }

    /**
     * Parses the reply a second time into a separate set of TaxiRide objects and passes them to
     * saveTaxiRidesToDB; a SQLException there is logged and leaves this.taxiRides holding the
     * parsed rides.
     */
    private void saveTaxiRide(JSONObject response) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(AllGroupResponse.class, new AllTaxiGroupDeserializer(context));
        Gson customGson = gsonBuilder.create();
        AllGroupResponse allGroupResponse = null;
        try {
            allGroupResponse = customGson.fromJson(response.toString(),
                    AllGroupResponse.class);
        } catch (Exception e) {
            Log.e("AllGroupResponse", "AllGroupResponse: " + e);
        }
        Collection<TaxiRide> taxiRides = this.taxiRides = allGroupResponse.getTaxiRides();
        try {
            this.taxiRides = saveTaxiRidesToDB(taxiRides);
        } catch (SQLException e) {
            Log.e(TaxiGroupRunnable.class.getSimpleName(), "Error write in the database");
        }
    }

    /**
     * Returns only rides that were already stored, not flagged DONT_SAVE, and rewritten; newly
     * inserted rides are created but left out of the result. An existing ride is replaced by
     * delete and create, so its city, coordinates and passengers are recreated too.
     */
    private Collection<TaxiRide> saveTaxiRidesToDB(Collection<TaxiRide> taxiRides) throws SQLException {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        Dao<Passenger, Integer> passengerDao = helper.getTaxiPassengerDao();
        Dao<TaxiRide, Long> taxiDao = helper.getTaxiRideDao();
        Dao<Coordinates, Long> coordinatesDao = helper.getCoordinatesDao();
        Dao<RideCity, Long> cityDao = helper.getCityDao();
        Collection<TaxiRide> taxiRideCollection = new ArrayList<>();
        for (TaxiRide taxiRide : taxiRides) {
            Coordinates coordinates = taxiRide.getCoordinates();
            RideCity city = taxiRide.getCity();
            // A city row whose id is taken while its ride is not yet stored is deleted first, so
            // the later cityDao.create for this ride meets no row with that id.
            if (cityDao.idExists(city.getI()) && !taxiDao.idExists(taxiRide.getId())){
                cityDao.delete(city);
            }
            ArrayList<Passenger> tempRidePassengers = (ArrayList<Passenger>) taxiRide.getPassengers();
            if (taxiDao.idExists(taxiRide.getId())) {
                QueryBuilder<TaxiRide, Long> queryBuilder = taxiDao.queryBuilder();
                queryBuilder.where().eq("id", taxiRide.getId());
                List<TaxiRide> resultSet = taxiDao.query(queryBuilder.prepare());
                if (!resultSet.isEmpty()) {
                    TaxiRide currentTaxiRideInDB = resultSet.get(0);
                    try {
                        if (currentTaxiRideInDB.getIsSave() != DONT_SAVE) {
                            taxiDao.delete(currentTaxiRideInDB);
                            if (cityDao.idExists(city.getI())) {
                                cityDao.delete(city);
                            }
                            coordinatesDao.delete(currentTaxiRideInDB.getCoordinates());
                            Collection<Passenger> pass = currentTaxiRideInDB.getPassengers();
                            for (Passenger localRidePassenger : pass) {
                                for (Passenger networkRidePassenger : tempRidePassengers) {
                                    // Passengers are matched by passenger id, and a match copies
                                    // the locally kept isRating and showLocation onto the incoming
                                    // passenger before the local row is deleted; e.g. a stored
                                    // showLocation of 1 survives a reply carrying 0.
                                    if (localRidePassenger.getPassengerId().equals(networkRidePassenger.getPassengerId())) {
                                        networkRidePassenger.setIsRating(localRidePassenger.isRating());
                                        networkRidePassenger.setShowLocation(localRidePassenger.getShowLocation());
                                    }
                                }
                                passengerDao.delete(localRidePassenger);
                            }
                        }

                        // isRideInfoSend always comes from the stored row, whether or not the ride
                        // is rewritten.
                        taxiRide.setIsRideInfoSend(currentTaxiRideInDB.getIsRideInfoSend());

                        if (currentTaxiRideInDB.getIsSave() != DONT_SAVE) {
                            taxiDao.create(taxiRide);
                            coordinatesDao.create(coordinates);
                            city.setTaxiRide(taxiRide);
                            cityDao.create(city);
                            taxiRideCollection.add(taxiRide);
                            // The freshly created ride gets an empty passengers foreign
                            // collection, and each passenger is linked to it through setTaxiRide
                            // before being created.
                            taxiDao.assignEmptyForeignCollection(taxiRide, "passengers");
                            for (Passenger ridePassenger : tempRidePassengers) {
                                ridePassenger.setTaxiRide(taxiRide);
                                passengerDao.create(ridePassenger);
                            }
                        }
                    } catch (SQLException e) {
                        Log.e("SQLException", e.toString());
                    }
                }
            } else {
                taxiDao.create(taxiRide);
                coordinatesDao.create(coordinates);
                city.setTaxiRide(taxiRide);
                cityDao.create(city);
                taxiDao.assignEmptyForeignCollection(taxiRide, "passengers");
                for (Passenger ridePassenger : tempRidePassengers) {
                    ridePassenger.setTaxiRide(taxiRide);
                    // New rides use createOrUpdate, so a passenger row that already exists under
                    // the same id is updated rather than inserted twice.
                    passengerDao.createOrUpdate(ridePassenger);
                }
            }
        }
        return taxiRideCollection;
    }

    // Rides owned by the current user come first.
    private Comparator byOwner = new Comparator<TaxiRide>() {
        @Override
        public int compare(TaxiRide taxiRide1, TaxiRide taxiRide2) {
            // Returns -1 when only the first ride is owned by the user, 1 when only the second is,
            // and 0 otherwise; owners [other, me, other] sort to [me, other, other], and
            // Collections.sort is stable, so rides keep the server's order within each group.
            return taxiRide1.getOwnerOnRide().equals(getUserId()) && !taxiRide2.getOwnerOnRide().equals(getUserId()) ? -1
                    : !taxiRide1.getOwnerOnRide().equals(getUserId()) && taxiRide2.getOwnerOnRide().equals(getUserId()) ? 1 : 0;
        }
    };

    /**
     * Reads the id from AppPreferences on first use and caches it; if the preference yields null,
     * it is read again on the next call.
     */
    private String getUserId() {
        if (userId == null)
            userId = AppPreferences.INSTANCE.getUserId();
        return userId;
    }
}
