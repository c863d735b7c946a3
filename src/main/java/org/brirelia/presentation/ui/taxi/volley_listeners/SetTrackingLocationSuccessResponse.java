/*
 * Volley success callback that writes the accepted location-sharing flag into the local passenger
 * table through ORMLite, so the stored row matches what the server acknowledged. The response body
 * itself is not read.
 */
package org.brirelia.presentation.ui.taxi.volley_listeners;

import android.content.Context;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

import org.json.JSONObject;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.entity.Passenger;

public class SetTrackingLocationSuccessResponse implements Response.Listener<JSONObject> {

    private Context context;
    private int passengerId;
    private short isShowLocation;

    public SetTrackingLocationSuccessResponse(int passengerId, Context context, short isShowLocation) {
        this.passengerId = passengerId;
        this.context = context;
        this.isShowLocation = isShowLocation;
    }

    @Override
    public void onResponse(JSONObject response) {
        // An SQLException from any of these steps leaves the row unchanged and is not passed on to
        // the caller.
        try {
            Dao<Passenger, Integer> passengerDao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getTaxiPassengerDao();
            UpdateBuilder<Passenger, Integer> updateBuilder = passengerDao.updateBuilder();
            // Targets the row whose id column equals the passenger id; if no row matches, update()
            // changes nothing.
            updateBuilder.where().eq("id", passengerId);
            updateBuilder.updateColumnValue("show_location", isShowLocation);
            updateBuilder.update();
        }
        catch (SQLException ex)
        {

        }
    }
}
