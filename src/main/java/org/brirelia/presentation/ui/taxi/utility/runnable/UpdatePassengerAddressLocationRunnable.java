/*
 * Looks up one passenger's latest location in the shared location holder, reverse-geocodes it and
 * shows the first address line in the given TextView. The Geocoder is built once in the
 * constructor, with a locale chosen from the user's language preference. After that, run can be
 * executed again and again to refresh the text.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.entity.UserLocation;
import org.brirelia.presentation.ui.taxi.holders.PassengersLocationHolder;

public class UpdatePassengerAddressLocationRunnable implements Runnable {
    private TextView mTextView;
    private Geocoder mGeocoder;
    private String userId;
    private PassengersLocationHolder mPassengerLocationHolder;

    public UpdatePassengerAddressLocationRunnable(TextView textView, String userId,
                                                  PassengersLocationHolder passengerLocationHolder, Context context) {
        this.mTextView = textView;
        this.userId = userId;
        this.mPassengerLocationHolder = passengerLocationHolder;
        // mGeocoder is still null at this point, so getGeocoder always builds a new instance
        // during construction.
        this.mGeocoder = getGeocoder(context);
    }

    @Override
    public void run() {
        UserLocation passengerLocation = mPassengerLocationHolder.getPassengerLocation(userId);
        // When the holder has no location for this user, the text stays unchanged.
        if (passengerLocation != null) {
            List<Address> myLocationList = null;
            try {
                // The coordinates are held as strings and parsed to doubles, and only one result
                // is requested. An IOException is logged and leaves the list null, so the text
                // stays as it was.
                myLocationList = mGeocoder.getFromLocation(
                        Double.parseDouble(passengerLocation.getCurrentLatPos()),
                        Double.parseDouble(passengerLocation.getCurrentLngPos()),
                        1);
            } catch (IOException e) {
                Log.e("UpdatePassengerAddress", "setLastKnowAddress error :" + e);
            }

            if (myLocationList != null && myLocationList.size() != 0) {
                Address address = myLocationList.get(0);
                mTextView.setText(String.format("%s", address.getAddressLine(0)));
            }
        }

    }

    private Geocoder getGeocoder(Context context) {
        if (mGeocoder == null) {
            // A preference of "ua" in any letter case selects a Ukrainian locale for Ukraine;
            // Locale lowercases the language, so "UK" becomes "uk". Any other value uses the
            // geocoder's default locale.
            String userPrefLang = AppPreferences.INSTANCE.getUserPrefLanguage().toUpperCase();
            if (userPrefLang.equals("UA")) {
                Locale locale = new Locale("UK", userPrefLang);
                mGeocoder = new Geocoder(context, locale);
            } else {
                mGeocoder = new Geocoder(context);
            }
            Log.d("geocoder", mGeocoder.toString());
        }
        return mGeocoder;
    }
}
