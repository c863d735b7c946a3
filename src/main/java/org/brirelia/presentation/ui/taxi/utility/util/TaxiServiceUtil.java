/*
 * Looks up taxi services for a city, caching them in an ORMLite table and seeding that table from
 * bundled asset SQLite databases. initTaxiServiceDb fills the table once in the background by
 * joining city, phone and service rows. saveTaxiServiceToDB upserts services fetched elsewhere.
 * getTaxiServicePhoneForCity reads the table for one city and either fills the adapter or falls
 * back to a network request. The asset databases are chosen through the static AssetDBHelper, so
 * each setDbName call must come before the openDatabase that should use it.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.adapter.TaxiServicesListAdapter;
import org.brirelia.presentation.ui.taxi.api.TaxiInCityRequest;
import org.brirelia.presentation.ui.taxi.entity.AssetDBHelper;
import org.brirelia.presentation.ui.taxi.entity.TaxiService;
import org.brirelia.presentation.ui.taxi.pojo.CarriesIdEvent;

public class TaxiServiceUtil {

    /**
     * Column names used both in ORMLite where clauses and in raw cursor lookups on the asset
     * databases.
     */
    private static final String PHONE_NUMBER = "phone_number";
    private static final String CITY_ID = "city_id";
    private static final String NAME = "name";
    private static final String CITY = "city";

    /**
     * Resolves the city name from the argument, else from the saved current city, and does nothing
     * if both are null. It maps that name to an id through the city asset database, then queries
     * the local table by that id, and by lower-case name if the id finds nothing. Any hits replace
     * the adapter's contents and their ids are posted as a CarriesIdEvent; with no hits the
     * request goes to the network with the given listeners.
     */
    public static void getTaxiServicePhoneForCity(String city, long cityId, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener error, final TaxiServicesListAdapter servicesPhoneAdapter) {
        List<TaxiService> services = null;
        try {
            Dao<TaxiService, Integer> taxiServiceDao = OpenHelperManager
                    .getHelper(context, DatabaseHelper.class)
                    .getTaxiServiceDao();

            QueryBuilder<TaxiService, Integer> queryBuilder = taxiServiceDao.queryBuilder();
            List<TaxiService> allServices = taxiServiceDao.queryForAll();
            AssetDBHelper.setDbName(context, "taxi_carriers_city");
            SQLiteDatabase sqLiteDatabase = AssetDBHelper.openDatabase();

            if (city == null) {
                city = AppPreferences.INSTANCE.getCurrentCity();
            }
            if (city == null) {
                return;
            }
            city = city.toLowerCase();
            Log.e(TaxiServiceUtil.class.getSimpleName(), city);
            try {
                // The name is matched against all three language columns; if no row matches,
                // reading the first row throws and is caught, so cityId keeps the value the caller
                // passed.
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM taxi_carriers_city WHERE city_ua=? OR city_ru=? OR city_en=?", new String[]{city, city, city});
                if (cursor != null) {
                    cursor.moveToFirst();
                    cityId = cursor.getLong(cursor.getColumnIndex(CITY_ID));
                    cursor.close();
                }
            } catch (SQLiteException | CursorIndexOutOfBoundsException | NullPointerException e) {
                Log.d(TaxiServiceUtil.class.getSimpleName(), e.toString());
            }
            Log.d(TaxiServiceUtil.class.getSimpleName(), allServices.toString());
            // Example: a cityId resolved as 5 selects all stored services with city_id 5.
            queryBuilder.where().eq(CITY_ID, cityId);
            services = queryBuilder.query();

            // Falls back to the city column, which saveTaxiServiceToDB stores in lower case,
            // matching the lower-cased name used here.
            if (services.isEmpty()) {
                queryBuilder.where().eq(CITY, city);
                services = queryBuilder.query();
            }
        } catch (SQLException | SQLiteException e) {
            Log.e(TaxiServiceUtil.class.getSimpleName(), e.toString());
        }

        if (services != null && !services.isEmpty()) {
            servicesPhoneAdapter.clear();
            servicesPhoneAdapter.addAll(services);
            List<Integer> carriesId = new ArrayList<>();
            for (TaxiService service : services) {
                carriesId.add(service.getId());
            }
            // Subscribers get the database ids of the services now shown, in the same order as the
            // adapter.
            EventBus.getDefault().post(new CarriesIdEvent(carriesId));
            OpenHelperManager.releaseHelper();
        } else {
            // Reached when the lookup found nothing or threw before assigning services; the
            // lower-cased city name is what gets sent.
            TaxiInCityRequest request = new TaxiInCityRequest(city, listener, error);
            RequestQueueUtil.addRequest(context, request);
        }
    }

    /**
     * Synchronized on the class so concurrent saves do not interleave their check-then-write.
     * Every service is stamped with the lower-cased city, then created if no row shares its
     * city_id and name, otherwise updated. Returns without touching the database when city is
     * null.
     */
    public synchronized static void saveTaxiServiceToDB(final List<TaxiService> data, Context context, String city) {
        if (city == null) {
            return;
        }
        try {
            Dao<TaxiService, Integer> taxiServiceDao = OpenHelperManager
                    .getHelper(context, DatabaseHelper.class)
                    .getTaxiServiceDao();

            city = city.toLowerCase();

            for (TaxiService service : data) {
                service.setCity(city);
                List<TaxiService> insertedServices = taxiServiceDao
                        .queryBuilder()
                        .where()
                        .eq(CITY_ID, service.getCityId())
                        .and()
                        .eq(NAME, service.getTaxiServiceName())
                        .query();
                // Example: saving a service whose city_id and name already exist updates the row
                // by the service's own id rather than adding a second one.
                if (insertedServices.isEmpty()) {
                    taxiServiceDao.create(service);
                } else {
                    taxiServiceDao.update(service);
                }
            }
            OpenHelperManager.releaseHelper();
        } catch (SQLException | SQLiteException e) {
            Log.e(TaxiServiceUtil.class.getSimpleName(), e.toString());
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Returns the city_id whose city_ua, city_ru or city_en column equals the lower-cased title,
     * or 0 when the title is null, the asset database cannot be opened, or no row matches.
     */
    public synchronized static int getCityId(String cityTitle, Context context) {
        int cityId = 0;
        if (cityTitle == null) {
            return 0;
        }

        SQLiteDatabase phonesDb;
        try {
            // Selects the phones asset database; the query below reads its taxi_carriers_city
            // table.
            AssetDBHelper.setDbName(context, "phones");
            phonesDb = AssetDBHelper.openDatabase();
        } catch (SQLiteException e) {
            Log.e(TaxiServiceUtil.class.getSimpleName(), "AssetDBHelper.openDatabase() : " + e);
            return 0;
        }
        cityTitle = cityTitle.toLowerCase();

        Log.e(TaxiServiceUtil.class.getSimpleName(), cityTitle);
        try {
            Cursor cursor = phonesDb.rawQuery("SELECT * FROM taxi_carriers_city WHERE city_ua=? OR city_ru=? OR city_en=?", new String[]{cityTitle, cityTitle, cityTitle});
            if (cursor != null) {
                cursor.moveToFirst();
                // With no matching row, moveToFirst leaves the cursor before any row, getInt
                // throws CursorIndexOutOfBoundsException, and the 0 set above is returned.
                cityId = cursor.getInt(cursor.getColumnIndex(CITY_ID));
                cursor.close();
            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException | NullPointerException e) {
            Log.d(TaxiServiceUtil.class.getSimpleName(), e.toString());
        }
        return cityId;
    }

    /**
     * Runs the seeding on an AsyncTask thread and returns at once, so callers cannot assume the
     * table is filled when this returns.
     */
    public static void initTaxiServiceDb(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                WeakReference<Context> contextWeakReference = new WeakReference<>(context);

                SQLiteDatabase cityDb = null;
                SQLiteDatabase phonesDb = null;
                SQLiteDatabase taxiServiceDb = null;

                try {
                    // Each setDbName call repoints AssetDBHelper, so every open must follow its
                    // own setDbName; swapping the order would open the wrong asset file.
                    AssetDBHelper.setDbName(context, "taxi_carriers_city");
                    cityDb = AssetDBHelper.openDatabase();
                    AssetDBHelper.setDbName(context, "phones");
                    phonesDb = AssetDBHelper.openDatabase();
                    AssetDBHelper.setDbName(context, "taxi_services_db");
                    taxiServiceDb = AssetDBHelper.openDatabase();

                    if (contextWeakReference.get() != null) {
                        Dao<TaxiService, Integer> taxiServiceDao = OpenHelperManager
                                .getHelper(contextWeakReference.get(), DatabaseHelper.class)
                                .getTaxiServiceDao();
                        List<TaxiService> taxiServicesList = taxiServiceDao.queryForAll();
                        // Fill the local table from the bundled asset databases only once
                        if (taxiServicesList.size() == 0) {
                            // Walks every city row; a city gets a stored service only when it has
                            // at least one phone number and a row in taxi_services_db.
                            Cursor cursor = cityDb.rawQuery("SELECT * FROM taxi_carriers_city", null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                do {
                                    long cityIdFromCityDb = cursor.getLong(cursor.getColumnIndex(CITY_ID));
                                    String[] phones = getServicePhoneNumbers(cityIdFromCityDb, phonesDb);
                                    if (phones.length != 0) {
                                        TaxiService taxiService = getTaxiService(cityIdFromCityDb, taxiServiceDb);
                                        if (taxiService != null) {
                                            taxiService.setTaxiServicePhoneNumber(phones);
                                            // createOrUpdate keys on the service id taken from the
                                            // asset row, so a repeated id overwrites rather than
                                            // duplicates.
                                            taxiServiceDao.createOrUpdate(taxiService);
                                        }
                                    }
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        }
                        OpenHelperManager.releaseHelper();
                        Log.e("serviceList", String.valueOf(taxiServicesList.size()));
                    }
                } catch (SQLException | SQLiteException e) {
                    Log.e(TaxiServiceUtil.class.getSimpleName(), e.toString());
                } finally {
                    // The three asset databases are closed here whether seeding succeeded or
                    // threw.
                    if (cityDb != null) {
                        cityDb.close();
                    }
                    if (phonesDb != null) {
                        phonesDb.close();
                    }
                    if (taxiServiceDb != null) {
                        taxiServiceDb.close();
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Collects the phone_number value of every phone_numbers row for the city; an empty array
     * means none, which makes the seeding skip that city.
     */
    private static String[] getServicePhoneNumbers(long cityId, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM phone_numbers WHERE city_id='" + cityId + "'", null);
        List<String> phonesList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(PHONE_NUMBER));
                    phonesList.add(phoneNumber);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return phonesList.toArray(new String[phonesList.size()]);
    }

    /**
     * Builds one TaxiService from the taxi_services_db rows for the city, or returns null when
     * there are none. Every row writes into the same object, so with several rows the result
     * carries the last row's fields.
     */
    private static TaxiService getTaxiService(long cityId, SQLiteDatabase db) {
        Cursor taxiServicesCursor = db.rawQuery("SELECT * FROM taxi_services_db WHERE city_id='" + cityId + "'", null);
        TaxiService taxiService = null;
        if (taxiServicesCursor != null) {
            if (!taxiServicesCursor.moveToFirst()) {
                taxiServicesCursor.close();
                return null;
            }
            taxiService = new TaxiService();
            do {
                int id = taxiServicesCursor.getInt(taxiServicesCursor.getColumnIndex("id"));
                taxiService.setId(id);

                String name = taxiServicesCursor.getString(taxiServicesCursor.getColumnIndex("name"));
                taxiService.setTaxiServiceName(name);

                int minCost = taxiServicesCursor.getInt(taxiServicesCursor.getColumnIndex("min_cost"));
                taxiService.setMinCost(minCost);

                int avgCost = taxiServicesCursor.getInt(taxiServicesCursor.getColumnIndex("avg_cost"));
                // The avg_cost column is stored as the per-km in-town cost.
                taxiService.setCostKmInTown(avgCost);

                String androidUrl = taxiServicesCursor.getString(taxiServicesCursor.getColumnIndex("android_url"));
                taxiService.setAndroidUrl(androidUrl);

                String logo = taxiServicesCursor.getString(taxiServicesCursor.getColumnIndex("cover"));
                taxiService.setCover(logo);

                // cityId comes from the argument, not the row, so it matches the city being
                // seeded.
                taxiService.setCityId(cityId);
            } while (taxiServicesCursor.moveToNext());
            taxiServicesCursor.close();
        }
        return taxiService;
    }

}
