/*
 * Runs a bound Android service that, once created, listens to every enabled location provider and
 * turns each usable fix into a stored city. A fix goes from requestLocation or onLocationChanged
 * into onLocationReceived, which saves the coordinates and starts a RetrieveCityTask. That task's
 * result triggers getCurrentCity, which stores the city name, posts it on the EventBus and starts
 * a Volley lookup that stores a default city id and name. Problems with providers or permission
 * are reported only as EventBus events. Only a fix from the listener callback, never a last-known
 * one, can make the service stop itself.
 */
package org.brirelia.presentation.ui.model

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.gson.reflect.TypeToken
import de.greenrobot.event.EventBus
import java.io.IOException
import java.util.Locale
import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.AutocompleteJSONRequest
import org.brirelia.presentation.ui.activities.event.fragment.entity.City
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.CityNameEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.ErrorEnableLocationEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent
import org.brirelia.presentation.ui.utils.GsonUtils

/**
 * Acts as its own LocationListener, so removeUpdates(this) in onDestroy and stopTracking detaches
 * the same listener that requestLocation registered with each provider.
 */
class LocationService : Service(), LocationListener {

    private val mBinder = LocationBinder()
    private var mContext: Context? = null
    private var locationManager: LocationManager? = null //location manager
    /**
     * Holds at most one city lookup; loadCities cancels the previous one before replacing it, and
     * onDestroy cancels whichever is left.
     */
    private var retrieveCityTask: RetrieveCityTask? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "[onCreate] service started")
        mContext = applicationContext
        // Tracking starts in onCreate, so it begins once per service instance, whether the service
        // was bound or started.
        requestLocation()
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        retrieveCityTask?.cancel()
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
        Log.e(TAG, "[onLocationChanged] location - ${location.latitude} : ${location.longitude}")
        // Passing true marks a live fix: once its city is resolved, tracking stops and the service
        // stops itself.
        onLocationReceived(location, true)
    }

    /**
     * Registers this listener with each enabled provider in the order network, GPS, passive, with
     * a 60 000 ms and 10 m threshold, and replays each provider's last known fix at once. With all
     * three disabled it only posts ErrorEnableLocationEvent. Without fine location permission it
     * posts PermissionRequestEvent and registers nothing, and nothing here tries again after the
     * permission is granted.
     */
    private fun requestLocation() {
        locationManager = mContext!!.getSystemService(Service.LOCATION_SERVICE) as LocationManager
        val isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) //if GPS enabled
        val isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER) // if Network enabled
        val isPassiveEnabled = locationManager!!.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) // if Passive enabled
        if (!isGPSEnabled && !isNetworkEnabled && !isPassiveEnabled) {
            EventBus.getDefault().post(ErrorEnableLocationEvent())
        } else {
            if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(PermissionRequestEvent(ACCESS_FINE_LOCATION))
                return
            }
            // First get location from Network Provider
            if (isNetworkEnabled) {
                locationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                )
                Log.d("Network", "Network")
                if (locationManager != null) {
                    val location =
                        locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    // The event is posted even when getLastKnownLocation returns null, so
                    // subscribers must accept a null location; onLocationReceived drops it.
                    EventBus.getDefault().post(LocationEvent(location))
                    // false means a cached fix never stops the service.
                    onLocationReceived(location, false)
                }
            }
            //get the location by gps
            if (isGPSEnabled) {
                locationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                )
                Log.d("GPS Enabled", "GPS Enabled")
                if (locationManager != null) {
                    val location =
                        locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    EventBus.getDefault().post(LocationEvent(location))
                    onLocationReceived(location, false)
                }
            }
            if (isPassiveEnabled) {
                locationManager!!.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                )
                Log.d("Network", "Network")
                if (locationManager != null) {
                    val location =
                        locationManager!!.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                    EventBus.getDefault().post(LocationEvent(location))
                    // With several providers enabled, each later non-null cached fix cancels the
                    // lookup started for the earlier one.
                    onLocationReceived(location, false)
                }
            }
        }
    }

    /**
     * Provider changes are ignored; a provider enabled later is not used, because requestLocation
     * runs only from onCreate.
     */
    override fun onProviderDisabled(provider: String) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

    inner class LocationBinder : Binder() {
        fun getService(): LocationService = this@LocationService
    }

    /**
     * Drops null fixes and any fix with a latitude or longitude of exactly 0.0: (0.0, 30.5) is
     * ignored, while (50.4, 30.5) is saved to AppPreferences before the city lookup starts.
     */
    private fun onLocationReceived(location: Location?, canStopService: Boolean) {
        if (location == null) {
            return
        }
        Log.e(TAG, "[onLocationReceived] location - $location")
        val latitude = location.latitude
        val longitude = location.longitude
        if (latitude != 0.0 && longitude != 0.0) {
            AppPreferences.setCurrentLatitude(latitude)
            AppPreferences.setCurrentLongitude(longitude)
            loadCities(latitude, longitude, canStopService)
        }
    }

    private fun loadCities(latitude: Double, longitude: Double, canStopService: Boolean) {
        // Cancelling first means only the newest coordinates should publish a city. If
        // initRetrieveCityTask returns null, no lookup runs.
        if (retrieveCityTask != null)
            retrieveCityTask!!.cancel()
        retrieveCityTask = initRetrieveCityTask(latitude, longitude, canStopService)
        retrieveCityTask?.execute()
    }

    private fun initRetrieveCityTask(latitude: Double, longitude: Double, canStopService: Boolean): RetrieveCityTask? {
        if (applicationContext == null) {
            return null
        }
        return object : RetrieveCityTask(applicationContext, latitude, longitude) {

            /**
             * The city computed by the task is not used; the name comes from getCurrentCity, which
             * geocodes the same coordinates again with the getLocale rules and also starts the
             * default-city request.
             */
            override fun onResult(city: String?) {
                val cityName = getCurrentCity(latitude, longitude)
                // A null name ends here, so nothing is posted and the service keeps running even
                // for a live fix.
                if (cityName == null) {
                    return
                }
                AppPreferences.setCurrentCity(cityName)
                EventBus.getDefault().post(CityNameEvent(cityName))
                if (canStopService) {
                    stopTracking()
                }
            }
        }
    }

    /**
     * Checks fine location permission again; if it is missing, this posts PermissionRequestEvent
     * and returns, leaving updates registered and the service alive.
     */
    private fun stopTracking() {
        Log.e(TAG, "[onLocationReceived] stopping service...")
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(PermissionRequestEvent(ACCESS_FINE_LOCATION))
            return
        }
        locationManager?.removeUpdates(this)
        stopSelf()
    }

    private fun getCurrentCity(latitude: Double, longitude: Double): String? {
        var cityName: String? = null
        val currentLanguage = AppPreferences.getUserPrefLanguage()
        val geocoder = Geocoder(baseContext, getLocale(currentLanguage))
        try {
            // An empty list, a null locality or an IOException all give null. An empty locality
            // string is returned as is, without a default-city request.
            val addresses = geocoder.getFromLocation(latitude, longitude, 1) // Here 1 is the max number of results to return
            if (addresses.isNotEmpty()) {
                cityName = addresses[0].locality
                if (cityName != null && cityName.isNotEmpty()) {
                    requestDefaultCity(cityName)
                    Log.d(TAG, "getCurrentCity: cityName: $cityName")
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "getCurrentCity()", e)
        }
        return cityName
    }

    /**
     * Looks up the cleaned name with AutocompleteJSONRequest on a newly created Volley queue. The
     * response goes to onSuccessResponse, and errorListener only logs failures.
     */
    private fun requestDefaultCity(currentCityName: String) {
        val city = getCleanCityName(currentCityName)
        val queue = Volley.newRequestQueue(this)
        val request = AutocompleteJSONRequest(city,
            Response.Listener { response -> onSuccessResponse(response) },
            errorListener
        )
        setRequestPolicy(request)
        queue.add(request)
    }

    private fun onSuccessResponse(response: JSONArray) {
        val json = response.toString()
        // An empty list leaves the stored default city unchanged; otherwise only the first City
        // supplies both the id and the name.
        val cities = GsonUtils.getGson().fromJson<List<City>>(json, object : TypeToken<List<City?>?>() {}.type)
        if (cities.isEmpty()) {
            return
        }
        val defaultCity = cities[0]
        val defaultCityId = defaultCity.id
        AppPreferences.setDefaultCityId(defaultCityId)
        val defaultCityName = defaultCity.city
        AppPreferences.setDefaultCityName(defaultCityName)
    }

    private val errorListener: Response.ErrorListener
        get() = Response.ErrorListener { error ->
            if (error?.message != null) {
                Log.e(TAG, error.message)
            }
        }

    private fun setRequestPolicy(request: AutocompleteJSONRequest) {
        val policy = DefaultRetryPolicy(CUSTOM_TIMEOUT_MS,
            RETRIES,
            RETRY_BACKOFF_MULT)
        request.retryPolicy = policy
    }

    /**
     * Removes apostrophes and turns hyphens into spaces, so "Saint-Jean d'Arc" becomes "Saint Jean
     * dArc".
     */
    private fun getCleanCityName(cityName: String): String {
        var city = cityName
        if (city.contains("'")) {
            city = city.replace("\\'".toRegex(), "")
        }
        if (city.contains("-")) {
            city = city.replace("-".toRegex(), " ")
        }
        return city
    }

    /**
     * Turns the stored language code into a geocoder locale: null gives the device default, "ua"
     * gives uk_UA, "en" gives en_US, and any other code is reused as the country, so "de" becomes
     * de_DE.
     */
    private fun getLocale(localeName: String?): Locale {
        val locale: Locale
        locale = if (localeName != null) {
            if (localeName == "ua") Locale("uk", localeName.uppercase(Locale.getDefault())) else {
                if (localeName == "en")
                    Locale(localeName, "US".uppercase()) else Locale(localeName, localeName.uppercase(Locale.getDefault()))
            }
        } else {
            Locale.getDefault()
        }
        return locale
    }

    companion object {
        internal val TAG = LocationService::class.java.javaClass.name
        // Здесь задаем минимальное расстояние между точками в метрах, которое нужно пройти, чтобы LocationLister сообщил нам  об этом. Чем больше расстояние, тем дольше не обновляется местоположение и наоборот.
        private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10 //метры
        // The minimum time between updates in milliseconds
        private val MIN_TIME_BW_UPDATES = 1000 * 60.toLong() //milliseconds
        /**
         * Each attempt waits up to 30 000 ms, and up to 3 retries follow the first try; a
         * multiplier of 1 keeps the timeout the same on every attempt.
         */
        private const val CUSTOM_TIMEOUT_MS = 30000
        private const val RETRIES = 3
        private const val RETRY_BACKOFF_MULT = 1f
    }
}
