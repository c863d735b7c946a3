/*
 * Turns a map position into a RideCity. The first reverse-geocoding match gives the locality as
 * the name, and TaxiServiceUtil maps that name to a city id. The Geocoder is cached statically,
 * with the preference locale that is current at first use.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.entity.RideCity;

public class RideCityUtil {
    private static Geocoder geocoder;

    public static RideCity getCityFromLanLng(LatLng latLng, Context context){
        RideCity city = new RideCity();
        List<Address> addressList;
        Address address = null;
        if(geocoder == null){
            geocoder = new Geocoder(context, AppPreferences.INSTANCE.getLocale());
        }
        try {
            addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if(addressList!=null&&addressList.size()!=0) {
                address = addressList.get(0);
            } else {
                // No match, or an I/O failure, returns a RideCity with nothing set rather than
                // null.
                return city;
            }
        } catch (IOException e) {
            return city;
        }
        String cityName = address.getLocality();
        city.setName(cityName);
        city.setId(TaxiServiceUtil.getCityId(cityName, context));
        return city;
    }
}
