/*
 * Turns typed text into address suggestions by geocoding it inside a box around a fixed location,
 * on a single background thread. The owner calls init before searching and onStop to finish;
 * search calls outside that window are dropped. Each search hands a list, which may be empty, to
 * the listener's from or to callback, and then posts a SetAdapterEvent on the default EventBus.
 */
package org.brirelia.presentation.ui.taxi.utility;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brirelia.presentation.ui.taxi.pojo.SetAdapterEvent;
import org.brirelia.presentation.ui.taxi.pojo.TaxiPlace;
import org.brirelia.presentation.ui.taxi.utility.util.GeocoderUtil;

/**
 * Looks up places matching typed text around a location and hands them to the listener
 * as "from" (type 0) or "to" (type 1) suggestions.
 */
public class PlacesAutoCompleter {

    public static final int FROM = 0;
    public static final int TO = 1;
    private static final int MAX_RESULTS = 5;
    /**
     * Half-width of the search box in degrees. Around 52.0, 13.0 the box spans latitude 51.5 to
     * 52.5 and longitude 12.5 to 13.5.
     */
    private static final double AREA = 0.5;

    private final Geocoder geocoder;
    private final LatLng location;
    private final OnPlacesDownloadListener listener;
    private ExecutorService executor;

    public PlacesAutoCompleter(Activity activity, LatLng location, OnPlacesDownloadListener listener) {
        this.geocoder = GeocoderUtil.getGeocoder(activity);
        this.location = location;
        this.listener = listener;
    }

    public void init() {
        // One thread runs the searches one at a time, in the order they were submitted. Calling
        // init again after onStop starts a fresh executor.
        executor = Executors.newSingleThreadExecutor();
    }

    public void onStop() {
        if (executor != null) {
            // shutdownNow drops queued searches and interrupts the running one. Nulling the field
            // makes later search calls return early.
            executor.shutdownNow();
            executor = null;
        }
    }

    public void search(final String query, final int type) {
        if (executor == null) {
            return;
        }
        executor.execute(() -> {
            List<TaxiPlace> places = new ArrayList<>();
            try {
                List<Address> addresses = geocoder.getFromLocationName(query, MAX_RESULTS,
                        location.latitude - AREA, location.longitude - AREA,
                        location.latitude + AREA, location.longitude + AREA);
                if (addresses != null) {
                    for (Address address : addresses) {
                        places.add(new TaxiPlace(address.getAddressLine(0),
                                new LatLng(address.getLatitude(), address.getLongitude())));
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                // Geocoder failures are only logged; the empty or partial list is still delivered,
                // so the listener still hears back.
                Log.e(PlacesAutoCompleter.class.getSimpleName(), e.toString());
            }
            // Any type other than TO is treated as FROM. Both callbacks run on the executor's
            // thread, not the main thread.
            if (type == TO) {
                listener.onPlacesToDownload(places);
            } else {
                listener.onPlacesFromDownload(places);
            }
            EventBus.getDefault().post(new SetAdapterEvent());
        });
    }

    public interface OnPlacesDownloadListener {
        void onPlacesFromDownload(List<TaxiPlace> placesList);

        void onPlacesToDownload(List<TaxiPlace> placesList);
    }
}
