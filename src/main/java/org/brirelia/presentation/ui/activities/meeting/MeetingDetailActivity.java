/*
 * Shows one meeting, loaded from the meeting proxy by the request id in the launching intent, and
 * lets the user confirm, reject or edit it, open the partner's profile, draw a route to the
 * meeting place and switch sharing of their own GPS location on or off. onCreate resolves the
 * MeetingVO, registers the GPS-change receiver, starts and binds the location service, builds
 * request queues and a thread pool, then sets up the bars and the map. The map-ready callback does
 * the rest: it stores the map, creates the Timer, fills the views and starts or stops location
 * updates, so route drawing and partner polling depend on it having run. mMessage is shared by
 * every handler and is changed in place when the sharing checkbox flips, while the EventBus
 * listener, registered between onStart and onStop, keeps the user's latest position for route
 * requests.
 */
package org.brirelia.presentation.ui.activities.meeting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.PermissionRequestFragment;
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.SaveEventRunnable;
import org.brirelia.presentation.ui.activities.meeting.api.ChangeGpsLocationRequest;
import org.brirelia.presentation.ui.activities.meeting.api.MeetingPartnerLocationRunnable;
import org.brirelia.presentation.ui.activities.meeting.fragments.MyMeetingListFragment;
import org.brirelia.presentation.ui.activities.meeting.interfaces.UpdateListListener;
import org.brirelia.presentation.ui.activities.meeting.notification.MeetingNotificationTask;
import org.brirelia.presentation.ui.activities.meeting.runnable.UpdateMeetingRunnable;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent;
import org.brirelia.presentation.ui.event.user_location.runnable.ShowMyLocationRunnable;
import org.brirelia.presentation.ui.gcm.GCMContract;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.taxi.api.RoadRequest;
import org.brirelia.presentation.ui.taxi.pojo.RouteResponse;
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.view.NestedMapView;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/**
 * Expects MEETING_ID in the intent extras as a numeric string; without it, or when no stored
 * meeting matches, every view is filled from an empty MeetingVO.
 */
public class MeetingDetailActivity extends AppCompatActivity {

    public static final String MEETING_USER_ID = "meeting_user_id";
    /**
     * Read into itemPosition in onCreate and sent back unchanged in the result intent of
     * cancelClick.
     */
    public static final String MEETING_POSITION = "item_position";
    /**
     * Despite its value, this key carries the meeting request id as a string; getMessage parses it
     * with Long.valueOf.
     */
    public static final String MEETING_ID = "position";
    public static int REQUEST_DETAILS = 1;
    /**
     * Result code set only by cancelClick, together with MEETING_POSITION, so the caller can tell
     * which row was removed.
     */
    public static int RESULT_DELETE = 111;

