/*
 * Screen for setting up a meeting with another user: it loads that user's profile into the header,
 * offers spinners for meeting type and place, and shows a map where a long press picks an address.
 * It then forwards the collected choices to TimePlanActivity. onCreate reads the user id, selected
 * day and an optional table from the launch intent, then runs the init steps in a fixed order,
 * because the place list and spinner defaults depend on whether a table was passed. The chosen
 * place code is kept in whereType and the shown address in the address line. Both are read back
 * when the time plan is opened.
 */
package org.brirelia.presentation.ui.activities.meeting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.brirelia.R;
import org.brirelia.presentation.ui.PermissionRequestFragment;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Map;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Table;
import org.brirelia.presentation.ui.activities.meeting.api.MeetingTypeItem;
import org.brirelia.presentation.ui.profile.api.LoadProfileTask;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.view.NestedMapView;
import org.brirelia.presentation.ui.utils.AppContract;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class MeetingActivityNew extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult when TimePlanActivity is opened.
     */
    public static final int REQUEST_CODE = 96;
    static final String SELECTED_DAY_FOR_MEATING = "selected_day_for_meating";
    /**
     * Meeting place code of the current place spinner item; it is sent to the time plan as
     * "where_type".
     */
    private int whereType;
    private LatLng mMeetingLocation;
    private Geocoder mGeocoder;
    private TextView mAddressLineTv;
    private RelativeLayout mMapContainer;
    private CheckBox mGpsLocationCb;
    private GoogleMap mGoogleMap;
    private List<MeetingTypeItem> meetingTypeItemList;
    private List<MeetingTypeItem> meetingPlacesItemList;
    private String userId;
    private String userAvatarUrl;
    private Date selectedDay;
    /**
     * Built once in onCreate and reused on every button press, so extras put on it by an earlier
     * press remain on later launches.
     */
    private Intent intent;
    private Profile myProfile;
    private Table table;
    /**
     * Icons matched by index with the meeting_type string array; that array needs at least six
     * entries, or getMeetingTypeValue fails on indexing.
     */
    private int[] type_meeting = {
            R.drawable.ic_business, R.drawable.ic_lunch, R.drawable.ic_coffee,
            R.drawable.ic_walk, R.drawable.ic_movie, R.drawable.ic_other};

    /**
     * Icons matched by index with the meeting_place string array, which must have no more than six
     * entries. The table icon sits at index 4 and is dropped from the list when no table is given.
     */
    private int[] places_meeting = {
            R.drawable.ic_recention, R.drawable.ic_outside, R.drawable.ic_inside,
            R.drawable.ic_coffee_break, R.drawable.ic_table, R.drawable.ic_inside_gps};


    private String[] type_label;
    private String[] places_label;
    private Profile loadProfile;
    private Spinner spinnerPlace;
    private final int INTERVAL = 15;
    /**
     * Counts camera zooms done by the location listener, so only the first location fix moves the
     * camera.
     */
    private int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ToolBarTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_new);
        findViewById(R.id.get_directions_container).setVisibility(View.GONE);
        // Target of openTimePlan, created here so that extras can be added to it step by step
        // before launch.
        intent = new Intent(MeetingActivityNew.this, TimePlanActivity.class);
        type_label = getResources().getStringArray(R.array.meeting_type);
        places_label = getResources().getStringArray(R.array.meeting_place);

        // getExtras() is dereferenced directly, so this screen must be started with extras that
        // hold at least the user id key.
        userId = getIntent().getExtras().getString("key_user_id");
        selectedDay = (Date)getIntent().getExtras().getSerializable(SELECTED_DAY_FOR_MEATING);

        myProfile = ProfileUtil.getProfile();

        initActionBar();

        // Shown until the profile load ends, or hidden at once by initHeader when there is no user
        // id.
        setVisibilityProgressBar(true);

        // Both branches run the same init sequence; the table branch first stores the passed
        // table, because initSpinner and the open-map listener decide the place list and positions
        // from it.
        if (getIntent().hasExtra("table_key")) {
            loadTables();
        } else {
            initHeader();
            initWidget();
            initMapView();
            initSpinner();
            initDateTime();
        }
    }

    /**
     * Reads the parcelable table before the init steps so that getMeetingPlaceValue includes the
     * table place and initSpinner preselects it.
     */
    private void loadTables() {
        table = getIntent().getExtras().getParcelable("table_key");
        initHeader();
        initWidget();
        initMapView();
        initSpinner();
        initDateTime();
    }

    /**
     * Posts to the UI thread so that it can be called both from onCreate and from the profile
     * task's callback.
     */
    private void setVisibilityProgressBar(boolean isVisible) {
        runOnUiThread(() -> {
            if (isVisible) {
                findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.progressBarLayout).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen on the toolbar's up arrow; the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initDateTime() {

        // Falls back to a fixed timestamp when the launch intent carries no selected day, so the
        // format calls below never get null.
        if (selectedDay == null) {
            selectedDay = new Date(34536456);
        }

        ((TextView)findViewById(R.id.date)).setText((DateFormatUtil.getDdMmmmDateFormat().format(selectedDay)));
        ((TextView)findViewById(R.id.time)).setText((DateFormatUtil.getHhMmDateFormat().format(selectedDay)));
    }

    private void initMapView() {
        NestedMapView mapView = (NestedMapView) findViewById(R.id.map_view);
        mapView.setViewParent(findViewById(R.id.scroll_view));
        // The map view's lifecycle is driven by hand here: created without saved state and resumed
        // at once.
        mapView.onCreate(null);
        mapView.onResume();
        mapView.setClickable(true);
        mapView.setFocusable(true);
        mapView.setDuplicateParentStateEnabled(false);

        // The map is ready only inside this callback, so mGoogleMap stays null until then and the
        // listeners below null-check it.
        mapView.getMapAsync(googleMap -> {
            mGoogleMap = googleMap;
            setMapSetting(mGoogleMap);

            // The my-location listener is attached only if setMapSetting could enable my location,
            // that is, only when fine location permission was already granted.
            if (mGoogleMap.isMyLocationEnabled()) {
                mGoogleMap.setOnMyLocationChangeListener(myLocationListener);
            }

            mGoogleMap.setOnMapLongClickListener(mOnMapLongClickListener);
        });
    }

    /**
     * Without fine location permission, this method starts the permission request fragment and
     * returns before enabling my location, so no location updates reach this screen on that run.
     */
    private void setMapSetting(GoogleMap map) {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            startPermissionFragment(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        map.setMyLocationEnabled(true);
    }

    private void startPermissionFragment(String permission) {
        PermissionRequestFragment prevFragment = new PermissionRequestFragment();
        Bundle arguments = new Bundle();
        // The requested permission travels to the fragment under the "PERMISSION NAME" argument
        // key.
        arguments.putString("PERMISSION NAME", permission);
        prevFragment.setArguments(arguments);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, prevFragment, PermissionRequestFragment.Companion.getTAG())
                .commit();
    }

    private GoogleMap.OnMyLocationChangeListener myLocationListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            if (mGoogleMap != null) {
                // The camera moves only on the first fix, to zoom 16; counter then becomes 1 and
                // later fixes are ignored, so the user can pan freely.
                if (counter == 0){// zoom to current position:
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16));
                    counter++;
                }
            }
        }
    };

    private GoogleMap.OnMapLongClickListener mOnMapLongClickListener = new GoogleMap.OnMapLongClickListener() {

        private int MAX_RESULT = 1;

        @Override
        public void onMapLongClick(LatLng point) {
            try {
                // Reverse geocodes the pressed point, asking for one address at most. This call
                // can throw IOException, for example when the geocoding service can't be reached.
                List<Address> addressesList = new Geocoder(getBaseContext(), Locale.getDefault()).getFromLocation(point.latitude, point.longitude, MAX_RESULT);
                // A null or empty result changes nothing: the previous location, address text and
                // marker stay.
                if (addressesList != null && addressesList.size() > 0) {
                    mMeetingLocation = point;
                    Address address = addressesList.get(0);

                    // Joins the first address line and the locality with a space and trims the
                    // result. For example, "Main St 5" and "Springfield" give "Main St 5
                    // Springfield".
                    final String locationLine = StringUtils.join(new String[] {
                                    address.getAddressLine(0),
                                    address.getLocality(),
                            }
                            , " ").trim();
                    mAddressLineTv.setText(locationLine);

                    // Clears the map first, so at most one marker shows the picked meeting point.
                    mGoogleMap.clear();
                    mGoogleMap.addMarker(new MarkerOptions().position(point));
                }
            } catch (IOException e) {
                // A geocoding failure is only logged; the screen keeps its previous address.
                L.INSTANCE.e(e.toString());
            }
        }
    };

    /**
     * Pairs each type icon with the label at the same index, giving six items in icon order.
     */
    private List<MeetingTypeItem> getMeetingTypeValue() {
        MeetingTypeItem meetingItem;
        List<MeetingTypeItem> items = new ArrayList<>();

        int lenght = type_meeting.length;
        for (int i = 0; i < lenght; i++) {
            meetingItem = new MeetingTypeItem(type_meeting[i], type_label[i]);
            items.add(meetingItem);
        }
        return items;
    }

    private List<MeetingTypeItem> getMeetingPlaceValue() {
        MeetingTypeItem meetingPlaceItem;
        List<MeetingTypeItem> items = new ArrayList<>();

        // The loop runs over the label count and indexes the icon array with it, so the labels
        // must not outnumber the six icons.
        int length = places_label.length;

        for (int i = 0; i < length; i++) {
            meetingPlaceItem = new MeetingTypeItem(places_meeting[i], places_label[i]);
            // Maps each place icon to its MeetingVO place code. The outside and inside-GPS icons
            // share the same code, and an icon with no case keeps the item's default code.
            switch (places_meeting[i]) {
                case R.drawable.ic_coffee_break: {
                    meetingPlaceItem.setMeetingType(MeetingVO.COFFEE_BREAK);
                    break;
                }
                case R.drawable.ic_inside: {
                    meetingPlaceItem.setMeetingType(MeetingVO.AT_THE_ENTRANCE_INSIDE);
                    break;
                }
                case R.drawable.ic_inside_gps: {
                    meetingPlaceItem.setMeetingType(MeetingVO.AT_THE_ENTRANCE_INSIDE_ON_THE_STREET);
                    break;
                }
                case R.drawable.ic_outside: {
                    meetingPlaceItem.setMeetingType(MeetingVO.AT_THE_ENTRANCE_INSIDE_ON_THE_STREET);
                    break;
                }
                case R.drawable.ic_recention: {
                    meetingPlaceItem.setMeetingType(MeetingVO.NEAR_THE_RECEPTION_DESK);
                    break;
                }
                case R.drawable.ic_table: {
                    meetingPlaceItem.setMeetingType(MeetingVO.TABLE);
                    break;
                }
            }


            // The table place is only offered when a table was passed in
            if (places_meeting[i] == R.drawable.ic_table) {
                if (table != null)
                    items.add(meetingPlaceItem);
            } else
                items.add(meetingPlaceItem);
        }
        return items;
    }

    private void initSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        meetingTypeItemList = getMeetingTypeValue();
        MeetingSpinnerAdapter spinnerAdapter = new MeetingSpinnerAdapter(getApplicationContext(), meetingTypeItemList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                L.INSTANCE.d("position: " + pos);
                L.INSTANCE.d("getMeetingDay(): " + getMeetingDay());


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerPlace = (Spinner) findViewById(R.id.place_spinner);
        meetingPlacesItemList = getMeetingPlaceValue();
        MeetingSpinnerAdapter spinnerAdapter2 = new MeetingSpinnerAdapter(getApplicationContext(), meetingPlacesItemList);
        spinnerPlace.setAdapter(spinnerAdapter2);
        // With a table, index 4 is the table place, so it is preselected and whereType is set to
        // match. The listener below also sets whereType once the selection is delivered.
        if (table != null) {
            spinnerPlace.setSelection(4);
            whereType = meetingPlacesItemList.get(4).getMeetingType();
        }
        spinnerPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last list item is the inside-GPS place. It sits at label count minus 1 when
                // the table item is present and at label count minus 2 when it is absent.
                if (table != null) {
                    checkSpinnerPosition(1, position);
                } else {
                    checkSpinnerPosition(2, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the map and the GPS text when the position is the GPS entry, label count minus i;
     * otherwise it hides the map and shows the place label. For example, with six labels and no
     * table, i is 2, so position 4 opens the map. The label lookup uses the raw position, which
     * only matches the list for positions below the table slot. Either way, whereType follows the
     * selected item.
     */
    private void checkSpinnerPosition(int i, int position) {
        if (position == getResources().getStringArray(R.array.meeting_place).length - i) {
            mMapContainer.setVisibility(View.VISIBLE);
            mAddressLineTv.setText(getResources().getString(R.string.gps));
        } else {
            mMapContainer.setVisibility(View.GONE);
            mAddressLineTv.setText(getResources().getStringArray(R.array.meeting_place)[position]);
        }
        whereType = meetingPlacesItemList.get(position).getMeetingType();

    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(furniture.expo.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Builds a "time day" string from selectedDay; it is used only for the log line in the type
     * spinner listener.
     */
    private String getMeetingDay() {
        return DateFormatUtil.getHhMmDateFormat().format(selectedDay) + " " + DateFormatUtil.getDdMmmDateFormat().format(selectedDay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result from the started activity closes this screen as well; the request
        // code is not checked.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initHeader() {
        if (userId != null) {
            // The profile loads through the task; its result is handled on the UI thread because
            // it updates views.
            LoadProfileTask task = new LoadProfileTask() {
                @Override
                protected void onResult(final Profile profile) {
                    runOnUiThread(() -> {
                        // On a null profile the header stays unchanged, but the progress bar is
                        // still hidden below, so the screen never stays blocked.
                        if (profile != null) {
                            loadProfile = profile;
                            // The name is first and last name joined with a space and trimmed, so
                            // a missing part leaves no stray space. The action bar title prefixes
                            // it with the meeting-with string.
                            String userName = StringUtils.join(new String[]{
                                    profile.getFirstName(),
                                    profile.getLastName()
                            }, " ").trim();

                            ((TextView) findViewById(R.id.user_name)).setText(userName);

                            ActionBar actionBar = getSupportActionBar();
                            if (actionBar != null)
                                actionBar.setTitle(StringUtils.join(new String[]{getString(R.string.meetin_with), userName}, " ").trim());

                            userAvatarUrl = profile.getAvatarUrl();
                            // An avatar load starts only for a non-empty URL; otherwise the
                            // layout's own image stays.
                            if (userAvatarUrl != null && userAvatarUrl.length() > 0) {
                                final ImageView avatarView = (ImageView) findViewById(R.id.user_avatar);
                                PicassoLoader.INSTANCE.loadRoundCornerAvatar(MeetingActivityNew.this, userAvatarUrl, 5, avatarView,
                                        getResources().getDrawable(R.drawable.default_avatar));
                            }
                        }
                        setVisibilityProgressBar(false);
                    });
                }
            };
            task.setUserId(userId);
            task.execute();
        } else {
            setVisibilityProgressBar(false);
        }
    }

    /**
     * Must run before initSpinner: the place spinner listener uses mMapContainer and
     * mAddressLineTv, which are looked up here.
     */
    private void initWidget() {
        Button startTimePlan = (Button) findViewById(R.id.buttonTripItem);
        startTimePlan.setOnClickListener(view -> openTimePlan());

        mMapContainer = (RelativeLayout) findViewById(R.id.map_cotainer);
        mAddressLineTv = (TextView) findViewById(R.id.address_line);

        ((ImageView) findViewById(R.id.map_open_btn)).setOnClickListener(mOpenMapClickListener);

        mGpsLocationCb = (CheckBox) findViewById(R.id.allow_gps_location);
        mGpsLocationCb.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * The check box only switches its caption between allow and don't allow showing location; its
     * state is not sent to the time plan.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = (buttonView, isChecked) -> {
        if (isChecked) {
            ((TextView) findViewById(R.id.allow_gps_location_tv)).setText(getString(R.string.allow_showing_my_location));
        } else {
            ((TextView) findViewById(R.id.allow_gps_location_tv)).setText(getString(R.string.dont_allow_showing_my_location));
        }
    };

    private View.OnClickListener mOpenMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the map. Opening it also selects the GPS place entry, label count minus 1
            // with a table or minus 2 without. That selection fires the place listener, which
            // keeps the map shown and updates whereType.
            if (mMapContainer.getVisibility() == View.VISIBLE) {
                mMapContainer.setVisibility(View.GONE);
            } else {
                mMapContainer.setVisibility(View.VISIBLE);
                mAddressLineTv.setText(getResources().getString(R.string.gps));
                if (table != null) {
                    Spinner sp = ((Spinner) findViewById(R.id.place_spinner));
                    sp.setSelection(
                            getResources().getStringArray(R.array.meeting_place).length - 1);
                } else {
                    Spinner sp = ((Spinner) findViewById(R.id.place_spinner));
                    sp.setSelection(
                            getResources().getStringArray(R.array.meeting_place).length - 2);
                }
            }
        }
    };

    private void openTimePlan() {
        intent.putExtra("key_user_id", userId);

        // Position 4 is the table place only when a table exists; without a table that position is
        // the GPS entry, so the table check is also needed.
        if (spinnerPlace != null && spinnerPlace.getSelectedItemPosition() == 4) {
            if (table != null) {
                intent.putExtra("table_key", table);
            }
        }

        EditText et = (EditText) findViewById(R.id.textViewCompany);

        // The event window is copied only when the start time is present, and a missing end time
        // then becomes 0.
        if (getIntent().hasExtra("EVENT_START_TIME")) {
            intent.putExtra("EVENT_START_TIME", getIntent().getLongExtra("EVENT_START_TIME", 0));
            intent.putExtra("EVENT_END_TIME", getIntent().getLongExtra("EVENT_END_TIME", 0));
        }

        // Whenever a table exists it is forwarded, along with the map if the launch intent carried
        // one, whatever place is selected.
        if (table != null) {
            intent.putExtra("table_key", table);
            if (getIntent().hasExtra("map_tag")){
                Map map = getIntent().getParcelableExtra("map_tag");
                intent.putExtra("map_tag",map);
            }
        }

        long eventId = getEventId();
        intent.putExtra("event_id", eventId);
        intent.putExtra("MEETING_MESSAGE_KEY", et.getText().toString());
        intent.putExtra("where_type", whereType);
        // The address sent is the text shown at that moment: a place label, the GPS string or a
        // geocoded address.
        intent.putExtra("MEETING_ADDRESS_KEY", ((TextView) findViewById(R.id.address_line)).getText().toString());
        startActivityForResult(intent ,REQUEST_CODE);
    }

    /**
     * Uses the event id from the launch intent; when it is absent or 0, it falls back to the id
     * supplied by AppContract.
     */
    private long getEventId() {
        long eventId = getIntent().getLongExtra("event_id", 0);
        if (eventId == 0) {
            eventId = AppContract.INSTANCE.getOneEventId(MeetingActivityNew.this);
        }
        return eventId;
    }

    /**
     * Shifts the instant by the zone's raw offset, which leaves out daylight saving. For example,
     * a zone three hours ahead adds 10,800,000 ms.
     */
    public static Date toGmtFromZone(final Date date, final String zone) {
        final TimeZone tz = TimeZone.getTimeZone(zone);
        return new Date(date.getTime() + tz.getRawOffset());
    }
}
