/*
 * Bound service that polls a passenger's location for a ride on a scheduled thread pool. A client
 * binds, takes the instance from the binder, calls setPassengersLocationHolder and then
 * getPassengerLocation for each ride; shutDown stops all polling.
 */
package org.brirelia.presentation.ui.taxi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.brirelia.presentation.ui.taxi.holders.PassengersLocationHolder;
import org.brirelia.presentation.ui.taxi.utility.runnable.GetLocationRunnable;

public class GetPassengersLocationServices extends Service {

    private IBinder mBinder = new GetPassengersLocationBinder();
    /**
     * Shared by every ride; each getPassengerLocation call adds one more periodic task to this
     * pool.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
    private PassengersLocationHolder passengersLocationHolder;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setPassengersLocationHolder() {
        passengersLocationHolder = PassengersLocationHolder.getInstance();
    }

    public void getPassengerLocation(String rideId) {
        // Receives whatever holder is set now, which is null unless setPassengersLocationHolder
        // ran first.
        GetLocationRunnable getLocationRunnable = new GetLocationRunnable(this, rideId, passengersLocationHolder);
        // Runs at once and then every 15 seconds until shutDown; calling twice for the same ride
        // schedules two separate tasks.
        scheduler.scheduleAtFixedRate(getLocationRunnable, 0L, 15L, TimeUnit.SECONDS);
    }

    public void shutDown() {
        // Cancels running and queued tasks; the pool cannot be reused, so later scheduling throws
        // RejectedExecutionException.
        scheduler.shutdownNow();
    }

    public class GetPassengersLocationBinder extends Binder {
        public GetPassengersLocationServices getService() {
            return GetPassengersLocationServices.this;
        }
    }
}
