/*
 * Shows transport search results for one route taken from the launching intent. When a train
 * number extra is present it opens a single wagon screen and runs no search. Otherwise it builds a
 * two-tab pager and queues train, flight, bus and shared-ride offer requests on a shared Volley
 * queue, and each listener pushes its result into the results fragment in tab 0. A background
 * thread first checks by geocoding whether the departure place lies in Russia, then resolves
 * airport codes for both places, so that the flight listener can attach a booking link. The fields
 * isRussia, cityCodeList and page are shared state between that thread, the listeners and the
 * paging of offer requests, and fragment interactions push detail screens that onBack pops again.
 */
package org.brirelia.presentation.ui.transport.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.taxi.utility.util.GeocoderUtil;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.transport.api.AirPlaneJSONRequest;
import org.brirelia.presentation.ui.transport.api.AirplaneSearchRequest;
import org.brirelia.presentation.ui.transport.api.SearchBusesJSONRequest;
import org.brirelia.presentation.ui.transport.api.SearchTrainsJSONRequest;
import org.brirelia.presentation.ui.transport.api.TripOfferSearchJSONRequestPOST;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.transport.api.entities.Buses;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.fragments.AddPassengerFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingDetailsFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBuyTicketFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneDetailsFragment;
import org.brirelia.presentation.ui.transport.fragments.BuyTicketsFragment;
import org.brirelia.presentation.ui.transport.fragments.OrderSeatsFragment;
import org.brirelia.presentation.ui.transport.fragments.OrderTicketsRulesFragment;
import org.brirelia.presentation.ui.transport.fragments.PeoplesResultsTabFragment;
import org.brirelia.presentation.ui.transport.fragments.RegisterUserTicketsUAFragment;
import org.brirelia.presentation.ui.transport.fragments.SavedPassengersFragment;
import org.brirelia.presentation.ui.transport.fragments.TicketDetailsFragment;
import org.brirelia.presentation.ui.transport.fragments.TrainCarriegeFragment;
import org.brirelia.presentation.ui.transport.fragments.TrainWagonsFragment;
import org.brirelia.presentation.ui.transport.fragments.TransportResultsFragment;
import org.brirelia.presentation.ui.transport.fragments.TripOfferFragment;
import org.brirelia.presentation.ui.transport.fragments.WagonTransportTabFragment;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class TransportSearchResultsActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys used across the activity: place names are strings, place codes are read as
     * long, dates are epoch milliseconds and passenger counts are int. When TRAIN_NUMBER_EXTRA is
     * present, onCreate switches to the wagon screen.
     */
    public static final String FROM_EXTRA = "extra.from.place";
    public static final String TO_EXTRA = "extra.to.place";
    public static final String START_DATE_EXTRA = "extra.start.date";
    public static final String END_DATE_EXTRA = "extra.end.date";
    public static final String FROM_CODE_EXTRA = "extra.from.code.place";
    public static final String ABULTS_COUNT = "abult.count";
    public static final String CHILDREN_COUNT = "children.count";
    public static final String INFANTS_COUNT = "infants.count";
    public static final String TO_CODE_EXTRA = "extra.to.code.place";
    public static final String TRANSPORT_TRANSPORT = "extra.transport.obj";
    public static final String TRAIN_NUMBER_EXTRA = "train.number.date";
    public static final String TRAIN_QR = "train.qrcode";

    public static final String TRANSPORT_TYPE_EXTRA = "extra.transport.type";

    /**
     * First page of the offer search. page starts here and is then replaced by the next_page value
     * of each response.
     */
    private static final int START_BLA_PAGE = 1;
    private static final int BLA_PAGE_LIMIT = 40;

    private static final String TAG = TransportSearchResultsActivity.class.getName();
    private SimpleDateFormat formatDate;
    /**
     * Base of the flight booking link. createUrl appends both airport codes directly after
     * "Flight=", followed by the query parameters.
     */
    public String OZON_AIR_PLANE_URL = "http://www.ozon.travel/partnertools/deeplink_v1_0/flight/?Flight=";
    TabLayout tabLayout;
    ViewPagerAdapter viewPagerAdapter;
    private List<BlaBlaCarOfferTrip> tripOffersList;
    private TextView tvCount;
    /**
     * Page counter shared by both the offer and the bus success listeners, and used by loadOffers
     * when it builds the next URL.
     */
    private int page = START_BLA_PAGE;
    private Request<JSONArray> request;
    /**
     * Departure and arrival airport codes in that order, assigned in one step at the end of
     * OzonAirPlaneTicketRunnable.run. It stays null until then, or for good when no place could be
     * geocoded.
     */
    private List<String> cityCodeList;
    /**
     * Set only to true, by checkIsRussia on the background thread. Nothing in the activity resets
     * it.
     */
    private boolean isRussia = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView create any views,
        // or it would not affect them.
        setTheme(R.style.ToolBarTheme);
        // If restoring the saved state throws, the activity starts again with a null bundle and
        // loses the saved fragment state instead of crashing.
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            super.onCreate(null);
        }
        setContentView(R.layout.activity_transport_search_results);

        OnlineUtil.isOnline();

        // Train-number path: the intent extras are copied into the bundle keys the wagon fragment
        // reads, and no tabs are built and no searches are started.
        if (getIntent().hasExtra(TRAIN_NUMBER_EXTRA)) {
            Bundle extras = new Bundle();
            extras.putString("full_number", this.getIntent().getStringExtra(TRAIN_NUMBER_EXTRA));
            extras.putBoolean(TRAIN_QR, this.getIntent().getBooleanExtra(TRAIN_QR, false));
            extras.putString("from", this.getIntent().getStringExtra(FROM_EXTRA));
            extras.putString("to", this.getIntent().getStringExtra(TO_EXTRA));
            extras.putLong("date", this.getIntent().getLongExtra(START_DATE_EXTRA, 0L));
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(String.format("%s - %s", getIntent().getStringExtra(FROM_EXTRA), getIntent().getStringExtra(TO_EXTRA)));
            addFragment(TrainWagonsFragment.newInstance(extras), false, "");
        } else {
            // initWidgets must run before any request is queued, because every listener reads
            // viewPagerAdapter, which is assigned there.
            initWidgets(savedInstanceState);

            String placeFrom = getIntent().getStringExtra(FROM_EXTRA);
            String placeTo = getIntent().getStringExtra(TO_EXTRA);

            // Geocoding and the blocking code lookups must run off the main thread. Work that
            // touches views or the request queue is posted back with runOnUiThread, in the order
            // this thread reaches it.
            new Thread(() -> {
                boolean russia = checkIsRussia(placeFrom);
                runOnUiThread(this::loadTrains); // the trains' Ozon offer needs isRussia first
                if (russia) {
                    new OzonAirPlaneTicketRunnable(placeFrom, placeTo, this).run();
                }
                runOnUiThread(this::loadAirPlan); // the flights' Ozon link needs the airport codes first
            }).start();

            // Bus and offer searches do not depend on the country check, so they are queued at
            // once on the main thread, in parallel with the background work.
            loadBuses();

            loadOffers();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so that analytics records this screen's
        // visible period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Completes the flight search. A booking link is built only when the route was found to start
     * in Russia and both airport codes were resolved; otherwise the results go to the fragment
     * with a null link.
     */
    private VolleySuccessListener<AirplaneSearchRequest, JSONObject> airPlaneListener = new VolleySuccessListener<AirplaneSearchRequest, JSONObject>() {

        @Override
        public void onResult(AirplaneSearchRequest result) {
            // Position 0 always holds the TransportResultsFragment, because createViewPager adds
            // it first.
            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment != null) {
                // the booking link needs both the departure and the arrival code
                if (isRussia && cityCodeList != null && cityCodeList.size() > 1) {
                    // The start date is passed as "yyyy-MM-dd", or as "0" when the extra is
                    // missing, through getDate.
                    String date = getDate(getIntent().getLongExtra(START_DATE_EXTRA, 0L));
                    int abultCount = getIntent().getIntExtra(ABULTS_COUNT, 0);
                    int childrenCount = getIntent().getIntExtra(CHILDREN_COUNT, 0);
                    int infants = getIntent().getIntExtra(INFANTS_COUNT, 0);
                    String url = createUrl(cityCodeList.get(0),
                            cityCodeList.get(1),
                            date, abultCount, childrenCount, infants, "ECONOMY");
                    fragment.updateAirPlane(result,
                            getIntent().getStringExtra(FROM_EXTRA),
                            getIntent().getStringExtra(TO_EXTRA),
                            getIntent().getLongExtra(START_DATE_EXTRA, 0L),
                            url);
                } else{
                    // No link is offered when the route is outside Russia, when the lookup has not
                    // finished, or when fewer than two codes came back, for example when only the
                    // departure place could be geocoded.
                    fragment.updateAirPlane(result,
                            getIntent().getStringExtra(FROM_EXTRA),
                            getIntent().getStringExtra(TO_EXTRA),
                            getIntent().getLongExtra(START_DATE_EXTRA, 0L), null);

                }

            }
        }
    };

    /**
     * A failed flight search switches the results tab to its no-flight state.
     */
    private Response.ErrorListener airPlaneErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.showNoResultForAirPlaneRequest();
            }
            error.printStackTrace();
        }
    };

    /**
     * Concatenates the codes with no separator. For example, from "AAA", to "BBB", two adults, one
     * child, no infants and "ECONOMY" gives
     * "...Flight=AAABBB&Date1=<date>&Dlts=2&Children=1&Infants=0&ServiceClass=ECONOMY&partner=..."
     * after the base URL.
     */
    private String createUrl(String from,
                             String to,
                             String date, int abultsCount, int childrenCount, int infants, String serviceClass) {
        return OZON_AIR_PLANE_URL
                + from + to + "&Date1="
                + date + "&Dlts=" + abultsCount
                + "&Children=" + childrenCount
                + "&Infants=" + infants + "&ServiceClass="
                + serviceClass + "&partner=YOUR_PARTNER_ID";
    }

    /**
     * A zero timestamp, which is the default when the start date extra is absent, yields the
     * literal "0" instead of a formatted epoch date.
     */
    private String getDate(long timestamp) {
        if (timestamp == 0) {
            return "0";
        }
        formatDate = getDateFormatter();
        return formatDate.format(new Date(timestamp));
    }


    /**
     * Created lazily once and reused. The pattern is year-month-day with hyphens, using the app's
     * chosen locale rather than the device default.
     */
    private SimpleDateFormat getDateFormatter() {
        if (formatDate == null) {
            formatDate = new SimpleDateFormat("yyyy-MM-dd", AppPreferences.INSTANCE.getLocale());
        }
        return formatDate;
    }

    /**
     * Searches flights by the numeric place codes, dates and passenger counts. Any missing extra
     * is sent as 0.
     */
    private void loadAirPlan() {
        AirPlaneJSONRequest airPlaneRequest = new AirPlaneJSONRequest(
                getIntent().getLongExtra(FROM_CODE_EXTRA, 0),
                getIntent().getLongExtra(TO_CODE_EXTRA, 0),
                getIntent().getLongExtra(START_DATE_EXTRA, 0),
                getIntent().getLongExtra(END_DATE_EXTRA, 0),
                getIntent().getIntExtra(ABULTS_COUNT, 0),
                getIntent().getIntExtra(CHILDREN_COUNT, 0),
                getIntent().getIntExtra(INFANTS_COUNT, 0), airPlaneListener, airPlaneErrorListener);
        RequestQueueUtil.getQueue(TransportSearchResultsActivity.this).add(airPlaneRequest);
    }

    /**
     * Train search by place codes and date range. Its result, or its failure, reaches the results
     * tab through trainsSuccessListener or trainsErrorListener.
     */
    private void loadTrains() {
        SearchTrainsJSONRequest request = new SearchTrainsJSONRequest(getIntent().getLongExtra(FROM_CODE_EXTRA, 0), getIntent().getLongExtra(TO_CODE_EXTRA, 0),
                getIntent().getLongExtra(START_DATE_EXTRA, 0),
                getIntent().getLongExtra(END_DATE_EXTRA, 0), trainsSuccessListener, trainsErrorListener);
        RequestQueueUtil.getQueue(TransportSearchResultsActivity.this).add(request);
    }

    /**
     * Builds the URL from all intent extras plus the current page. The offer success listener, and
     * also the bus success listener, call it again to fetch each following page.
     */
    private void loadOffers() {
        TripOfferSearchJSONRequestPOST request = new TripOfferSearchJSONRequestPOST(
                TripOfferSearchJSONRequestPOST.buildURL(getIntent().getExtras(), page), tripOffersSuccessListener, tripOfferErrorListener);
        RequestQueueUtil.getQueue(TransportSearchResultsActivity.this).add(request);
    }

    /**
     * Bus search with the same code and date parameters as the train search.
     */
    private void loadBuses() {
        SearchBusesJSONRequest request = new SearchBusesJSONRequest(getIntent().getLongExtra(FROM_CODE_EXTRA, 0), getIntent().getLongExtra(TO_CODE_EXTRA, 0),
                getIntent().getLongExtra(START_DATE_EXTRA, 0), getIntent().getLongExtra(END_DATE_EXTRA, 0), busesSuccessListener, busesErrorListener);
        RequestQueueUtil.getQueue(TransportSearchResultsActivity.this).add(request);
    }


    /**
     * Handles one page of shared-ride offers and chains requests until the server stops paging.
     */
    private Response.Listener<JSONObject> tripOffersSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.e(TAG, "response : " + response);

            JSONArray trips = null;

            try {
                trips = response.getJSONArray("trips");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final TransportResultsFragment transportResultsFragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (transportResultsFragment == null) return;

            // A response without a "trips" array ends loading for offers but leaves page
            // unchanged.
            if (trips == null) {
                transportResultsFragment.stopProgress();
                return;
            }

            // An anonymous TypeToken keeps the generic element type, so Gson builds
            // BlaBlaCarOfferTrip objects instead of untyped maps.
            Type listType = new TypeToken<List<BlaBlaCarOfferTrip>>() {
            }.getType();

            List<BlaBlaCarOfferTrip> offers = GsonUtils.getGson().fromJson(trips.toString(), listType);
            transportResultsFragment.updateOffers(offers);
            try {
                // A missing or non-integer "next_page" is treated as 0, which ends the chain
                // below.
                page = response.getInt("next_page");
            } catch (JSONException e) {
                page = 0;
                e.printStackTrace();
            }

            // For example, 20 offers with next_page 2 queue page 2; a page with no offers, or with
            // next_page 0 or below, stops the chain. Each page is passed to updateOffers as it
            // arrives.
            if (offers.size() <= 0 || page <= 0) return;
            Log.v(TAG, "make new request for BlaBlaCar with new page(" + page + ")");
            // make next request for BlaBlaCar
            loadOffers();
        }
    };
    /**
     * On failure the results tab gets the current tripOffersList, and the people tab in position 1
     * gets null trip offers.
     */
    private Response.ErrorListener tripOfferErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "error : " + error.networkResponse);
            error.printStackTrace();
            final TransportResultsFragment transportResultsFragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (transportResultsFragment != null)
                transportResultsFragment.updateOffers(tripOffersList);
            PeoplesResultsTabFragment fragmentCountTab = (PeoplesResultsTabFragment) viewPagerAdapter.getItem(1);
            if (fragmentCountTab != null)
                fragmentCountTab.updateTripOffers(null);
        }
    };
    /**
     * Parses the "trips" array into Buses and passes it to the results tab. When the array is
     * missing it only stops the bus progress indicator.
     */
    private Response.Listener<JSONObject> busesSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.e(TAG, "response : " + response);

            JSONArray trips = null;

            try {
                trips = response.getJSONArray("trips");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final TransportResultsFragment transportResultsFragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (transportResultsFragment == null) return;

            if (trips == null) {
                transportResultsFragment.stopBusesProgress();
                return;
            }

            Type listType = new TypeToken<List<Buses>>() {
            }.getType();

            List<Buses> offers = GsonUtils.getGson().fromJson(trips.toString(), listType);
            transportResultsFragment.updateBuses(offers);
            // This writes the same page field as the offer listener. When there are offers and a
            // positive next_page, it queues another offer request through loadOffers.
            try {
                page = response.getInt("next_page");
            } catch (JSONException e) {
                page = 0;
                e.printStackTrace();
            }

            if (offers.size() <= 0 || page <= 0) return;
            Log.v(TAG, "make new request for BlaBlaCar with new page(" + page + ")");
            // make next request for BlaBlaCar
            loadOffers();
        }
    };
    /**
     * A failed bus search only stops the bus progress indicator; the bus list is not updated.
     */
    private Response.ErrorListener busesErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "error : " + error.networkResponse);
            error.printStackTrace();
            final TransportResultsFragment transportResultsFragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (transportResultsFragment != null) {
                transportResultsFragment.stopBusesProgress();
            }
        }
    };
    /**
     * Unlike the other listeners, this one never returns early on a missing array. The fragment
     * always receives updateTrains, with null offers in that case.
     */
    private Response.Listener<JSONObject> trainsSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            JSONArray trips = null;

            try {
                trips = response.getJSONArray("trips");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "response : " + response);

            Type listType = new TypeToken<List<Transport>>() {
            }.getType();

            // The explicit generic argument on fromJson fixes the return type inside the
            // conditional expression.
            List<Transport> offers = trips == null ? null : GsonUtils.getGson().<List<Transport>>fromJson(trips.toString(), listType);

            final TransportResultsFragment transportResultsFragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (transportResultsFragment != null)
                transportResultsFragment.updateTrains(offers,
                        getIntent().getStringExtra(FROM_EXTRA),
                        getIntent().getStringExtra(TO_EXTRA),
                        getIntent().getLongExtra(START_DATE_EXTRA, 0L));
        }
    };
    /**
     * Failure sends the same call as a response without trips, with null offers plus the route and
     * date, so the fragment treats both cases alike.
     */
    private Response.ErrorListener trainsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "error : " + error.networkResponse);
            error.printStackTrace();
            final TransportResultsFragment transportResultsFragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (transportResultsFragment != null) {
                transportResultsFragment.updateTrains(null,
                        getIntent().getStringExtra(FROM_EXTRA),
                        getIntent().getStringExtra(TO_EXTRA),
                        getIntent().getLongExtra(START_DATE_EXTRA, 0L));
            }
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button uses the same fragment-aware back handling as the hardware back key, and
        // then still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) onBack();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the toolbar, the pager and the tabs. It is called only on the search path, so
     * tvCount and tabLayout stay null on the train-number path.
     */
    private void initWidgets(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(furniture.expo.R.id.toolbar);
        setSupportActionBar(toolbar);
        initActionBar(getSupportActionBar());
        ViewPager viewPager = findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(furniture.expo.R.id.tabs);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The order matters: setupWithViewPager creates one tab per adapter page, so the adapter
        // must be filled first, and createTabIcons needs tabs 0 and 1 to exist.
        createViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons(layoutParams);

    }

    /**
     * Replaces both tabs with custom views using selected and unselected colours. The second tab
     * also shows a counter, which starts at "0".
     */
    private void createTabIcons(LinearLayout.LayoutParams param) {
        tabLayout.setTabTextColors(getResources().getColor(R.color.main_app_color), getResources().getColor(R.color.main_color_gray));

        LayoutInflater layoutInflater = getLayoutInflater();

        View tabOne = layoutInflater.inflate(R.layout.tab_item_peoples, null);
        tabOne.setLayoutParams(param);
        TextView titleOne = (TextView) tabOne.findViewById(R.id.tvTitle);
        titleOne.setText(R.string.transport_tab);
        titleOne.setLayoutParams(param);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        View tabTwo = layoutInflater.inflate(R.layout.tab_item_peoples, null);
        TextView titleTwo = tabTwo.findViewById(R.id.tvTitle);
        titleTwo.setText(R.string.peoples_);
        // Kept so that updatePeoplesCount can change the counter later.
        tvCount = tabTwo.findViewById(R.id.tvCount);
        tabTwo.setLayoutParams(param);
        tvCount.setLayoutParams(param);
        tvCount.setVisibility(View.VISIBLE);
        tvCount.setText("0");
        tabLayout.getTabAt(1).setCustomView(tabTwo);


    }


    /**
     * Passes the intent's trip flag on to the results fragment so it can adapt its display.
     */
    private void createViewPager(ViewPager viewPager) {
        viewPagerAdapter = new TransportSearchResultsActivity.ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putBoolean(EventTripPlanFragment.Companion.getIS_TRIP(), getIntent().getBooleanExtra(EventTripPlanFragment.Companion.getIS_TRIP(), false));
        // The order of addFrag fixes the positions: results at 0 and people at 1. The listeners'
        // getItem(0) and getItem(1) casts depend on this.
        viewPagerAdapter.addFrag(TransportResultsFragment.newInstance(bundle), "Tab 1");
        viewPagerAdapter.addFrag(PeoplesResultsTabFragment.newInstance(), "Tab 2");
        viewPager.setAdapter(viewPagerAdapter);
    }


    /**
     * Shows the up button and a dark primary background. The title is the route in upper case.
     */
    private void initActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_primary_dark)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Both FROM_EXTRA and TO_EXTRA must be present here, because toUpperCase is called on
            // them directly.
            actionBar.setTitle(String.format("%s - %s", getIntent().getStringExtra(FROM_EXTRA).toUpperCase(), getIntent().getStringExtra(TO_EXTRA).toUpperCase()));
        }
    }

    /**
     * Valid only after createTabIcons has assigned tvCount, which means only on the search path.
     */
    public void updatePeoplesCount(int count) {
        tvCount.setText(Integer.toString(count));
    }


    /**
     * Runs on the background thread because Geocoder lookups block. It returns false when offline,
     * on an IOException, when there is no match, or when the country differs.
     */
    private boolean checkIsRussia(String fromEditText) {
        if (!OnlineUtil.isOnline()) {
            return false;
        }
        Geocoder geocoder = GeocoderUtil.getGeocoder(this);
        List<Address> from = null;
        try {
            from = geocoder.getFromLocationName(fromEditText, 1);
            if (from != null && from.size() != 0) {
                String address = from.get(0).getCountryName();
                // The first match's country name is compared with a localized string resource, so
                // the comparison follows the language of the app's resources.
                if (getResources().getString(R.string.tickets_russia).equals(address)) {
                    isRussia = true;
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Maps each action code sent by a child fragment to a detail fragment, which is added with the
     * given bundle. Codes not listed here are ignored.
     */
    @Override
    public void onFragmentInteraction(int action, Bundle data) {


        switch (action) {
            case 100:
                addFragment(WagonTransportTabFragment.newInstance(data), true, "");
                break;
            case 101:
                addFragment(TrainCarriegeFragment.newInstance(data), true, "");
                break;
            case 102:
                addFragment(OrderSeatsFragment.newInstance(data), true, "");
                break;
            case 103:
                addFragment(SavedPassengersFragment.newInstance(data), true, "");
                break;
            case 104:
                addFragment(AddPassengerFragment.newInstance(data), true, "");
                break;
            case 105:
                addFragment(RegisterUserTicketsUAFragment.newInstance(data), true, "");
                break;
            case 106:
                addFragment(OrderTicketsRulesFragment.newInstance(data), true, "");
                break;
            case 107:
                addFragment(BuyTicketsFragment.newInstance(data), true, "");
                break;
            case 108:
                addFragment(TicketDetailsFragment.newInstance(data), true, "");
                break;
            case 109:
                addFragment(TripOfferFragment.newInstance(data), true, "");
                break;
            case 120:
                addFragment(AirPlaneDetailsFragment.newInstance(data), true, "");
                break;
            case 121:
                addFragment(AirPlaneBookingFragment.newInstance(data), true, "");
                break;
            case 122:
                addFragment(AirPlaneBuyTicketFragment.newInstance(data), true, "");
                break;
            case 123:
                addFragment(AirPlaneBookingDetailsFragment.newInstance(data), true, "");
                break;

        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        // Hides the progress bar with GONE so it frees its layout space. If the layout has no such
        // view, the call does nothing.
        View views = findViewById(furniture.expo.R.id.progressBar);
        if (views != null) {
            if (isLoading) {
                views.setVisibility(View.VISIBLE);
            } else {
                views.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Each back step first restores the plain route title and clears any subtitle that detail
     * fragments may have set.
     */
    private void onBack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.e(TAG, "entryCount : " + count);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.format("%s - %s", getIntent().getStringExtra(FROM_EXTRA),
                    getIntent().getStringExtra(TO_EXTRA)));
            getSupportActionBar().setSubtitle("");
        }
        // With zero or one back-stack entries the default back behaviour applies. With two or
        // more, only the top fragment is popped.
        switch (count) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                super.onBackPressed();
                break;
            default:
                getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Returns false until the background country check has completed with a match.
     */
    public boolean getIsRussia() {
        return isRussia;
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }


    /**
     * Keeps fragments and titles in parallel lists indexed by page position. addFrag has to be
     * called before the adapter is attached to the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragmentList.get(position);
        }

        /**
         * The FragmentManager can return an instance restored after recreation instead of the one
         * that was added. Storing it back here makes getItem return the fragment that is actually
         * shown, which the listeners rely on.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends at the next position. The title list stays the same size as the fragment list,
         * which getPageTitle relies on.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Returns the placeholder titles; the custom tab views from createTabIcons carry the
         * visible titles.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Resolves airport codes for the departure and arrival places. It is called with run()
     * directly on the existing background thread, so it blocks that thread until done.
     */
    private class OzonAirPlaneTicketRunnable implements Runnable {
        private String mFrom;
        private String mTo;
        private String IATA_CODE_REQUEST = "http://iatageo.com/getCode/%s/%s";
        private String IATA_CODE = "code";
        private int MAX_RESULT = 1;
        private int CAPACITY = 2;
        /**
         * Holds the activity weakly, and run returns early when it has already been collected.
         */
        private WeakReference<Context> mContextRef;

        public OzonAirPlaneTicketRunnable(String from, String to, Context context) {
            mFrom = from;
            mTo = to;
            mContextRef = new WeakReference<>(context);
        }

        /**
         * Geocodes each place to coordinates, then asks a public lookup service for the nearest
         * airport code for each coordinate. The resulting list is published to the activity in one
         * assignment.
         */
        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                return;
            }
            Geocoder geocoder = GeocoderUtil.getGeocoder(context);

            List<LatLng> coorditanes = new ArrayList<>(CAPACITY);
            List<String> adresses = Arrays.asList(mFrom, mTo);
            // Places that cannot be resolved are skipped. If the departure fails and the arrival
            // succeeds, the only coordinate belongs to the arrival.
            for (int i = 0, SIZE = adresses.size(); i < SIZE; i++) {
                List<Address> from = null;
                try {
                    from = geocoder.getFromLocationName(adresses.get(i), MAX_RESULT);
                    if (from == null || from.size() == 0) {
                        continue;
                    }
                    Address address = from.get(0);
                    coorditanes.add(new LatLng(address.getLatitude(), address.getLongitude()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If neither place resolved, cityCodeList stays as it was and the flight listener
            // builds no link.
            if (coorditanes.size() == 0) {
                return;
            }
            List<String> cityCodeList = new ArrayList<>(CAPACITY);
            for (int i = 0, SIZE = coorditanes.size(); i < SIZE; i++) {
                if (context == null) {
                    return;
                }
                // RequestFuture serves as both the listener and the error listener, so
                // future.get() either returns the JSON or throws ExecutionException. Waiting like
                // this must stay off the main thread, where Volley delivers its responses.
                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                LatLng coordinate = coorditanes.get(i);
                // Coordinates are formatted with %s, so latitude 10.5 and longitude 20.25 produce
                // ".../getCode/10.5/20.25".
                String url = String.format(IATA_CODE_REQUEST,
                        coordinate.latitude,
                        coordinate.longitude);
                JsonObjectRequest request = new JsonObjectRequest(url, null, future, future);
                RequestQueueUtil.addRequest(context, request);
                try {
                    JSONObject response = future.get();
                    // A null or missing "code" adds nothing, so the list can hold fewer than two
                    // codes. A failed lookup is logged, and the loop moves on to the next
                    // coordinate.
                    if (!response.isNull(IATA_CODE)) {
                        cityCodeList.add(response.getString(IATA_CODE));
                    }
                } catch (InterruptedException | JSONException | ExecutionException e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                }
            }
            // Written from the background thread and read later by airPlaneListener, which
            // loadAirPlan's request triggers only after this run has returned.
            TransportSearchResultsActivity.this.cityCodeList = cityCodeList;
        }
    }

}
