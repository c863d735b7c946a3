/*
 * Shows on a Google map where the other visitors of one event are, with a friends-only filter, a
 * city or country filter, and a switch that shares and shows the user's own position. Once the map
 * is ready, loadUsersLocation clears the map and the marker cache and queues a
 * UsersLocationRunnable on a single-thread executor. Results come back through EventBus: a
 * ProgressDismissEvent hides the spinner, and each LocationEvent draws the user's position while
 * sharing is on. Filter choices made in the settings panel stay pending in selectedFilterFrom
 * until OK applies them.
 */
package org.brirelia.presentation.ui.event.user_location;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import de.greenrobot.event.EventBus;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.ProgressDismissEvent;
import org.brirelia.presentation.ui.event.user_location.holder.UserMarkerHolder;
import org.brirelia.presentation.ui.event.user_location.runnable.ShowMyLocationRunnable;
import org.brirelia.presentation.ui.event.user_location.runnable.UsersLocationRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.transport.SearchCitiesEditView;

/**
 * The visitors of an event ("EVENT_ID") on a map: all of them, only friends, or only those from the
 * user's city or country; the user may also show their own position.
 */
public class EventUserLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Passed to UsersLocationRunnable as filterFrom, in the same field as
     * UsersLocationJSONRequest.NO_FILTER_FROM.
     */
    private static final int FILTER_FROM_CITY = 1;
    private static final int FILTER_FROM_COUNTRY = 2;

    @BindView(R.id.my_geolocation_btn)
    LinearLayout myGeolocationBtn;
    @BindView(R.id.check_box_image_view)
    ImageView checkBoxIv;
    @BindView(R.id.my_geolocation_text_view)
    TextView myGeolocationTv;
    @BindView(com.facebook.R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.search_edit_area)
    SearchCitiesEditView searchCitiesEditView;
    @BindView(R.id.search_container)
    LinearLayout searchContainer;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.period_radio_group)
    RadioGroup periodRadioGroup;
    @BindView(R.id.settings_dialog)
    LinearLayout settingsDialog;
    @BindView(R.id.friends_btn)
    TextView friendBtn;

    private Unbinder unbinder;
    private GoogleMap mMap;
    private long eventId;
    /**
     * The filter in force for the loaded markers; selectedFilterFrom holds the panel's pending
     * choice, and only OK copies it here.
     */
    private int filterFrom = UsersLocationJSONRequest.NO_FILTER_FROM;
    private int selectedFilterFrom = UsersLocationJSONRequest.NO_FILTER_FROM;
    private boolean isFriendOnly;
    /**
     * One worker thread runs the loads in submission order, and each runnable also gets this
     * executor.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_user_location);
        unbinder = ButterKnife.bind(this);
        // Without the extra, the id is 0.
        eventId = getIntent().getLongExtra(EventLocationUtils.EVENT_ID, 0);

        Toolbar toolbar = findViewById(R.id.activityFragmentToolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.geolocation).toUpperCase());
        }

        showMyGeolocationState();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Loading waits for onMapReady, since mMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so progress and location events posted while
        // the screen is stopped are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a queued load finish but accepts no new tasks.
        executorService.shutdown();
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        loadUsersLocation();
        // Restarts position updates when the saved preference already has sharing on.
        if (AppPreferences.INSTANCE.isEnableShowMyGPSLocation()) {
            Utils.startLocationService(this);
        }
    }

    private void loadUsersLocation() {
        // Clicks before the map is ready stop here, and onMapReady later loads with the filters
        // current at that time.
        if (mMap == null) return;
        mMap.clear();
        // The marker cache is a singleton, so it is cleared along with the map to keep both in
        // step.
        UserMarkerHolder.getInstance().clear();
        progressBar.setVisibility(View.VISIBLE);
        executorService.execute(new UsersLocationRunnable(RequestQueueUtil.getQueue(this), this, mMap,
                eventId, filterFrom, isFriendOnly, executorService));
    }

    /**
     * EventBus picks the delivery thread from the method name, so this runs on the main thread and
     * can change the view directly.
     */
    public void onEventMainThread(ProgressDismissEvent event) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs on an EventBus background thread. It draws only while the map exists and sharing is
     * still on, because an update can arrive after sharing was switched off.
     */
    public void onEventBackgroundThread(LocationEvent event) {
        if (mMap != null && AppPreferences.INSTANCE.isEnableShowMyGPSLocation()) {
            new ShowMyLocationRunnable(mMap, event.getLocation(), this).run();
        }
    }

    @OnClick(R.id.my_geolocation_btn)
    void onGeolocationBtnClick(View view) {
        boolean enable = !AppPreferences.INSTANCE.isEnableShowMyGPSLocation();
        AppPreferences.INSTANCE.setEnableShowMyGPSLocation(enable);
        AppPreferences.INSTANCE.setCheckedMyGeolocationButton(enable);
        showMyGeolocationState();
        // Enabling starts the location service, and the position arrives later as a LocationEvent.
        // Disabling reloads because loadUsersLocation clears the map, which removes the user's own
        // marker.
        if (enable) {
            Utils.startLocationService(this);
        } else {
            loadUsersLocation();
        }
    }

    private void showMyGeolocationState() {
        boolean enabled = AppPreferences.INSTANCE.isEnableShowMyGPSLocation();
        checkBoxIv.setSelected(enabled);
        myGeolocationTv.setText(enabled ? R.string.dont_allow_showing_my_location : R.string.allow_showing_my_location);
    }

    @OnClick(R.id.friends_btn)
    void friendsBtn(View view) {
        isFriendOnly = !isFriendOnly;
        friendBtn.setSelected(isFriendOnly);
        loadUsersLocation();
    }

    @OnClick(R.id.settings_btn)
    void settingsBtn() {
        // Opening or closing the panel resets the pending choice to the applied one, so a choice
        // left without OK is dropped.
        selectedFilterFrom = filterFrom;
        settingsDialog.setVisibility(settingsDialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.all_user_btn)
    void allUserBtn() {
        selectedFilterFrom = UsersLocationJSONRequest.NO_FILTER_FROM;
    }

    @OnClick(R.id.from_my_country_btn)
    void fromMyCountryBtn(View view) {
        selectedFilterFrom = FILTER_FROM_COUNTRY;
    }

    @OnClick(R.id.from_my_city_btn)
    void fromMyCityBtn(View view) {
        selectedFilterFrom = FILTER_FROM_CITY;
    }

    @OnClick(R.id.btn_ok)
    void okBtn() {
        settingsDialog.setVisibility(View.GONE);
        // Reloads only when the filter really changed; OK with an unchanged choice just closes the
        // panel.
        if (selectedFilterFrom != filterFrom) {
            filterFrom = selectedFilterFrom;
            loadUsersLocation();
        }
    }
}
