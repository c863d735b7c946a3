/*
 * Shows events on a Google map with a swipeable strip of the user's own upcoming events beneath
 * it. initView restores the last saved camera and sets up the shared image loader; setupMap then
 * creates the map fragment, and once the map is ready configMap installs listeners, asks for
 * fine-location permission through a child fragment (permissionGranted re-enters configMap),
 * positions the camera and starts MyEventLoader, whose result fills the pager. Camera moves are
 * throttled by the canHandleMapMove flag and a delayed handler message that persists the camera
 * and reports the visible region. The markers map ties marker ids to events for info windows and
 * clicks.
 */
package org.brirelia.presentation.ui.activities.event.search.map;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brirelia.R;
import org.brirelia.presentation.ui.PermissionRequestFragment;
import org.brirelia.presentation.ui.activities.activities.MainActivity;
import org.brirelia.presentation.ui.activities.event.async.MyEventLoader;
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer;
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.search.map.tabs.IEventViewer;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.features.search.entity.SearchParameters;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.SystemUtils;

public class MapSearchFragment extends BaseDBFragment
        implements GoogleMap.OnMapClickListener,
        LoaderManager.LoaderCallbacks<Object>, IEventViewer, PermissionRequestFragment.OnRequestPermissionsListener {

    public static MapSearchFragment instantiate() {
        return new MapSearchFragment();
    }

    /**
     * Sentinel for latitude, longitude and zoom meaning no value is known yet; initLocation tests
     * all three against it.
     */
    private static final int NO_VALUE = -1;
    /**
     * Fallback camera target used when neither a saved position nor a device fix is available.
     */
    private static final double DEFAULT_LATITUDE = 50.4021702;
    private static final double DEFAULT_LONGITUDE = 30.3926089;
    private static final int DEFAULT_MY_LOCATION_ZOOM = 7;
    private static final int DEFAULT_ZOOM = 3;
    /**
     * Milliseconds between the first camera change of a burst and the handler message that reopens
     * the gate and saves the camera.
     */
    private static final long DELAY_TO_UPDATE = 1000;

    /**
     * Preference keys; latitude and longitude are stored as strings because SharedPreferences has
     * no double type, while zoom is stored as a float.
     */
    private static final String USER_MAP_LOCATION_LAT = "USER_MAP_LOCATION_LAT";
    private static final String USER_MAP_LOCATION_LON = "USER_MAP_LOCATION_LON";
    private static final String USER_MAP_LOCATION_ZOOM = "USER_MAP_LOCATION_ZOOM";

    public static MapSearchFragment newInstance() {
        return new MapSearchFragment();
    }

    public static MapSearchFragment newInstance(Bundle arg) {
        MapSearchFragment mem = new MapSearchFragment();
        mem.setArguments(arg);
        return mem;
    }


    @Override
    protected int getContentView() {
        return R.layout.event_search_map;
    }

    private SupportMapFragment smf;
    private GoogleMap gm;
    private ImageLoader mImageLoader;
    /**
     * Marker id to event, filled whenever a marker is added; read by the info window adapter and
     * the info window click listener, and reset only in initMap.
     */
    private Map<String, Event> markers;
    /**
     * Marker whose info window was last rendered, so getInfoContents can redraw it after its
     * poster loads.
     */
    private Marker marker;
    private double latitude = NO_VALUE;
    private double longitude = NO_VALUE;
    /**
     * Zoom recorded at the start of the last handled camera burst; updateRegion compares the
     * settled zoom against it.
     */
    private float currentZoom = NO_VALUE;
    private Handler loadingHandler;
    private DisplayImageOptions options;

    /**
     * Gate for camera handling: closed while a delayed update is pending or while the code moves
     * the camera itself, and reopened only by the loadingHandler message.
     */
    private boolean canHandleMapMove = true;

    /**
     * Receives the visible region once the camera settles, through updateRegion.
     */
    private OnCameraChangedListener onCameraZoomChanged;
    private OnMapInitializedListener onMapInitializedListener;
    private FragmentActivity activity;


    public interface OnCameraChangedListener {
        void onMapCameraUpdated(VisibleRegion visibleRegion);
    }

    /**
     * Called once the map is ready and the fragment is still added, just before configMap.
     */
    public interface OnMapInitializedListener {
        void OnMapInitialized();
    }

    public void setOnCameraChanged(OnCameraChangedListener onCameraZoomChanged) {
        this.onCameraZoomChanged = onCameraZoomChanged;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = getActivity();

        // A screen-open analytics event is sent each time the view is created, before the base
        // class handles the view.
        String trackingId = this.getResources().getString(R.string.ga_trackingId);
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        t.setScreenName("MapSearchFragment");
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Map Search Fragment")
                .build());
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before the map exists so that initLocation later starts from the saved camera
        // instead of the defaults.
        restoreMapLocation();
        // Configures the process-wide ImageLoader singleton, which getInstance below and the info
        // window posters rely on.
        initImageLoader();

        mImageLoader = ImageLoader.getInstance();

        // Shows a stub while loading and for empty URIs, and caches in memory and on disc; RGB_565
        // uses 2 bytes per pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.default_event_big)
                        .showImageForEmptyUri(R.drawable.default_event_big)
                        .cacheInMemory()
                        .cacheOnDisc()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
    }

    /**
     * Does nothing once smf exists, so repeated calls from initEventOnMap create one map fragment;
     * the fragment is committed into the child manager only while this fragment is added.
     */
    public void setupMap() {
        if (smf == null) {
            try {
                initMap();
                initHandler();
                if (isAdded()) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragmentMap, smf).commit();
                }
            } catch (IllegalStateException e) {
                Log.e(MapSearchFragment.class.getSimpleName(), e.toString());
            }
        }
    }

    private void initMap() {
        // A fresh marker index for each new map, because marker ids belong to the map that created
        // them.
        markers = new HashMap<>();
        try {
            smf = SupportMapFragment.newInstance();
            smf.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // gm is stored before the isAdded check, so a map that arrives after detaching
                    // is kept but never configured.
                    gm = googleMap;
                    if (!isAdded() || gm == null) {
                        return;
                    }
                    if (onMapInitializedListener != null) {
                        onMapInitializedListener.OnMapInitialized();
                    }
                    configMap();
                }
            });

        } catch (IllegalStateException e) {
            Log.e(MapSearchFragment.class.getCanonicalName(), e.toString());
        }
    }

    private void initHandler() {
        // The Handler binds to the looper of the thread calling setupMap; its message reopens the
        // gate before saveMapLocation, so the next camera change schedules a new update.
        loadingHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                canHandleMapMove = true;
                saveMapLocation();
            }
        };
    }

    /**
     * Reports the region first, using currentZoom from the start of the burst, then records the
     * settled camera target and zoom and persists them; returns early without a map or activity.
     */
    public void saveMapLocation() {
        if (getActivity() == null || gm == null) {
            return;
        }
        updateRegion(gm.getCameraPosition());
        latitude = gm.getCameraPosition().target.latitude;
        longitude = gm.getCameraPosition().target.longitude;
        currentZoom = gm.getCameraPosition().zoom;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        // All three puts share one editor, so each apply writes the edits accumulated so far and
        // the last one writes all three values.
        editor.putString(USER_MAP_LOCATION_LAT, String.valueOf(latitude)).apply();
        editor.putString(USER_MAP_LOCATION_LON, String.valueOf(longitude)).apply();
        editor.putFloat(USER_MAP_LOCATION_ZOOM, currentZoom).apply();
    }

    private void restoreMapLocation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Saved values are parsed only when the latitude key exists; a missing longitude falls
        // back to the default string, and a missing zoom falls back to DEFAULT_ZOOM.
        if (prefs.contains(USER_MAP_LOCATION_LAT) && prefs.contains(USER_MAP_LOCATION_LAT)) {
            String latStr = prefs.getString(USER_MAP_LOCATION_LAT, String.valueOf(DEFAULT_LATITUDE));
            latitude = Double.valueOf(latStr);
            String lonStr = prefs.getString(USER_MAP_LOCATION_LON, String.valueOf(DEFAULT_LONGITUDE));
            longitude = Double.valueOf(lonStr);
            currentZoom = prefs.getFloat(USER_MAP_LOCATION_ZOOM, DEFAULT_ZOOM);
        }
    }

    private void configMap() {
        if (gm == null) {
            return;
        }
        // The click listener is set before the permission check so keyboard hiding works even
        // while permission is pending or denied.
        gm.setOnMapClickListener(this);

        // Without fine-location permission the rest of the setup is deferred; permissionGranted
        // calls configMap again, which repeats this check and then continues.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            startPermissionFragment(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        gm.setMyLocationEnabled(true);
        gm.getUiSettings().setMyLocationButtonEnabled(true);
        gm.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        gm.setOnCameraChangeListener(getOnCameraChangeListener());
        gm.setOnInfoWindowClickListener(getOnInfoWindowClickListener());
        initLocation();
        // restartLoader plus forceLoad makes MyEventLoader deliver a fresh list to onLoadFinished,
        // which builds the bottom pager.
        getLoaderManager().restartLoader(MyEventLoader.ID, null, this).forceLoad();

    }

    /**
     * Reports the region only after a pan or a zoom out relative to currentZoom: with currentZoom
     * 5, a settled zoom of 6 is skipped, while 5 or 4 is reported, provided the gate is open and a
     * listener is set.
     */
    private void updateRegion(CameraPosition cameraPosition) {
        if (cameraPosition.zoom > currentZoom || !canHandleMapMove || onCameraZoomChanged == null) {
            return;
        }
        onCameraZoomChanged.onMapCameraUpdated(gm.getProjection().getVisibleRegion());
    }

    private void initLocation() {
        // If any of the three values is unknown, the device fix is used when available; otherwise
        // defaults at zoom 3 are applied and a one-shot listener recentres once a fix arrives.
        if (latitude == NO_VALUE || longitude == NO_VALUE || currentZoom == NO_VALUE) {
            if (gm != null && gm.getMyLocation() != null) {
                latitude = gm.getMyLocation().getLatitude();
                longitude = gm.getMyLocation().getLongitude();
            } else {
                if (gm != null) {
                    gm.setOnMyLocationChangeListener(getOnMyLocationChangeListener());
                }
                latitude = DEFAULT_LATITUDE;
                longitude = DEFAULT_LONGITUDE;
                currentZoom = DEFAULT_ZOOM;
            }
        }

        // Dereferences gm unconditionally, so callers must have a map; configMap guarantees this.
        gm.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), currentZoom));
    }

    /**
     * The event travels twice, as a parcelable inside a nested bundle and as its id; starting
     * through the activity delivers the result to MainActivity under EVENT_DETAILS_RC. event must
     * not be null.
     */
    private void openEventDetails(Event event) {
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_EVENT", event);

        intent.putExtra("EVENT_ID_TAG", event.getId());
        intent.putExtra("event_bundle", bundle);

        getActivity().startActivityForResult(intent, MainActivity.EVENT_DETAILS_RC);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes whatever map fragment the parent fragment manager holds in the fragmentMap
        // container; commit failures are only logged.
        androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
        SupportMapFragment f = (SupportMapFragment) fragmentManager.findFragmentById(R.id.fragmentMap);
        if (f != null && getFragmentManager() != null) {
            try {
                getFragmentManager().beginTransaction().remove(f).commit();
            } catch (Exception ex) {
                L.INSTANCE.e(ex.toString());
            }
        }
    }

    /**
     * Keeps events starting today or later, orders them by distance from now, and binds them to
     * the bottom pager; does nothing without a view.
     */
    private void initMyEventView(List<Event> eventList) {
        if (getView() == null) {
            return;
        }
        ViewPager pager = (ViewPager) getView().findViewById(R.id.bottonPartMap);
        final List<Event> list = new ArrayList<>();
        for (Event e : eventList) {
            // Start dates are in seconds, hence the factor of 1000; days() counts whole UTC days
            // since the epoch, so an event that began two hours ago today gives 0 and is kept,
            // while yesterday gives -1 and is dropped.
            int days = (int) (days(e.getStartDate() * 1000L) - days(System.currentTimeMillis()));

            if (days >= 0) {
                list.add(e);
            }
        }

        final long nowTime = System.currentTimeMillis();
        // Sorts ascending by absolute distance from now; because earlier days are already removed,
        // an event that started this morning ranks ahead of one tomorrow.
        Collections.sort(list, (e1, e2) ->
                Long.compare(Math.abs(e1.getStartDate() * 1000L - nowTime), Math.abs(e2.getStartDate() * 1000L - nowTime)));

        // The pager is hidden when no event qualifies, though it still receives an empty adapter.
        if (list.isEmpty()) {
            pager.setVisibility(View.GONE);
        } else {
            pager.setVisibility(View.VISIBLE);
        }

        final EventItemAdapter adapter = new EventItemAdapter(list);

        pager.setAdapter(adapter);

        // A touch that barely moves horizontally is treated as a tap on the current page
        pager.setOnTouchListener(new View.OnTouchListener() {
            float oldX = 0;
            float newX = 0;
            // Tap threshold in pixels; an up within 5 px of the down position opens the current
            // page's event.
            float sens = 5;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        float temp = Math.abs(oldX - newX);
                        if (temp < sens) {
                            // Before opening, the event is marked as the user's own with one
                            // attendee and its event id copied from id, so the details screen
                            // treats it as joined.
                            Event event1 = adapter.getEvent(pager.getCurrentItem());
                            event1.setEventId(event1.getId());
                            event1.setMy(true);
                            event1.setTotalPeople(1);
                            openEventDetails(event1);
                            // Returning true consumes the up so the pager does not also treat it
                            // as a swipe; a larger movement resets both positions and falls
                            // through to normal paging.
                            return true;
                        }
                        newX = 0;
                        oldX = 0;
                        break;
                }
                return false;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection adds a check-in pin for the event, even if an earlier selection
                // already pinned it, and opens its info window.
                Event event = adapter.getEvent(position);
                Log.e(getTag(), "onPageSelected" + " event : " + event);

                // A zero latitude or longitude is treated as missing coordinates, the same rule as
                // in initEventOnMap.
                if (gm == null || event.getMap() == null || event.getMap().getMapLat() == 0 || event.getMap().getMapLng() == 0) {
                    return;
                }
                double mapLat = event.getMap().getMapLat();
                double mapLng = event.getMap().getMapLng();
                Marker marker = gm.addMarker(new MarkerOptions()
                        .position(new LatLng(mapLat, mapLng))
                        .title(event.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_checkin)));
                markers.put(marker.getId(), event);
                marker.showInfoWindow();
                // Closing the gate keeps this programmatic zoom-3 move from being reported as a
                // user camera change.
                canHandleMapMove = false;
                gm.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(event.getMap().getMapLat(), event.getMap().getMapLng()), 3));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Without a map this only starts setupMap and drops the list, so events passed before the map
     * is ready are not drawn.
     */
    private void initEventOnMap(List<Event> eventList, boolean firstStartMap, long delay) {
        if (gm == null) {
            setupMap();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Marker work runs on the UI thread; iterating a copy keeps later changes to the caller's
        // list from affecting this pass.
        getActivity().runOnUiThread(() -> {
            List<LatLng> center = new ArrayList<>(eventList.size());
            List<Event> listCopy = new ArrayList<>(eventList);
            for (Event e : listCopy) {
                org.brirelia.presentation.ui.activities.event.fragment.entity.Map map = e.getMap();
                if (map == null) {
                    continue;
                }
                double mapLat = map.getMapLat();
                double mapLng = map.getMapLng();

                // Only events with non-zero coordinates are pinned; the user's own events get the
                // check-in pin.
                if (mapLat != 0 && mapLng != 0) {
                    if (isAdded()) {
                        if (gm != null) {
                            int drawableId =
                                    e.isMy() ? R.drawable.map_pin_checkin
                                            : R.drawable.map_pin;
                            Marker marker =
                                    gm.addMarker(new MarkerOptions()
                                            .position(new LatLng(mapLat, mapLng))
                                            .title(e.getName())
                                            .icon(BitmapDescriptorFactory.fromResource(drawableId)));
                            markers.put(marker.getId(), e);
                        }
                    }
                    // Coordinates are collected even when no marker was added, so the framing
                    // bounds cover every located event.
                    center.add(new LatLng(e.getMap().getMapLat(), e.getMap().getMapLng()));
                }
            }
            // A null result means there was nothing to frame, so the camera is left alone.
            LatLngBounds centerLatLn = MapZoomLevelUtil.setMarkers(center);
            if (centerLatLn == null) {
                return;
            }
            // Both callers in this file pass false, so they add markers without moving the camera;
            // when true, the bounds are fitted with 10 px padding after the delay.
            if (firstStartMap) {
                new Handler().postDelayed(
                        () -> gm.animateCamera(CameraUpdateFactory.newLatLngBounds(centerLatLn, 10)), delay);
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        SystemUtils.hideKeyboard(getView());
    }

    /**
     * The memory cache is one eighth of the app memory class: a 64 MB class gives 8 × 1024 × 1024
     * = 8,388,608 bytes, and the FIFO cache is capped 1,000,000 bytes lower at 7,388,608; integer
     * division makes a 60 MB class give 7 MB.
     */
    private void initImageLoader() {
        int memoryCacheSize;
        ActivityManager am = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE));
        int memoryClass = am.getMemoryClass();
        memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(5)
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Removes everything drawn on the map; the marker index itself is left as it is.
     */
    public void clear() {
        if (gm != null) {
            gm.clear();
        }
    }

    /**
     * Converts epoch milliseconds to whole days by integer division by 86,400,000, which fits in
     * an int: 172,800,000 ms gives 2.
     */
    public long days(long DateInGreg) {
        return DateInGreg / (1000 * 60 * 60 * 24);
    }

    public void setOnMapInitializedListener(OnMapInitializedListener onMapInitializedListener) {
        this.onMapInitializedListener = onMapInitializedListener;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Only MyEventLoader.ID is supported; other ids yield no loader.
        switch (id) {
            case MyEventLoader.ID:
                return new MyEventLoader(getActivity());
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object result) {
        if (loader.getId() == MyEventLoader.ID) {
            // The loader result is cast without checking, so MyEventLoader must deliver a list of
            // events.
            initMyEventView((List<Event>) result);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void showEvents(EventBuffer buffer) {
        // Both buffer callbacks draw the recommended events without moving the camera; the 200 ms
        // delay only matters when firstStartMap is true.
        initEventOnMap(buffer.getRecommendedEvents(), false, 200);
    }

    @Override
    public void searchEvents(EventBuffer buffer) {
        initEventOnMap(buffer.getRecommendedEvents(), false, 200);
    }

    @Override
    public void updateEvents() {
    }

    @Override
    public void errorLoading() {
    }

    @Override
    public void cancelSearch() {
    }

    @Override
    public void transferDataForSearch(SearchParameters parameters) {
    }

    /**
     * One-shot: the first non-null fix recentres the camera at zoom 7 and unregisters the
     * listener, so later fixes do not pull the camera back.
     */
    private GoogleMap.OnMyLocationChangeListener getOnMyLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    gm.setOnMyLocationChangeListener(null);
                    gm.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
                            DEFAULT_MY_LOCATION_ZOOM));
                }
            }
        };
    }

    private GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Resolves the event through the marker index; markers are only added in this
                // class together with an index entry.
                Event event = markers.get(marker.getId());
                openEventDetails(event);
            }
        };
    }

    /**
     * Only the first change of a burst is handled: it closes the gate, records the zoom and
     * schedules the update one second later, and changes during that second are ignored. For a
     * zoom from 5 to 6 the first change records about 5, and the later report sees 6 and is
     * skipped.
     */
    private GoogleMap.OnCameraChangeListener getOnCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.e(getTag(), currentZoom + " : " + cameraPosition.zoom);
                if (canHandleMapMove) {
                    canHandleMapMove = false;
                    loadingHandler.sendEmptyMessageDelayed(0, DELAY_TO_UPDATE);
                    currentZoom = cameraPosition.zoom;
                }
            }
        };
    }

    /**
     * Supplies the whole info window from one view inflated once and reused for every marker.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private View view;

        CustomInfoWindowAdapter() {
            view = getActivity().getLayoutInflater().inflate(R.layout.custom_map_pieker, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (MapSearchFragment.this.marker != null && MapSearchFragment.this.marker.isInfoWindowShown()) {
                MapSearchFragment.this.marker.hideInfoWindow();
                MapSearchFragment.this.marker.showInfoWindow();
            }
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Closing the gate keeps the camera move caused by opening the window from being
            // reported.
            canHandleMapMove = false;
            MapSearchFragment.this.marker = marker;
            Event event = markers.get(marker.getId());

            ImageView badge = (ImageView) view.findViewById(R.id.badge);

            String poster = event.getPosterSmall();
            // URLUtil.isValidUrl rejects null, so the short-circuit keeps equalsIgnoreCase from
            // running on null; a literal "null" string also gets the default image.
            if (!URLUtil.isValidUrl(poster) || poster.equalsIgnoreCase("null")) {
                badge.setImageResource(R.drawable.default_event_big);
            } else {
                mImageLoader.displayImage(poster, badge, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        getInfoContents(marker);
                    }
                });
            }

            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            String address = event.getAddress();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            if (address != null) {
                snippetUi.setText(address);
            } else {
                snippetUi.setText("");
            }
            // The attendee avatars block is shown only when at least one person is counted.
            if (event.getTotalPeople() == 0) {
                view.findViewById(R.id.map_user_avatars).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.map_user_avatars).setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Builds one page per filtered event; getEvent gives the touch and page listeners the event
     * behind a position.
     */
    private class EventItemAdapter extends PagerAdapter {

        private LayoutInflater li;
        private List<Event> eventListFilter;

        EventItemAdapter(List<Event> eventListFilter) {
            this.eventListFilter = eventListFilter;
            this.li = LayoutInflater.from(getActivity());
        }

        public Event getEvent(int position) {
            return eventListFilter.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            return eventListFilter.size();
        }

        /**
         * Inflates a new page per call; the label reads "today" with its own background when the
         * day difference is 0, otherwise for example "3 days" for an event three UTC days ahead.
         */
        @Override
        public Object instantiateItem(View collection, int position) {
            Event event = eventListFilter.get(position);

            LayoutInflater inflater = li;

            View view = inflater.inflate(R.layout.map_fragment_items, null);

            TextView company = (TextView) view.findViewById(R.id.textViewCompany);
            TextView eventId = (TextView) view.findViewById(R.id.textViewDays);
            TextView peopleCountTextView = (TextView) view.findViewById(R.id.textViewPeopleCount);

            company.setText(event.getName());

            int days = (int) (days(event.getStartDate() * 1000L) - days(System.currentTimeMillis()));

            view.findViewById(R.id.bottonPart).setPadding(10, 10, 10, 10);
            if (days != 0) {
                eventId.setText(String.format("%d %s", days, getActivity().getString(R.string.days)));
                view.findViewById(R.id.bottonPart).setBackgroundResource(R.drawable.home_map_fragment_botton_bg);
            } else {
                view.findViewById(R.id.bottonPart).setBackgroundResource(R.drawable.home_map_fragment_botton_bg_today);
                eventId.setText(R.string.map_today);
            }

            peopleCountTextView.setText(event.getTotalPeople() + " " +
                    getActivity().getString(R.string.event_user_present));

            ((ViewPager) collection).addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own view, so an identity comparison is enough.
            return arg0 == arg1;
        }
    }

    /**
     * The permission name is passed under the "PERMISSION NAME" argument; commitAllowingStateLoss
     * lets this run from the asynchronous map callback even after state has been saved.
     */
    private void startPermissionFragment(String permission) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle args = new Bundle();
        args.putString("PERMISSION NAME", permission);
        fragment.setArguments(args);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment, PermissionRequestFragment.Companion.getTAG())
                .commitAllowingStateLoss();
    }

    @Override
    public void permissionGranted(String permission) {
        configMap();
    }

    @Override
    public void permissionDenied(String permission) {

    }
}
