/*
 * Keeps the local taxi-service table filled. On a worker thread it counts the stored TaxiService
 * rows and calls taxiServiceRequest when there are fewer than 12 or the table cannot be read.
 * getSuccessListener builds a Volley listener that turns a JSON response's collection array into
 * TaxiService objects and saves them for one city through TaxiServiceUtil.
 */
package org.brirelia.presentation.ui.taxi.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.entity.TaxiService;
import org.brirelia.presentation.ui.taxi.utility.util.TaxiServiceUtil;

public class SavePhoneNumberService extends IntentService {

    private static final String NAME = SavePhoneNumberService.class.getSimpleName();

    public SavePhoneNumberService() {
        // IntentService needs a name for its worker thread; the class's simple name is used.
        super(NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Obtains the shared ORMLite helper; this getHelper is paired with the releaseHelper call
        // after the try block.
        final DatabaseHelper mDatabaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            List<TaxiService> taxiServices = mDatabaseHelper.getTaxiServiceDao().queryForAll();
            // Fewer than 12 stored services counts as incomplete: 11 rows trigger a request, 12 do
            // not.
            if (taxiServices.size() < 12) {
                taxiServiceRequest();
            }
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
            taxiServiceRequest();
        }
        OpenHelperManager.releaseHelper();
    }

    private void taxiServiceRequest() {
    }

    private Response.Listener<JSONObject> getSuccessListener(final String city) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(NAME, "response : " + response);
                JSONArray jsonArray = null;
                try {
                    // A missing or non-array collection key leaves jsonArray null, and then
                    // nothing is saved.
                    jsonArray = response.getJSONArray("collection");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<TaxiService> services = new ArrayList<>();
                if (jsonArray != null) {
                    TaxiService item;
                    Gson mGson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // Each element is parsed on its own; one that throws JSONException is
                            // skipped and the others still load.
                            item = mGson.fromJson(jsonArray.get(i).toString(), TaxiService.class);
                            services.add(item);
                            Log.e(NAME, jsonArray.get(i).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when the array is empty, passing an empty list along with the
                    // city.
                    TaxiServiceUtil.saveTaxiServiceToDB(services, SavePhoneNumberService.this, city);
                }
            }
        };
    }

}
