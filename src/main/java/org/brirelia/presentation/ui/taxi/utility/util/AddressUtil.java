/*
 * Reverse-geocodes coordinates into either the first address line of the best match or the whole
 * Address. It returns null when there is no input, no match or a geocoder I/O failure.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class AddressUtil {
    /**
     * Expects text holding "(lat,lng)", such as "lat/lng: (50.45,30.52)". The text between '(' and
     * the first ',' is the latitude and the text from there up to ')' is the longitude, giving
     * 50.45 and 30.52.
     */
    public static String getAddress(String coordinatesString, Geocoder geocoder) {
        if (coordinatesString != null) {
            double latitude = Double.parseDouble(
                    coordinatesString.substring(coordinatesString.indexOf("(") + 1, coordinatesString.indexOf(",")));
            double longitude = Double.parseDouble(
                    coordinatesString.substring(coordinatesString.indexOf(",") + 1, coordinatesString.indexOf(")")));

            // The helper takes longitude first, so the values are passed in that order and swapped
            // back into latitude, longitude for the geocoder.
            return getAddressFromLatLon(longitude, latitude, geocoder);
        } else {
            return null;
        }
    }

    private static String getAddressFromLatLon(double longitude, double latitude, Geocoder geocoder) {
        List<Address> locations = null;
        try {
            locations = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (locations != null && !locations.isEmpty()) {
            Address location = locations.get(0);
            return String.format("%s", location.getAddressLine(0));
        } else {
            return null;
        }

    }

    /**
     * Returns the first Address found for the point, or null when the lookup finds nothing or
     * throws IOException.
     */
    public static Address getAddressLatLon(LatLng latLng, Geocoder geocoder){
        Address address = null;
        List<Address> addressList;

        try {
            addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addressList != null && addressList.size() != 0) {
                return addressList.get(0);
            }
        } catch (IOException e) {
            return address;
        }

        return address;
    }
}
