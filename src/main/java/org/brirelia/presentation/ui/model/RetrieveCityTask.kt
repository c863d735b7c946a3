/*
 * Declares a cancellable task that reverse-geocodes one coordinate pair into a locality name and
 * passes it, possibly null, to the subclass's onResult. run builds the locale, then checks
 * isCancelled before geocoding, after it and after any IOException, so a task cancelled before
 * those checks skips onResult.
 */
package org.brirelia.presentation.ui.model

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException
import java.util.Locale
import org.brirelia.presentation.ui.AppPreferences

abstract class RetrieveCityTask(private val context: Context, private val latitude: Double, private val longitude: Double) :
    Task<String?>() {

    override fun run() {
        val currentLanguage = AppPreferences.getUserPrefLanguage()
        // Only "ua" is remapped, to uk_UA; every other code is reused as the country, so "en"
        // gives en_EN here.
        val locale: Locale = if (currentLanguage == "ua") Locale("uk", currentLanguage.uppercase(Locale.getDefault())) else {
            Locale(currentLanguage, currentLanguage.uppercase(Locale.getDefault()))
        }

        if (isCancelled) return
        val geocoder = Geocoder(context, locale)
        var address: List<Address>? = null
        try {
            // Gets addresses for the latitude and longitude from geocoder.
            // Third argument means you only want one address, if you want more you can request them.
            address = geocoder.getFromLocation(latitude, longitude, 1)
            if (isCancelled) return

        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (isCancelled) {
            return
        }
        var addressLocality: String? = null
        if (address != null && address.isNotEmpty()) {
            val first = address.first()
            addressLocality = first.locality
        }
        onResult(addressLocality)
    }
}
