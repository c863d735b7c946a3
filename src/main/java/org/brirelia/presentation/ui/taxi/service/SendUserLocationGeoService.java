/*
 * Bound service that streams the device location while any registered event needs it. Event ids
 * are kept as strings in a persisted set in AppPreferences. startLocationUpdates adds an id and
 * stopLocationUpdates removes one, and fused updates plus a foreground notification run only while
 * that set is non-empty and fine-location permission is granted. Each fix is sent by
 * SendMyLocationRunnable on a thread pool and posted on the EventBus as a LocationEvent. The
 * GoogleApiClient connects asynchronously, so onConnected resumes updates from the stored set.
 */
package org.brirelia.presentation.ui.taxi.service;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent;
import org.brirelia.presentation.ui.taxi.utility.runnable.SendMyLocationRunnable;

public class SendUserLocationGeoService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Passing this id resumes from the stored set without registering a new event, as onConnected
     * does.
     */
    public static final long DONT_ADD_TO_LOCATION_STACK = 0;

    private IBinder mBinder = new SendPassengersLocationBinder();
    private ExecutorService service;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private boolean isStartLocation = false;
    private NotificationManager mNotificationManager;
    private boolean isNeedRecreate = false;
    /**
     * Update interval in milliseconds, 15 seconds by default; changed through setInterval.
     */
    private long INTERVAL = 15 * 1000;
    public static final String NAME = SendUserLocationGeoService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached pool, so each fix's send runs on a free or new thread and a slow send does not
        // hold up the next fix.
        service = Executors.newCachedThreadPool();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The connection completes later in onConnected; until then startLocationUpdates only
        // calls connect again.
        mGoogleApiClient.connect();
        mLocationRequest = createLocationRequest();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed, the system does not recreate the service unless a new start
        // request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeNotification();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Resumes updates for the ids already stored, including any added while the client was
        // disconnected.
        startLocationUpdates(DONT_ADD_TO_LOCATION_STACK);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects; onConnected then restarts updates from the stored set.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        SendMyLocationRunnable sendMyLocationRunnable = new SendMyLocationRunnable(location, this);
        // The send runs off the callback thread, and the EventBus post below does not wait for it.
        service.execute(sendMyLocationRunnable);
        EventBus.getDefault().post(new LocationEvent(location));
        Log.e(NAME, location.toString());
    }

    private LocationRequest createLocationRequest() {
        // Builds the request once and rebuilds it only after setInterval sets the flag, so a new
        // interval applies at the next startLocation and not to updates already running.
        if (isNeedRecreate || mLocationRequest == null) {
            isNeedRecreate = false;
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(INTERVAL);
            mLocationRequest.setFastestInterval(INTERVAL);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        return mLocationRequest;
    }

    public synchronized void startLocationUpdates(long idEvent) {
        // Example: startLocationUpdates(42) while disconnected stores "42" and calls connect;
        // onConnected then calls startLocationUpdates(0), which finds {"42"} and starts updates.
        // When the stored set is null, the id is not recorded at all.
        Set<String> eventWrapperSet = AppPreferences.INSTANCE.getAllowedLocationEvent();
        if (idEvent != DONT_ADD_TO_LOCATION_STACK && eventWrapperSet != null) {
            eventWrapperSet.add(String.valueOf(idEvent));
            AppPreferences.INSTANCE.setAllowedLocationEvent(eventWrapperSet);
        }
        if (mGoogleApiClient.isConnected()) {
            // Without the permission a PermissionRequestEvent asks for it and nothing starts, but
            // the id stays stored, so a later call can still resume.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new PermissionRequestEvent(Manifest.permission.ACCESS_FINE_LOCATION));
                return;
            }
            // A null or empty set means no event wants the location, so updates are not started.
            if (eventWrapperSet == null || eventWrapperSet.size() == 0) {
                return;
            }
            startLocation();
            // Moves the service to the foreground with an ongoing notification while updates run.
            showNotification();
        } else {
            mGoogleApiClient.connect();
        }
    }

    public void startLocation() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new PermissionRequestEvent(Manifest.permission.ACCESS_FINE_LOCATION));
            return;
        }
        // Goes through createLocationRequest, so a pending interval change takes effect here.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, createLocationRequest(), this);
    }

    public synchronized void stopLocationUpdates(long idEvent) {
        Set<String> eventWrapperSet = AppPreferences.INSTANCE.getAllowedLocationEvent();
        // Ids are compared as strings, matching how startLocationUpdates stores them.
        if (eventWrapperSet != null && eventWrapperSet.contains(String.valueOf(idEvent))) {
            eventWrapperSet.remove(String.valueOf(idEvent));
            AppPreferences.INSTANCE.setAllowedLocationEvent(eventWrapperSet);
        }
        // keep updates running while any event still needs the location
        if (eventWrapperSet != null && eventWrapperSet.size() != 0)
            return;
        // While the client is disconnected, the notification stays and no updates are removed.
        if (mGoogleApiClient.isConnected()) {
            removeNotification();
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the notification is already gone, but the removal call is
                // skipped.
                return;
            }
            removeLocation();

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void removeLocation() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    public void setInterval(long interval) {
        // Takes milliseconds; the flag makes the next createLocationRequest rebuild the request
        // with this value.
        this.INTERVAL = interval;
        isNeedRecreate = true;
    }

    public class SendPassengersLocationBinder extends Binder {
        public SendUserLocationGeoService getService() {
            return SendUserLocationGeoService.this;
        }
    }

    private void showNotification() {
        // Clears all of this app's notifications before the foreground one with id 1 is shown.
        mNotificationManager.cancelAll();
        Resources res = getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentTitle("Location on event")
                .setContentText(res.getString(R.string.app_name))
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher)) // большая картинка
                .setOngoing(true);

        startForeground(1, builder.build());
    }

    private void removeNotification() {
        // Passing true also removes the foreground notification, and cancelAll clears any others.
        stopForeground(true);
        mNotificationManager.cancelAll();
    }

    private int getNotificationIcon() {
        // On Android O and later the small icon uses the separate small launcher drawable instead
        // of the full launcher one.
        boolean whiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        return whiteIcon ? R.drawable.ic_small_launcher : R.drawable.ic_launcher;
    }
}
