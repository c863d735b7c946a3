/*
 * Reverse-geocodes a saved point and stores its first address line, together with its coordinates,
 * as the user's home or work address in AppPreferences. The key chosen at construction, HOME or
 * WORK, selects which three preferences run writes, and the geocoder locale is also fixed at
 * construction.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brirelia.presentation.ui.AppPreferences;

public class HistoryAddressRunnable implements Runnable {
    public static final int WORK = 0;
    public static final int HOME = 1;

    private LatLng latLng;
    private Geocoder geocoder;
    private int key;

    public HistoryAddressRunnable(Context mContext, LatLng mLatLng, int mKey) {
        latLng = mLatLng;
        key = mKey;
        // When the preferred language is "ua", the geocoder is built with a ru-RU locale; any
        // other value uses the device default.
        if (AppPreferences.INSTANCE.getUserPrefLanguage().equals("ua")) {
            Locale locale = new Locale("ru", "RU");
            geocoder = new Geocoder(mContext, locale);
        } else {
            geocoder = new Geocoder(mContext, Locale.getDefault());
        }
    }

    @Override
    public void run() {
        // Arguments go longitude first to match getAddressFromLatLon's parameter order, which
        // passes them to the geocoder as latitude, longitude.
        ArrayList<Address> addresses = (ArrayList) getAddressFromLatLon(latLng.longitude, latLng.latitude);
        // If nothing is found, nothing is written, so a previously stored address stays; a key
        // other than HOME or WORK also writes nothing.
        if (!addresses.isEmpty()) {
            if (key == HOME) {
                AppPreferences.INSTANCE.setHomeAddress(addresses.get(0).getAddressLine(0));
                AppPreferences.INSTANCE.setHomeAddressLat(String.valueOf(latLng.latitude));
                AppPreferences.INSTANCE.setHomeAddressLng(String.valueOf(latLng.longitude));
            } else if (key == WORK) {
                AppPreferences.INSTANCE.setWorkAddress(addresses.get(0).getAddressLine(0));
                AppPreferences.INSTANCE.setWorkAddressLat(String.valueOf(latLng.latitude));
                AppPreferences.INSTANCE.setWorkAddressLng(String.valueOf(latLng.longitude));
            }
        }
    }

    /**
     * Never returns null: an IOException, a null result or an empty result all yield an empty
     * list, so run only has to check isEmpty.
     */
    private List<Address> getAddressFromLatLon(double longitude, double latitude) {
        List<Address> addressList = null;
        try {
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addressList == null || addressList.isEmpty())
            return new ArrayList<>();
        return addressList;
    }
}
