package org.brirelia.presentation.ui.taxi.api;

import android.util.Log;

import com.android.volley.Response;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.json.JSONObject;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;

/** Stores an accepted rating in the passenger's rank. */
public class RatingSuccessListener implements Response.Listener<JSONObject> {

    public static final int PLUS = 1;
    public static final int MINUS = -1;

    private final Passenger passenger;
    private final TaxiRide taxiRide;
    private final Dao<TaxiRide, Long> rideDao;
    private final DatabaseHelper helper;
    private final int type;

    public RatingSuccessListener(Passenger passenger, TaxiRide taxiRide, Dao<TaxiRide, Long> rideDao, DatabaseHelper helper, int type) {
        this.passenger = passenger;
        this.taxiRide = taxiRide;
        this.rideDao = rideDao;
        this.helper = helper;
        this.type = type;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (type == PLUS) {
            passenger.setRankPlus(passenger.getRankPlus() + 1);
        } else {
            passenger.setRankMinus(passenger.getRankMinus() + 1);
        }
        try {
            helper.getTaxiPassengerDao().update(passenger);
            rideDao.refresh(taxiRide);
        } catch (SQLException e) {
            Log.e(RatingSuccessListener.class.getSimpleName(), e.toString());
        }
    }
}
