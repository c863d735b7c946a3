/*
 * Holds per-passenger map state in three tables: markers keyed by passenger id, passenger objects
 * keyed by id, and marker options keyed by lazy marker. getInstance builds the single holder from
 * the passenger set given on its first call. InitMarker downloads a passenger's avatar over HTTP,
 * decodes it into a marker icon and then posts to the supplied handler.
 */
package org.brirelia.presentation.ui.taxi.holders;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.androidmapsextensions.lazy.LazyMarker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.brirelia.presentation.ui.taxi.entity.Passenger;

public class PassengersMapMarkerHolder {

    /**
     * Shared instance made by getInstance; the public constructor can still create other
     * instances, each with its own maps.
     */
    private static PassengersMapMarkerHolder sPassengersMapMarkerHolder;

    private ConcurrentHashMap<String, Marker> passengerMarkerHolder;
    /**
     * Plain HashMap filled in the constructor; unlike the other two tables it is not a concurrent
     * map.
     */
    private HashMap<String, Passenger> passengersMap;
    private ConcurrentHashMap<LazyMarker, MarkerOptions> markerOptionsHolder;

    /**
     * The passenger set is used only when the instance is first created; later calls ignore their
     * argument.
     */
    public static synchronized PassengersMapMarkerHolder getInstance(final Set<Passenger> passengers){
        if(sPassengersMapMarkerHolder == null){
            sPassengersMapMarkerHolder = new PassengersMapMarkerHolder(passengers);
        }
        return sPassengersMapMarkerHolder;
    }

    public PassengersMapMarkerHolder(final Set<Passenger> passengers){
        passengerMarkerHolder = new ConcurrentHashMap<>();
        passengersMap = new HashMap<>();
        markerOptionsHolder = new ConcurrentHashMap<>();

        init(passengers);
    }

    private void init(final Set<Passenger> passengers){
        final Iterator<Passenger> iterator = passengers.iterator();
        while (iterator.hasNext()){
            final Passenger passenger = iterator.next();
            // Passengers sharing an id overwrite each other, and the last one in iteration order
            // wins.
            passengersMap.put(passenger.getPassengerId(), passenger);
        }
    }

    public Marker getMarker(final String passengerId){
        return passengerMarkerHolder.get(passengerId);
    }

    /**
     * A later marker for the same passenger replaces the earlier one.
     */
    public void putMarker(final String passengerId, final Marker marker){
        if(passengerMarkerHolder.containsKey(passengerId)){
            passengerMarkerHolder.replace(passengerId, marker);
        }
        else{
            passengerMarkerHolder.put(passengerId, marker);
        }
    }

    public MarkerOptions getMarkerOptions(final LazyMarker marker){
        // Returns null when no options are stored for the marker.
        return markerOptionsHolder.get(marker);
    }

    private class InitMarker implements Runnable{

        private Passenger mPassenger;
        private Handler mHandler;

        public InitMarker(Passenger passenger, Handler handler){
            mPassenger = passenger;
            mHandler = handler;
        }

        @Override
        public void run() {
            try {
                // Opens a blocking HTTP connection to the avatar URL, so run must execute off the
                // Android main thread.
                HttpURLConnection connection = (HttpURLConnection)  new URL(mPassenger.getAvatarIcon()).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // The icon is decoded from the response body and placed at latitude and longitude
                // 0,0.
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(0.0, 0.0))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(input)));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } catch (IOException e) {
                // Network or read failures are only printed; in that case no options are built and
                // nothing is posted.
                e.printStackTrace();
            }
        }
    }
}
