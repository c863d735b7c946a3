/*
 * Keeps one process-wide Geocoder, created on first use. A language preference of exactly "ua"
 * gives a uk_UA locale, and any other value gives the device default. Later preference changes do
 * not affect the cached instance.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

import org.brirelia.presentation.ui.AppPreferences;

public class GeocoderUtil {
    private static Geocoder geocoder;

    public static Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            final String lng = AppPreferences.INSTANCE.getUserPrefLanguage();
            if (lng.equals("ua")) {
                Locale locale = new Locale("uk", "UA");
                geocoder = new Geocoder(context, locale);
            } else {
                geocoder = new Geocoder(context, Locale.getDefault());
            }
        }

        return geocoder;
    }
}