    /**
     * A single final instance is needed because EventBus unregister must receive the same object
     * that onStart registered.
     */
    private final EventBusEventListener mEventBusEventListener = new EventBusEventListener();
    @BindView(R.id.user_avatar)
    protected ImageView userAvatar;
    @BindView(R.id.user_name)
    protected TextView userNameTv;
    @BindView(R.id.company_position)
    protected TextView companyPositionTv;
    @BindView(R.id.message_tv)
    protected TextView messageTv;
    @BindView(R.id.meeting_date)
    protected TextView meetingDate;
    @BindView(R.id.map_view)
    protected NestedMapView mapView;
    @BindView(R.id.confirm_rounder_status)
    protected ImageView rounderStatus;
    @BindView(R.id.confirmed_tv)
    protected TextView confirmedTv;
    @BindView(R.id.editBtn)
    protected TextView editBtn;
    @BindView(R.id.btn_confirm)
    protected Button btnConfirm;
    @BindView(R.id.btn_cancel)
    protected Button btnCancel;
    @BindView(R.id.btn_container)
    protected LinearLayout btnContainer;
    @BindView(R.id.date_leyout)
    protected LinearLayout date_layout;
    @BindView(R.id.allow_gps_location)
    protected CheckBox allowGpsLocationCb;
    @BindView(R.id.allow_gps_location_tv)
    protected TextView allowGpsLocationTv;
    @BindView(R.id.my_gps_enable_check_box)
    protected ImageView myGpsEnableCheckBoxIv;
    @BindView(R.id.address_line)
    protected TextView addressTv;
    @BindView(R.id.message_container)
    protected LinearLayout messageContainer;
    /**
     * Shared queue from RequestQueueUtil, used only for the full event request in
     * loadFullEventInfo.
     */
    private RequestQueue queue;
    private Unbinder unbinder;
    /**
     * The three status circles are loaded once in onCreate and picked by initStatusBtn: red for
     * rejected or cancelled, green for done, yellow for in progress.
     */
    private Drawable mYellowImg;
    private Drawable mGreenImg;
    private Drawable mRedImg;
    /**
     * Never null after onCreate, because getMessage returns an empty MeetingVO whenever lookup
     * fails; changeState edits its GPS flags in place.
     */
    private MeetingVO mMessage;
    private MeetingProxy mProxy;
    /**
     * This activity's own Volley queue, handed to the partner location runnable and stopped in
     * onDestroy.
     */
    private RequestQueue mRequestQueue;
    /**
     * Cached pool that runs meeting updates, partner location lookups and drawing of the user's
     * own location.
     */
    private ExecutorService mExecutorService;
    /**
     * Stays null until the map-ready callback creates it, which is why removeTimer checks for
     * null.
     */
    private Timer mTimer;
    private GpsChangeReceiver mGpsChangeReceiver;
    /**
     * Set when the service connection is made; startLocationService and stopLocationService do
     * nothing while it is null.
     */
    private SendUserLocationGeoService mService;
    /**
     * Null until getMapAsync delivers the map; the EventBus listener skips drawing until then.
     */
    private GoogleMap mGoogleMap;
    /**
     * Last position received through EventBus, written on a background thread; roadRequest shows a
     * toast while it is still null.
     */
    private LatLng mMyLatLng;
    @BindView(R.id.place_title)
    protected TextView placeTitle;
    /**
     * Partner polling first runs 1 000 ms after scheduling and then every 30 000 ms.
     */
    private static final long INIT_DELAY = 1000;
    private static final long PERIOD = 30000;
    boolean mBound = false;
    /**
     * java.util.Timer throws IllegalStateException if the same TimerTask is scheduled twice, so
     * this flag allows partnerTimerTask to be scheduled at most once.
     */
    private boolean isScheduled = false;
    /**
     * Only broadcasts with the GCM meeting GPS-change action reach mGpsChangeReceiver.
     */
    private IntentFilter mIntentFilter = new IntentFilter(GCMContract.ACTION_MEETING_GPS_CHANGE);

    /**
     * Defaults to 0 when the intent has no MEETING_POSITION.
     */
    private int itemPosition;

    /**
     * Parses the directions JSON into a RouteResponse with Gson and hands it to onMapDraw; the
     * TypeToken resolves to the plain RouteResponse class.
     */
    private Response.Listener<JSONObject> roadResponseSuccess = jsonObject -> {
        Gson gson = new Gson();
        RouteResponse route = gson.fromJson(jsonObject.toString(),
                new TypeToken<RouteResponse>() {}.getType());
        onMapDraw(route);
    };

    /**
     * Used by the route and GPS-change requests; it only logs the status code and body and gives
     * the user no feedback.
     */
    private Response.ErrorListener errorListener = error -> {
        NetworkResponse response = error.networkResponse;
        Log.e(MeetingDetailActivity.class.getCanonicalName(), "networkResponse : " + response);
        if (response != null) {
            int statusCode = response.statusCode;
            Log.e(MeetingDetailActivity.class.getCanonicalName(), "statusCode : " + statusCode);
            byte[] data = response.data;
            if (data != null) {
                Log.e(MeetingDetailActivity.class.getCanonicalName(), "byte[] data : " + new String(data));
            }
        }
    };

