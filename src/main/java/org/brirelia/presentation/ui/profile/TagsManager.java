/*
 * Fetches three reference lists (businesses, countries and hobbies) over Volley and parses each
 * JSON array with Gson. Each list is then stored in the local ORMLite database on a background
 * thread, a preference flag is set for that category, and the list or an error is reported to the
 * OnLoadTags listener. The three requests run independently, so their callbacks can arrive in any
 * order. The static readers return the names of stored rows as strings and make no network calls.
 */
package org.brirelia.presentation.ui.profile;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.profile.fragment.api.BusinessListRequest;
import org.brirelia.presentation.ui.activities.profile.fragment.api.CountriesListRequest;
import org.brirelia.presentation.ui.activities.profile.fragment.api.HobbyListRequest;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.profile.interfaces.OnLoadTags;
import org.brirelia.presentation.ui.profile.model.Business;
import org.brirelia.presentation.ui.profile.model.Country;
import org.brirelia.presentation.ui.profile.model.Hobby;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class TagsManager {

    /**
     * Shared by all six response callbacks. It is set by loadingAndSaveDataTags, so a second call
     * replaces it, and responses still pending from the first call are then reported to the new
     * listener.
     */
    private OnLoadTags onLoadTags;

    /**
     * Queues all three requests and returns at once; results arrive later, one success or error
     * callback per category. The listener is stored before any request is queued so no callback
     * can find it unset.
     */
    public void loadingAndSaveDataTags(final Context context, final OnLoadTags onLoadTags){
        this.onLoadTags=onLoadTags;
        loadBusiness(context);
        loadCountries(context);
        loadHobby(context);
    }

    private void loadBusiness(Context context) {
        // The error listener reports the failure first and only then logs. The response body is
        // logged only when the server answered, for example with an error status; errors with no
        // server response leave networkResponse null, so only the message is logged.
        BusinessListRequest businessListRequest = new BusinessListRequest(getBusinessSuccessListener(context),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadTags.onErrorLoadingBusinesses();
                        if(error != null && error.networkResponse != null) {
                            L.INSTANCE.e(new String(error.networkResponse.data));
                        }
                        if(error != null && error.getMessage() != null) {
                            L.INSTANCE.d(error.getMessage());
                        }

                    }
                });
        RequestQueueUtil.addRequest(context, businessListRequest);
    }

    private void loadHobby(Context context) {
        // Same pattern as loadBusiness: failure goes to onErrorLoadingHobbies before the body and
        // message are logged.
        HobbyListRequest hobbyRequest = new HobbyListRequest(getHobbySuccessListener(context),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadTags.onErrorLoadingHobbies();
                        if (error != null && error.networkResponse != null) {
                            L.INSTANCE.e(new String(error.networkResponse.data));
                        }
                        if (error != null && error.getMessage() != null) {
                            L.INSTANCE.d(error.getMessage());
                        }
                    }
                });
        RequestQueueUtil.addRequest(context, hobbyRequest);
    }

    private void loadCountries(Context context) {
        // Same pattern as loadBusiness, with failures reported through onErrorLoadingCountries.
        CountriesListRequest countriesRequest = new CountriesListRequest(getCountriesSuccessListener(context),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadTags.onErrorLoadingCountries();
                        if (error != null && error.networkResponse != null) {
                            L.INSTANCE.e(new String(error.networkResponse.data));
                        }
                        if (error != null && error.getMessage() != null) {
                            L.INSTANCE.d(error.getMessage());
                        }
                    }
                });
        RequestQueueUtil.addRequest(context, countriesRequest);
    }

    private Response.Listener<JSONArray> getBusinessSuccessListener(final Context context) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The anonymous TypeToken subclass keeps the generic List<Business> type at
                // runtime, so Gson builds Business objects rather than untyped maps.
                Type BusinessList = new TypeToken<List<Business>>(){}.getType();
                List<Business> businessList = GsonUtils.getGson().fromJson(response.toString(),BusinessList);
                // Saving runs on its own thread, so the flag is set and the listener gets the list
                // before the rows are written. A call to getBusinessInBd made right away may still
                // see old rows or none.
                saveBusinessInBd(businessList,context);
                // Set regardless of how the save turns out, because an SQLException inside the
                // save thread is only printed.
                AppPreferences.INSTANCE.setIsLoadingBusiness(true);
                onLoadTags.onLoadBusinesses(businessList);
            }
        };
    }

    private Response.Listener<JSONArray> getHobbySuccessListener(final Context context) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Type HobbyList = new TypeToken<List<Hobby>>(){}.getType();
                // Parsed and saved the same way as businesses; the listener again receives the
                // list before the database write finishes.
                List<Hobby> hobbyList = GsonUtils.getGson().fromJson(response.toString(),HobbyList);
                saveHobbyInBd(hobbyList, context);
                AppPreferences.INSTANCE.setIsLoadingHobby(true);
                onLoadTags.onLoadHobbies(hobbyList);
            }
        };
    }

    private Response.Listener<JSONArray> getCountriesSuccessListener(final Context context) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Type CountriesList = new TypeToken<List<Country>>(){}.getType();
                // Parsed and saved the same way as businesses; the listener again receives the
                // list before the database write finishes.
                List<Country> countryList = GsonUtils.getGson().fromJson(response.toString(),CountriesList);
                saveCountriesInBd(countryList, context);
                AppPreferences.INSTANCE.setIsLoadingCountries(true);
                onLoadTags.onLoadCountries(countryList);
            }
        };
    }



    /**
     * Each save thread takes its own helper reference from OpenHelperManager and releases it in
     * finally, which keeps the reference count balanced even when an insert throws.
     * createIfNotExists skips an item whose id already matches a row, so repeated loads add no
     * duplicates but also never update changed names. An SQLException ends the loop, so items
     * after the failing one are not stored.
     */
    private void saveBusinessInBd(final List<Business> businessList, final Context context) {
        new Thread(new Runnable() {
            public void run() {
                DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                try {
                    for (Business business : businessList) {
                        helper.getBusinessDao().createIfNotExists(business);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }
        }).start();
    }

    /**
     * Same steps as saveBusinessInBd, using the hobby DAO.
     */
    private void saveHobbyInBd(final List<Hobby> hobbyList,final Context context) {
        new Thread(new Runnable() {
            public void run() {
                DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                try {
                    for (Hobby hobby : hobbyList) {
                        helper.getHobbyDao().createIfNotExists(hobby);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }
        }).start();
    }

    /**
     * Same steps as saveBusinessInBd, using the countries DAO.
     */
    private void saveCountriesInBd(final List<Country> businessList, final Context context) {
        new Thread(new Runnable() {
            public void run() {
                DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                try {
                    for (Country country : businessList) {
                        helper.getCountriesDao().createIfNotExists(country);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }
        }).start();
    }

    /**
     * Runs the query on the caller's thread and returns only the names, in the order the DAO
     * yields the rows. On SQLException the list stays empty, so a failure looks the same as an
     * empty table.
     */
    public static List<String> getCountriesInBd(Context context){
        List<Country> countries = new ArrayList<>();
        List<String> listCountries = new ArrayList<>();
        try {
            countries = OpenHelperManager.getHelper(context, DatabaseHelper.class).getDao(Country.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for(Country country: countries ){
            listCountries.add(country.getName());
        }
        return listCountries;
    }

    /**
     * Same as getCountriesInBd, for Business rows; a query failure again yields an empty list.
     */
    public static List<String> getBusinessInBd(Context context){
        List<Business> businessesList = new ArrayList<>();
        List<String> businessesStringList = new ArrayList<>();
        try {
            businessesList = OpenHelperManager.getHelper(context,DatabaseHelper.class).getDao(Business.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for(Business business: businessesList) {
                businessesStringList.add(business.getName());
        }
        return businessesStringList;
    }

    /**
     * Same as getCountriesInBd, for Hobby rows; a query failure again yields an empty list.
     */
    public static List<String> getHobbyInBd(Context context){
        List<Hobby> hobbyList = new ArrayList<>();
        List<String> hobbyStrings = new ArrayList<>();
        try {
            hobbyList = OpenHelperManager.getHelper(context,DatabaseHelper.class).getDao(Hobby.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for(Hobby hobby: hobbyList) {
            hobbyStrings.add(hobby.getName());
        }
        return hobbyStrings;
    }
}