    /**
     * The order matters: updates start or stop first, changeState writes the new flag into
     * mMessage, initGpsView redraws from that flag, and gpsChangeRequest then sends mMessage, so
     * the server gets the new value only because changeState ran first.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, aBoolean) -> {
        if (aBoolean) {
            startLocationService();
        } else {
            stopLocationService();
        }
        changeState(aBoolean);
        initGpsView(getResources());
        gpsChangeRequest();
    };

    /**
     * Runs on the Timer's own thread and only hands the lookup to the executor, so a slow lookup
     * does not delay the next tick.
     */
    private TimerTask partnerTimerTask = new TimerTask() {
        @Override
        public void run() {
            getMeetingPartnerLocation();
        }
    };
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its own binder type; any other IBinder would
            // throw ClassCastException here.
            SendUserLocationGeoService.SendPassengersLocationBinder binder = (SendUserLocationGeoService.SendPassengersLocationBinder) service;
            mBound = true;
            mService = binder.getService();
            mService.startLocationUpdates(0);
            // If this meeting's request id is in the stored set of allowed events, the GPS view is
            // switched to on, which also starts updates for this request id and ticks the
            // checkbox.
            Set<String> allowedLocations = AppPreferences.INSTANCE.getAllowedLocationEvent();
            if (mMessage != null
                    && allowedLocations != null
                    && allowedLocations.contains(String.valueOf(mMessage.getRequestId())))
                initViewWithGpsOn(getResources());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The proxy must be fetched before getMessage, which reads mProxy, and the receiver needs
        // both the meeting and the proxy.
        super.onCreate(savedInstanceState);
        mYellowImg = getResources().getDrawable(R.drawable.circle_yellow);
        mGreenImg = getResources().getDrawable(R.drawable.circle_green);
        mRedImg = getResources().getDrawable(R.drawable.circle_red);
        mProxy = (MeetingProxy) Model.instance().getProxy("meeting.proxy");
        mMessage = getMessage(getIntent().getExtras());
        itemPosition = getIntent().getIntExtra(MEETING_POSITION, 0);
        mGpsChangeReceiver = new GpsChangeReceiver(mMessage, mProxy);
        registerReceiver(mGpsChangeReceiver, mIntentFilter);
        // The layout must be set before ButterKnife.bind, and every later init step uses the bound
        // views.
        setContentView(R.layout.meeting_layout);
        unbinder = ButterKnife.bind(this);
        // The service is started only when the user's role already shares GPS; bindToService then
        // binds in either case, creating the service if needed.
        startServiceForLocation();
        bindToService();
        mRequestQueue = Volley.newRequestQueue(this);
        mExecutorService = Executors.newCachedThreadPool();
        queue = RequestQueueUtil.getQueue(this);
        initActionBar();
        initToolBar();
        initMapView();
        initStatusBtn();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the toolbar closes the screen; the call still falls through to the
            // superclass.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds again on every start with the same connection object; onStop releases the binding
        // through unbind.
        bindService(new Intent(this, SendUserLocationGeoService.class), mConnection, Context.BIND_ABOVE_CLIENT);
        EventBus.getDefault().register(mEventBusEventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unbind releases the connection only when mBound is true, so a stop before the connection
        // is made is harmless.
        unbind();
        EventBus.getDefault().unregister(mEventBusEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order is: release views, cancel polling, stop the private queue, post the app
        // observable value, refresh the list and unregister the receiver registered in onCreate.
        unbinder.unbind();
        removeTimer();
        if (mRequestQueue != null) mRequestQueue.stop();
        // Posts the same value 1009 that gpsChangeRequest sets after a successful save.
        getApp().getObservable().setValue(1009);
        updateListInFragment();
        unregisterReceiver(mGpsChangeReceiver);
    }

    private void removeTimer() {
        if (mTimer != null) mTimer.cancel();
    }

    private void unbind() {
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * Searches this activity's own fragment manager by tag; when no fragment matches, or it does
     * not implement UpdateListListener, nothing happens.
     */
    private void updateListInFragment() {
        List<String> tagList = Collections.singletonList(
                MyMeetingListFragment.Companion.getTAG()
        );
        for (String tag: tagList)
        {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tag);

            if (f instanceof UpdateListListener)
                ((UpdateListListener)f).updateList();
        }
    }

    /**
     * init status view for text and button
     */
    private void initStatusBtn() {
        // With no status the layout keeps its XML defaults; statuses not matched below also leave
        // it unchanged.
        MeetingEnum status = mMessage.getStatus();
        if (status == null) return;
        // A rejected meeting cannot be edited, confirmed or cancelled, so all three actions are
        // hidden and the red status is shown.
        if (status.equals(MeetingEnum.REJECTED)) {
            editBtn.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            initConfirmStatusView(mRedImg, R.string.cancelled);
        } else if (status.equals(MeetingEnum.DONE)) {
            editBtn.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            initConfirmStatusView(mGreenImg, R.string.accept_meeting_item);
        } else if (status.equals(MeetingEnum.CANCELED)) {
            // A cancelled meeting hides the whole button row instead of single buttons.
            changeBtnContainer(View.GONE);
            initConfirmStatusView(mRedImg, R.string.cancelled);
        } else if (status.equals(MeetingEnum.EDITED) ||
                status.equals(MeetingEnum.FREE)) {
            editBtn.setVisibility(View.VISIBLE);
        } else if (status.equals(MeetingEnum.IN_PROGRESS)) {
            editBtn.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            initConfirmStatusView(mYellowImg, R.string.waiting_meeting_item);
        }
    }

    /**
     * Confirm  event, set notification
     * and call method for update status and notification
     */
    @OnClick(R.id.btn_confirm)
    protected void confirmClick() {
        // Sets an alarm ten minutes before the start, for example a start of 1 700 000 000 s
        // becomes 1 700 000 000 000 ms and then 1 699 999 400 000 ms; if this fails, it is only
        // logged and the confirmation still goes ahead.
        try {
            Date date = getDate();
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTime(date);
            alarmCalendar.add(Calendar.MINUTE, -10);
            MeetingNotificationTask task = new MeetingNotificationTask(this);
            task.createAlarm(mMessage.getRequestId(), alarmCalendar.getTimeInMillis());
        } catch (Exception e) {
            Log.e(MeetingDetailActivity.class.getSimpleName(), "confirmClick : " + e);
            L.INSTANCE.e("error in parse date");
        }
        // The update gets the application context because the activity finishes right after
        // queuing it.
        mExecutorService.execute(new UpdateMeetingRunnable(MeetingEnum.Const.DONE, mMessage, getApplicationContext()));
        finish();
    }

    private Date getDate() {
        // The start date is held in seconds and is scaled to milliseconds for Date.
        Long dateLong = mMessage.getStartDate() * 1000;
        return new Date(dateLong);
    }

    /**
     * Cancel event
     */
    @OnClick(R.id.btn_cancel)
    protected void cancelClick() {
        // The server update runs in the background, while the local row is deleted at once and the
        // result tells the caller which position to drop.
        mExecutorService.execute(new UpdateMeetingRunnable(MeetingEnum.Const.REJECTED, mMessage, getApplicationContext()));
        mProxy.deleteMeetingByRequestId(mMessage.getRequestId());
        Intent intent = new Intent();
        intent.putExtra(MEETING_POSITION, itemPosition);
        setResult(RESULT_DELETE, intent);
        finish();
    }

    /**
     * Edit event: open timePlan screen, or request full event info
     */
    @OnClick(R.id.editBtn)
    protected void editClick() {
        // Looks for the event in the local database first and goes to the network only when it is
        // missing there; the lookup runs on the main thread.
        final long eventId = mMessage.getEventId();
        Event event = getEventById(eventId);
        if (event == null) {
            loadFullEventInfo(eventId);
        } else {
            openTimePlan(event, mMessage);
        }
    }

    private void loadFullEventInfo(long eventId) {
        EventFullJSONRequest loadFullEvent = new EventFullJSONRequest(eventId, getSuccessEventListener(), getErrorListener());
        // Waits 10 000 ms with zero retries, so one timeout goes straight to the error listener.
        loadFullEvent.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(loadFullEvent);
    }

    private VolleySuccessListener<Event, JSONObject> getSuccessEventListener() {
        return new VolleySuccessListener<Event, JSONObject>() {

            @Override
            public void onResult(Event response) {
                Log.v(MeetingDetailActivity.class.getSimpleName(), "Event response : " + response);
                // Caches the event before opening the time plan, so the next edit click finds it
                // in the database.
                saveEvent(response);
                openTimePlan(response, mMessage);
            }
        };
    }

    /**
     * Logs the response body, and shows the no-connection toast only when the message contains the
     * host-name lookup failure text.
     */
    protected Response.ErrorListener getErrorListener() {
        return error -> {
            if (error != null && error.networkResponse != null) {
                L.INSTANCE.e(new String(error.networkResponse.data));
            }
            if (error != null && error.getMessage() != null) {
                L.INSTANCE.d(error.getMessage());
                if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")) {
                    Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                error.getStackTrace();
                error.printStackTrace();
            }
        };
    }

    private void saveEvent(Event event) {
        ((EventProxy) Model.instance().getProxy("event.proxy")).setOpenEvent(event);
        DatabaseHelper dbh = getHelper();
        if (dbh == null) return;
        ExecutorService eService = ExecutorServiceUtil.getCachedThreadPoolService();
        Runnable r = new SaveEventRunnable(event, dbh);
        eService.execute(r);
    }

    /**
     * Open time plan with event info
     *
     * @param event event from clicked message
     */
    private void openTimePlan(Event event, MeetingVO message) {
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start the screen from it.
        Intent intent = new Intent(getApplicationContext(), TimePlanActivity.class);
        intent.putExtra("key_user_id", String.valueOf(message.getUserId()));
        intent.putExtra("request_id", message.getRequestId());
        if (event != null) {
            if (event.getMap() != null) {
                intent.putExtra("map_tag", event.getMap());
            }
            // Both times are passed only when both are non-zero; a single known time is dropped.
            if (event.getEndDate() != 0 &&
                    event.getStartDate() != 0) {
                intent.putExtra("EVENT_START_TIME", event.getStartDate());
                intent.putExtra("EVENT_END_TIME", event.getEndDate());
            }
            intent.putExtra("table_key", event.getTables());
            intent.putExtra("event_id", event.getEventId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * get event by ID from database
     *
     * @param eventId event ID
     * @return event object
     */
    @Nullable
    private Event getEventById(long eventId) {
        // Returns the first row whose event_id column equals eventId, or null when there is no
        // match, no helper, or a SQLException, which is logged.
        try {

            DatabaseHelper dbh = getHelper();

            if (dbh == null) return null;
            Dao<Event, String> eventsDao = dbh.getDao(Event.class);

            QueryBuilder<Event, String> qb = eventsDao.queryBuilder();

            // where the id field is equal to eventId
            qb.where().eq("event_id", eventId);
            Event event = qb.queryForFirst();
            return event;
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
        }
        return null;
    }

    /**
     * Get helper for interact with database
     *
     * @return DatabaseHelper
     */
    @Nullable
    protected DatabaseHelper getHelper() {
        // Returns the helper that OpenHelperManager keeps for DatabaseHelper, creating it on first
        // use.
        return OpenHelperManager.getHelper(this, DatabaseHelper.class);
    }

    @OnClick(R.id.user_avatar)
    public void onUserAvatarClick() {
        // Opens the profile of the meeting partner, whose id may have been overridden from the
        // intent extras in getMessage.
        openUserProfile(String.valueOf(mMessage.getUserId()));
    }

    @OnClick(R.id.route_btn)
    protected void onRouteBtnClick() {
       roadRequest();
    }


    protected void initLocationService() {
        // Each role reads its own flag: the owner reads the owner flag and the invited user reads
        // the invited flag; the two branches are complementary, so exactly one runs.
        if ((mMessage.isOwner() && mMessage.isOwnerGpsLocation()) ||
                (!mMessage.isOwner() && mMessage.isInvitedGpsLocation())) {
            startLocationService();
        } else if ((mMessage.isOwner() && !mMessage.isOwnerGpsLocation()) ||
                (!mMessage.isOwner() && !mMessage.isInvitedGpsLocation())) {
            stopLocationService();
        }

    }

    private void startShowingPartnerLocation() {
        if (!isScheduled) {
            isScheduled = true;
            // mTimer must already exist; this runs only from initView, after the map callback has
            // created the timer.
            mTimer.scheduleAtFixedRate(partnerTimerTask, INIT_DELAY, PERIOD);
        }
    }

    private void roadRequest() {
        // A zero latitude or longitude counts as no place, so latitude 0 with longitude 30 shows
        // the no-location toast.
        if (mMessage.getLng() != 0 &&
                mMessage.getLat() != 0) {
            if (mMyLatLng != null) {
                LatLng startLatLon = mMyLatLng;
                LatLng endLatLon = new LatLng(mMessage.getLat(), mMessage.getLng());
                // The route goes from the user's latest EventBus position to the meeting place.
                Request<?> roadRequest = new RoadRequest(
                        startLatLon,
                        endLatLon,
                        roadResponseSuccess,
                        errorListener);

                RequestQueueUtil.addRequest(this, roadRequest);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_my_location), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_location), Toast.LENGTH_SHORT).show();
        }
    }

    private void gpsChangeRequest() {
        Request<?> gpsChangeRequest = new ChangeGpsLocationRequest(
                mMessage,
                response -> {
                    Log.d(MeetingDetailActivity.class.getSimpleName(), "gpsChangeRequest response : " + response);
                    if (mMessage.isOwner()) {
                        mProxy.updateMeetingOwnerGpsStatus(mMessage.getRequestId(), getInt(mMessage.isOwnerGpsLocation()));
                        getApp().getObservable().setValue(1009);
                    } else {
                        mProxy.updateMeetingInvitedStatus(mMessage.getRequestId(), getInt(mMessage.isInvitedGpsLocation()));
                        getApp().getObservable().setValue(1009);
                    }
                },
                errorListener);
        RequestQueueUtil.addRequest(this, gpsChangeRequest);
    }

    /**
     * Only the first route's first leg is used, with one point per step end; the start point is
     * never added, and an empty route list is logged before an empty polyline is still added.
     */
    private void onMapDraw(RouteResponse route) {
        List<LatLng> polygons = new ArrayList<>();
        try {
            List<RouteResponse.Route.Leg.Step> steps = route.routes.get(0)
                    .legs.get(0)
                    .steps;
            for (RouteResponse.Route.Leg.Step step : steps) {
                polygons.add(new LatLng(step.endLocation.lat, step.endLocation.lng));
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e(MeetingDetailActivity.class.getCanonicalName(), e.toString());
        }
        // Draws a 3-pixel red geodesic line over the collected points.
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(3)
                .color(Color.RED)
                .geodesic(true);
        polylineOptions.addAll(polygons);
        mGoogleMap.addPolyline(polylineOptions);
    }

    /**
     * Only the flag for the user's own role changes; the partner's flag stays as loaded.
     */
    private void changeState(boolean gpsLocation) {
        if (mMessage.isOwner()) {
            mMessage.setOwnerGpsLocation(gpsLocation);
        } else {
            mMessage.setInvitedGpsLocation(gpsLocation);
        }
    }

    private void initViewWithGpsOn(Resources res) {
        String allowShowingMyGeolocation = res.getString(R.string.allow_showing_my_location);
        Drawable allowMyGeoImg = res.getDrawable(R.drawable.ic_taxi_location_on);
        allowGpsLocationTv.setText(allowShowingMyGeolocation);
        myGpsEnableCheckBoxIv.setImageDrawable(allowMyGeoImg);
        // Before the listener is attached, or when the box is already ticked, this fires nothing;
        // from onServiceConnected an unticked box will fire onCheckedChangeListener and send a
        // GPS-change request.
        allowGpsLocationCb.setChecked(true);
        startLocationService();
    }

    /**
     * Only the text and icon change; the checkbox state and running updates are left as they are.
     */
    private void initViewWithGpsOff(Resources res) {
        String allowShowingMyGeolocation = res.getString(R.string.dont_allow_showing_my_location);
        Drawable allowMyGeoImg = res.getDrawable(R.drawable.ic_taxi_location_off);
        allowGpsLocationTv.setText(allowShowingMyGeolocation);
        myGpsEnableCheckBoxIv.setImageDrawable(allowMyGeoImg);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Joins the prefix, last name and first name with spaces; commons-lang join renders
            // null names as empty strings and trim drops the resulting trailing space.
            actionBar.setTitle(StringUtils.join(new String[]{getString(R.string.meetin_with), mMessage.getLastName(), mMessage.getFirstName()}, " ").trim());
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbarMeeting);
        toolbar.setTitleTextColor(Color.WHITE);
        // From here the meeting toolbar acts as the support action bar, with a white title and
        // white up arrow.
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_white));
        }
    }

    private void initMapView() {
        // The scroll view is passed to NestedMapView before the map is created.
        mapView.setViewParent((ViewParent) findViewById(R.id.scroll_view));
        // MapView needs lifecycle calls forwarded, so onCreate and onResume are called by hand.
        mapView.onCreate(null);
        mapView.onResume();
        mapView.setClickable(true);
        mapView.setFocusable(true);
        mapView.setDuplicateParentStateEnabled(false);
        mapView.getMapAsync(googleMap -> {
            mGoogleMap = googleMap;
            showMeetingPlace(googleMap);
            // The timer must exist before initView, whose call to initPartnerMyLocation may
            // schedule the polling task on it.
            mTimer = new Timer();
            initView();
            initLocationService();
        });
    }

    private void showMeetingPlace(GoogleMap googleMap) {
        // As in roadRequest, a zero coordinate means no place, so no marker is added and the
        // camera is not moved.
        if (mMessage.getLat() != 0 && mMessage.getLng() != 0) {
            LatLng latLon = new LatLng(mMessage.getLat(), mMessage.getLng());
            googleMap.addMarker(
                    new MarkerOptions()
                            .position(latLon)
                            .title(mMessage.getWhere()));
            // Zoom level 16 centres the camera closely on the meeting marker.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLon, 16));
        }
    }

    protected void initView() {
        userNameTv.setText(StringUtils.join(new String[]{mMessage.getLastName(), mMessage.getFirstName()}, " ").trim());
        Fonts.INSTANCE.setFontRobotoRegular(userNameTv, this);
        if (!TextUtils.isEmpty(mMessage.getPosition())) {
            companyPositionTv.setText(mMessage.getPosition());
        } else {
            companyPositionTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMessage.getMessage())) {
            messageTv.setText(mMessage.getMessage());
        } else {
            messageContainer.setVisibility(View.GONE);
        }
        // Seconds to milliseconds, as in getDate.
        Long dateLong = mMessage.getStartDate() * 1000L;
        Date date = new Date(dateLong);
        // When the meeting has an event name, the date is prefixed with it, for example "Expo
        // 12.05 14:30" for a name and formatted date.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getEventName())) {
            meetingDate.setText(mMessage.getEventName() + " " + DateFormatUtil.getDdMmHhMm().format(date));
        } else {
            meetingDate.setText(DateFormatUtil.getDdMmHhMm().format(date));
        }
        if (!TextUtils.isEmpty(mMessage.getWhere())) {
            addressTv.setText(mMessage.getWhere());
            // A non-zero table number is appended to the place title; zero means no table.
            if (mMessage.getTableNum() != 0) {
                placeTitle.setText(mMessage.getWhere() + " " + mMessage.getTableNum());
            } else {
                placeTitle.setText(mMessage.getWhere());
            }
        }
        if (!TextUtils.isEmpty(mMessage.getUserAvatarUrl())) {
            // Loads the avatar with 5 as the corner radius, using the default avatar as the
            // placeholder.
            PicassoLoader.INSTANCE.loadRoundCornerAvatar(this,
                    mMessage.getUserAvatarUrl(),
                    5,
                    userAvatar,
                    getResources().getDrawable(R.drawable.default_avatar));
        }
        // The confirm button is hidden for the owner and for a user status of REJECTED or EDITED,
        // overriding what initStatusBtn showed.
        if (mMessage.isOwner() || mMessage.getUserStatus() == MeetingEnum.REJECTED ||
                mMessage.getUserStatus() == MeetingEnum.EDITED) {
            btnConfirm.setVisibility(View.GONE);
        }
        initGpsView(getResources());
        initPartnerMyLocation();
        // The listener is attached last, so the setChecked call inside initGpsView does not
        // trigger a server request during setup.
        allowGpsLocationCb.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Polling starts only when the other side shares location: the owner watches the invited
     * user's flag and the invited user watches the owner's.
     */
    private void initPartnerMyLocation() {
        if (mMessage.isOwner() && mMessage.isInvitedGpsLocation()) {
            startShowingPartnerLocation();
        } else if (!mMessage.isOwner() && mMessage.isOwnerGpsLocation()) {
            startShowingPartnerLocation();
        }
    }



    private void initConfirmStatusView(Drawable drawable, int textResId) {
        rounderStatus.setImageDrawable(drawable);
        confirmedTv.setText(textResId);
    }

    /**
     * Picks on or off from the flag of the user's own role; the on branch also ticks the checkbox
     * and starts updates.
     */
    private void initGpsView(Resources res) {
        if (mMessage.isOwner()) {
            if (mMessage.isOwnerGpsLocation()) {
                initViewWithGpsOn(res);
            } else {
                initViewWithGpsOff(res);
            }
        } else {
            if (mMessage.isInvitedGpsLocation()) {
                initViewWithGpsOn(res);
            } else {
                initViewWithGpsOff(res);
            }
        }
    }

    /**
     * A fresh runnable is built on every tick, so it always sees the current map and meeting.
     */
    private void getMeetingPartnerLocation() {
        MeetingPartnerLocationRunnable locationRunnable =
                new MeetingPartnerLocationRunnable(mRequestQueue, this, mGoogleMap, mMessage, mExecutorService);
        mExecutorService.execute(locationRunnable);
    }

    private void startServiceForLocation() {
        if (checkIfGpsLocationAllow()) {
            startService(new Intent(this, SendUserLocationGeoService.class));
        }
    }

    /**
     * Returns the sharing flag of the user's own role.
     */
    private boolean checkIfGpsLocationAllow() {
        if (mMessage.isOwner()) {
            return mMessage.isOwnerGpsLocation();
        } else {
            return mMessage.isInvitedGpsLocation();
        }
    }

    private void bindToService() {
        // BIND_AUTO_CREATE creates the service if it is not running, so binding works even when
        // startServiceForLocation skipped the start.
        bindService(new Intent(this, SendUserLocationGeoService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void startLocationService() {
        // Updates are tied to the meeting's request id, so stopLocationService must pass the same
        // id.
        if (mService != null && mMessage != null) mService.startLocationUpdates(mMessage.getRequestId());
    }

    private void stopLocationService() {
        if (mService != null && mMessage != null)
            mService.stopLocationUpdates(mMessage.getRequestId());
    }

    private void changeBtnContainer(int visible) {
        btnContainer.setVisibility(visible);

    }

    private int getInt(boolean b) {
        // Turns the GPS flag into the 1 or 0 that the proxy stores.
        return b ? 1 : 0;
    }

    private void openUserProfile(String userID) {
        Intent intent = new Intent(this, ProfileFragmentActivity.class);
        intent.putExtra("key_profile_id", userID);
        startActivity(intent);
    }

    public AndroidApplication getApp() {
        return (AndroidApplication) getApplicationContext();
    }

    private MeetingVO getMessage(Bundle extras) {
        // Returns the stored meeting with optional overrides, or an empty MeetingVO when extras,
        // the id or the stored row are missing; a non-numeric id makes Long.valueOf throw
        // NumberFormatException.
        if (extras != null) {
            String meetingId = extras.getString(MEETING_ID);
            // -1 is the default meaning not supplied; only values other than -1 override the
            // stored user and event ids.
            Integer userId = extras.getInt(MEETING_USER_ID, -1);
            Long eventId = extras.getLong("event_id", -1);
            if (!TextUtils.isEmpty(meetingId)) {
                MeetingVO messageModel = mProxy.getMeetingByRequestId(Long.valueOf(meetingId));
                if (messageModel != null) {
                    if (userId != -1) {
                        messageModel.setUserId(userId);
                    }
                    if (eventId != -1) {
                        // The event id is narrowed to int by intValue before it is stored.
                        messageModel.setEventId(eventId.intValue());
                    }
                    return messageModel;
                } else {
                    return new MeetingVO();
                }
            } else {
                return new MeetingVO();
            }
        } else {
            return new MeetingVO();
        }
    }

    @OnClick(R.id.editBtn)
    protected void editMeeting() {}

    /**
     * greenrobot EventBus routes events by method name and parameter type: LocationEvent is
     * delivered on a background thread and PermissionRequestEvent on the main thread.
     */
    public class EventBusEventListener {

        public void onEventBackgroundThread(LocationEvent event) {
            // Written on a background thread and later read on the main thread by roadRequest.
            mMyLatLng = new LatLng(event.getLocation().getLatitude(),
                    event.getLocation().getLongitude());
            if(mGoogleMap != null) {
                // The user's own position is drawn only once the map exists; earlier events only
                // update mMyLatLng.
                ShowMyLocationRunnable mShowLocationRunnable = new ShowMyLocationRunnable(mGoogleMap, event.getLocation(), MeetingDetailActivity.this);
                mExecutorService.execute(mShowLocationRunnable);
            }
        }

        public void onEventMainThread(PermissionRequestEvent event){
            // Each event adds a new PermissionRequestFragment to fragment_container, passing the
            // permission name under the "PERMISSION NAME" key.
            PermissionRequestFragment permissionRequestFragment = new PermissionRequestFragment();
            Bundle permissionName = new Bundle();
            permissionName.putString("PERMISSION NAME", event.getPermission());
            permissionRequestFragment.setArguments(permissionName);
            MeetingDetailActivity.this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, permissionRequestFragment, PermissionRequestFragment.Companion.getTAG())
                    .commit();
        }
    }
}
