/*
 * Typed accessors over one private SharedPreferences file: each property or get/set function reads
 * or writes a single key, mostly through the small private helpers at the bottom. init must run
 * before any other call, since prefs is lateinit and every accessor goes through it. Each write
 * opens its own editor and calls apply, so the value is visible to reads at once and is saved to
 * disk in the background. Several properties also have explicit getX/setX functions; JvmName
 * annotations rename the property accessors so the two do not clash on the JVM. clearAll wipes the
 * file but keeps the language and the language-dialog flag.
 */
package org.brirelia.presentation.ui

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import org.brirelia.presentation.ui.hotels.model.SortType

/**
 * The app's settings and login state, kept in SharedPreferences. [init] must run first (AndroidApplication.onCreate).
 */
object AppPreferences {

    /**
     * Every key below is stored in this one file; renaming a key leaves the value saved under the
     * old name unread.
     */
    private const val PREFS_NAME = "app_preferences"

    private const val TOKEN = "token"
    private const val USER_ID = "user_id"
    private const val USER_LOGGED_IN = "user_logged_in"
    private const val FIRST_TIME_OPEN_APP = "first_time_open_app"
    private const val SHOW_LANG_DIALOG = "show_lang_dialog"
    private const val LANGUAGE = "language"
    private const val USER_FIRST_NAME = "user_first_name"
    private const val USER_LAST_NAME = "user_last_name"
    private const val USER_AVATAR_URL = "user_avatar_url"
    private const val EMAIL = "email"
    private const val NOTIFICATIONS_ENABLED = "notifications_enabled"
    private const val NOTIFICATION_EVENTS = "notification_events"
    private const val NOTIFICATION_EVENTS_DAYS_BEFORE = "notification_events_days_before"
    private const val NOTIFICATION_EVENTS_HOURS_BEFORE = "notification_events_hours_before"
    private const val NOTIFICATION_MEETINGS = "notification_meetings"
    private const val NOTIFICATION_TRANSPORTS = "notification_transports"
    private const val EVENT_FILTER_ENABLED = "event_filter_enabled"
    private const val SEARCH_FIELD_CITY = "search_field_city"
    private const val SEARCH_FIELD_CITY_ID = "search_field_city_id"
    private const val SEARCH_FIELD_EVENT_NAME = "search_field_event_name"
    private const val SEARCH_FIELD_START_DATE = "search_field_start_date"
    private const val SEARCH_FIELD_END_DATE = "search_field_end_date"
    private const val CURRENT_CITY = "current_city"
    private const val CURRENT_CITY_ID = "current_city_id"
    private const val CURRENT_LATITUDE = "current_latitude"
    private const val CURRENT_LONGITUDE = "current_longitude"
    private const val DEFAULT_CITY_ID = "default_city_id"
    private const val DEFAULT_CITY_NAME = "default_city_name"
    private const val CHECK_IN_LINK = "check_in_link"
    private const val SAVE_PASSWORD_EVENT_IDS = "save_password_event_ids"
    private const val COMPANY_CODE = "company_code"
    private const val CHECKED_MY_GEOLOCATION_BUTTON = "checked_my_geolocation_button"
    private const val ENABLE_SHOW_MY_GPS_LOCATION = "enable_show_my_gps_location"
    private const val ALLOWED_LOCATION_EVENT = "allowed_location_event"
    private const val LOGIN_VIA_FACEBOOK = "login_via_facebook"
    private const val FACEBOOK_USER_ID = "facebook_user_id"
    private const val FACEBOOK_ACCESS_TOKEN = "facebook_access_token"
    private const val FACEBOOK_ACCESS_EXPIRES = "facebook_access_expires"
    private const val FACEBOOK_LAST_ACCESS_UPDATE = "facebook_last_access_update"
    private const val GOOGLE_SIGN_IN_TOKEN = "google_sign_in_token"
    private const val GOOGLE_SIGN_IN_USER_ID = "google_sign_in_user_id"
    private const val LINKED_IN_ACCESS_TOKEN = "linked_in_access_token"
    private const val MONETARY_EXPECTATIONS = "monetary_expectations"
    private const val NEED_TO_SHOW_INFO_DIALOG = "need_to_show_info_dialog"
    private const val HOME_ADDRESS = "home_address"
    private const val HOME_ADDRESS_LAT = "home_address_lat"
    private const val HOME_ADDRESS_LNG = "home_address_lng"
    private const val WORK_ADDRESS = "work_address"
    private const val WORK_ADDRESS_LAT = "work_address_lat"
    private const val WORK_ADDRESS_LNG = "work_address_lng"
    private const val HOTELS_SORT_SEARCH = "hotels_sort_search"
    private const val REGISTERED_TICKETS_UA = "registered_tickets_ua"
    private const val IS_LOADING_BUSINESS = "is_loading_business"
    private const val IS_LOADING_COUNTRIES = "is_loading_countries"
    private const val IS_LOADING_HOBBY = "is_loading_hobby"
    private const val NEED_LOADING_TAGS = "need_loading_tags"

    /**
     * Returned by userPrefLanguage whenever nothing is stored under LANGUAGE.
     */
    private const val DEFAULT_LANGUAGE = "en"

    /**
     * Set only by init; any accessor used before that throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        // Any context may be passed, because the file is opened through the application context;
        // MODE_PRIVATE keeps it readable by this app only.
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // Login state

    @get:JvmName("token")
    @set:JvmName("token")
    var token: String?
        get() = getString(TOKEN)
        set(value) = putString(TOKEN, value)

    /**
     * Without the rename on the property, its JVM getter would also be getToken() and clash with
     * this function; the rename leaves this name free.
     */
    fun getToken(): String? = token

    @get:JvmName("userId")
    @set:JvmName("userId")
    var userId: String?
        get() = getString(USER_ID)
        set(value) = putString(USER_ID, value)

    /**
     * Works the same way as getToken: the property's JVM accessors are userId(), which leaves this
     * name and the plain setter free.
     */
    fun getUserId(): String? = userId

    /**
     * Only the setter is renamed: its default name, setUserLoggedIn, would clash with the function
     * below, while the getter compiles to getUserLoggedIn and clashes with nothing.
     */
    @set:JvmName("userLoggedIn")
    var userLoggedIn: Boolean
        get() = prefs.getBoolean(USER_LOGGED_IN, false)
        set(value) = putBoolean(USER_LOGGED_IN, value)

    /**
     * A second view of the same key, false when unset; its getter would compile to
     * isUserLoggedIn() and clash with the function below, hence the name loggedIn.
     */
    @get:JvmName("loggedIn")
    val isUserLoggedIn: Boolean
        get() = userLoggedIn

    fun isUserLoggedIn(): Boolean = userLoggedIn

    fun setUserLoggedIn(loggedIn: Boolean) {
        userLoggedIn = loggedIn
    }

    /**
     * Defaults to true, so a fresh install reads as a first open until false is written.
     */
    fun isFirstTimeOpenApp(): Boolean = prefs.getBoolean(FIRST_TIME_OPEN_APP, true)

    fun setFirstTimeOpenApp(firstTime: Boolean) = putBoolean(FIRST_TIME_OPEN_APP, firstTime)

    // Language

    var showLangDialog: Boolean
        get() = prefs.getBoolean(SHOW_LANG_DIALOG, true)
        set(value) = putBoolean(SHOW_LANG_DIALOG, value)

    /**
     * Falls back to en when the key is absent, including after a null write has removed it.
     */
    @get:JvmName("userPrefLanguage")
    val userPrefLanguage: String
        get() = prefs.getString(LANGUAGE, null) ?: DEFAULT_LANGUAGE

    fun getUserPrefLanguage(): String = userPrefLanguage

    /**
     * Built from the language code alone; for example, uk gives a Locale with language uk and no
     * country.
     */
    val locale: Locale
        get() = Locale(userPrefLanguage)

    /** Saves the language; returns true if it was already the selected one. */
    fun setLanguage(language: String): Boolean {
        // The comparison runs before the write: with en stored, setLanguage("en") returns true and
        // setLanguage("ru") returns false. The new value is written in both cases.
        val alreadySelected = language == userPrefLanguage
        putString(LANGUAGE, language)
        return alreadySelected
    }

    // User

    @get:JvmName("userFirstName")
    @set:JvmName("userFirstName")
    var userFirstName: String?
        get() = getString(USER_FIRST_NAME)
        set(value) = putString(USER_FIRST_NAME, value)

    fun getUserFirstName(): String? = userFirstName

    fun setUserFirstName(firstName: String?) {
        userFirstName = firstName
    }

    @get:JvmName("userLastName")
    @set:JvmName("userLastName")
    var userLastName: String?
        get() = getString(USER_LAST_NAME)
        set(value) = putString(USER_LAST_NAME, value)

    fun getUserLastName(): String? = userLastName

    fun setUserLastName(lastName: String?) {
        userLastName = lastName
    }

    @get:JvmName("userAvatarUrl")
    @set:JvmName("userAvatarUrl")
    var userAvatarUrl: String?
        get() = getString(USER_AVATAR_URL)
        set(value) = putString(USER_AVATAR_URL, value)

    fun getUserAvatarUrl(): String? = userAvatarUrl

    fun setUserAvatarUrl(avatarUrl: String?) {
        userAvatarUrl = avatarUrl
    }

    fun setEmail(email: String?) = putString(EMAIL, email)

    // Notifications

    fun enableNotifications(enable: Boolean) = putBoolean(NOTIFICATIONS_ENABLED, enable)

    /**
     * Defaults to false, while the per-type switches below default to true, so turning this on
     * enables all of them at first.
     */
    val isNotificationEnable: Boolean
        get() = prefs.getBoolean(NOTIFICATIONS_ENABLED, false)

    var notificationEventsSwitchState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_EVENTS, true)
        set(value) = putBoolean(NOTIFICATION_EVENTS, value)

    var notificationEventsDaysBeforeState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_EVENTS_DAYS_BEFORE, true)
        set(value) = putBoolean(NOTIFICATION_EVENTS_DAYS_BEFORE, value)

    var notificationEventsHoursBeforeState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_EVENTS_HOURS_BEFORE, true)
        set(value) = putBoolean(NOTIFICATION_EVENTS_HOURS_BEFORE, value)

    var notificationMeetingsSwitchState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_MEETINGS, true)
        set(value) = putBoolean(NOTIFICATION_MEETINGS, value)

    var notificationTransportsSwitchState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_TRANSPORTS, true)
        set(value) = putBoolean(NOTIFICATION_TRANSPORTS, value)

    // Event filter

    @get:JvmName("eventFilterEnabled")
    var isEventFilterEnabled: Boolean
        get() = prefs.getBoolean(EVENT_FILTER_ENABLED, false)
        set(value) = putBoolean(EVENT_FILTER_ENABLED, value)

    fun isEventFilterEnabled(): Boolean = isEventFilterEnabled

    @get:JvmName("searchFieldCity")
    @set:JvmName("searchFieldCity")
    var searchFieldCity: String?
        get() = getString(SEARCH_FIELD_CITY)
        set(value) = putString(SEARCH_FIELD_CITY, value)

    fun getSearchFieldCity(): String? = searchFieldCity

    fun setSearchFieldCity(city: String?) {
        searchFieldCity = city
    }

    fun setSearchFieldCityId(cityId: Long) = putLong(SEARCH_FIELD_CITY_ID, cityId)

    @get:JvmName("searchFieldEventName")
    @set:JvmName("searchFieldEventName")
    var searchFieldEventName: String?
        get() = getString(SEARCH_FIELD_EVENT_NAME)
        set(value) = putString(SEARCH_FIELD_EVENT_NAME, value)

    fun getSearchFieldEventName(): String? = searchFieldEventName

    fun setSearchFieldEventName(eventName: String?) {
        searchFieldEventName = eventName
    }

    /**
     * Reads 0 when nothing is stored; clearFilterEventStartDate removes the key, so the value
     * reads 0 again.
     */
    @get:JvmName("searchFieldStartDate")
    @set:JvmName("searchFieldStartDate")
    var searchFieldStartDate: Long
        get() = prefs.getLong(SEARCH_FIELD_START_DATE, 0L)
        set(value) = putLong(SEARCH_FIELD_START_DATE, value)

    fun getSearchFieldStartDate(): Long = searchFieldStartDate

    fun setSearchFieldStartDate(date: Long) {
        searchFieldStartDate = date
    }

    @get:JvmName("searchFieldEndDate")
    @set:JvmName("searchFieldEndDate")
    var searchFieldEndDate: Long
        get() = prefs.getLong(SEARCH_FIELD_END_DATE, 0L)
        set(value) = putLong(SEARCH_FIELD_END_DATE, value)

    fun getSearchFieldEndDate(): Long = searchFieldEndDate

    fun setSearchFieldEndDate(date: Long) {
        searchFieldEndDate = date
    }

    /**
     * Each clear removes its key, so the matching getter returns its default afterwards: null for
     * text and 0 for the dates.
     */
    fun clearFilterEventName() = remove(SEARCH_FIELD_EVENT_NAME)

    fun clearFilterEventCity() = remove(SEARCH_FIELD_CITY)

    fun clearFilterEventCityId() = remove(SEARCH_FIELD_CITY_ID)

    fun clearFilterEventStartDate() = remove(SEARCH_FIELD_START_DATE)

    fun clearFilterEventEndDate() = remove(SEARCH_FIELD_END_DATE)

    // Location

    @get:JvmName("currentCity")
    @set:JvmName("currentCity")
    var currentCity: String?
        get() = getString(CURRENT_CITY)
        set(value) = putString(CURRENT_CITY, value)

    fun getCurrentCity(): String? = currentCity

    fun setCurrentCity(city: String?) {
        currentCity = city
    }

    fun clearCurrentCity() = remove(CURRENT_CITY)

    /**
     * Reads 0 when unset, whereas the default city id below reads -1.
     */
    fun getCurrentCityId(): Long = prefs.getLong(CURRENT_CITY_ID, 0L)

    fun setCurrentCityId(cityId: Long) = putLong(CURRENT_CITY_ID, cityId)

    fun clearCurrentCityId() = remove(CURRENT_CITY_ID)

    /**
     * The coordinate is stored as text: the setter writes toString, so 50.45 is stored as "50.45"
     * and parsed back to 50.45. With nothing stored, the result is 0.0.
     */
    fun getCurrentLatitude(): Double = (getString(CURRENT_LATITUDE) ?: "0").toDouble()

    fun setCurrentLatitude(latitude: Double) = putString(CURRENT_LATITUDE, latitude.toString())

    fun getCurrentLongitude(): Double = (getString(CURRENT_LONGITUDE) ?: "0").toDouble()

    fun setCurrentLongitude(longitude: Double) = putString(CURRENT_LONGITUDE, longitude.toString())

    /**
     * Returns -1 when no default city id has been written.
     */
    fun getDefaultCityId(): Long = prefs.getLong(DEFAULT_CITY_ID, -1L)

    fun setDefaultCityId(cityId: Long) = putLong(DEFAULT_CITY_ID, cityId)

    fun setDefaultCityName(cityName: String?) = putString(DEFAULT_CITY_NAME, cityName)

    fun setCheckedMyGeolocationButton(checked: Boolean) = putBoolean(CHECKED_MY_GEOLOCATION_BUTTON, checked)

    var isEnableShowMyGPSLocation: Boolean
        get() = prefs.getBoolean(ENABLE_SHOW_MY_GPS_LOCATION, false)
        set(value) = putBoolean(ENABLE_SHOW_MY_GPS_LOCATION, value)

    /** Ids of the events (and meetings) whose location sharing the user allowed. */
    var allowedLocationEvent: MutableSet<String>
        get() = HashSet(prefs.getStringSet(ALLOWED_LOCATION_EVENT, null) ?: emptySet())
        set(value) = prefs.edit().putStringSet(ALLOWED_LOCATION_EVENT, HashSet(value)).apply()

    // Events

    /** An event link opened before login, to open again once the user has logged in. */
    @set:JvmName("checkInLink")
    var checkInLink: String?
        get() = getString(CHECK_IN_LINK)
        set(value) = putString(CHECK_IN_LINK, value)

    /**
     * From Java this reads as getGetCheckInLink(); it returns the same stored link as checkInLink.
     */
    val getCheckInLink: String?
        get() = checkInLink

    fun setCheckInLink(link: String?) {
        checkInLink = link
    }

    /**
     * Returns a new HashSet, because the set from getStringSet must not be modified; callers can
     * change this copy and pass it back through setSavePasswordEventIds.
     */
    fun getEventsSavePassword(): MutableSet<String> =
        HashSet(prefs.getStringSet(SAVE_PASSWORD_EVENT_IDS, null) ?: emptySet())

    /**
     * Writes through the editor directly rather than the helpers, and stores a copy, so later
     * changes to the caller's set do not alter the stored one.
     */
    fun setSavePasswordEventIds(eventIds: Set<String>) =
        prefs.edit().putStringSet(SAVE_PASSWORD_EVENT_IDS, HashSet(eventIds)).apply()

    fun setCompanyCode(companyCode: String?) = putString(COMPANY_CODE, companyCode)

    // Social networks

    @get:JvmName("loginViaFacebook")
    @set:JvmName("loginViaFacebook")
    var loginViaFacebook: Boolean
        get() = prefs.getBoolean(LOGIN_VIA_FACEBOOK, false)
        set(value) = putBoolean(LOGIN_VIA_FACEBOOK, value)

    /**
     * Reads false until something writes true.
     */
    fun getLoginViaFacebook(): Boolean = loginViaFacebook

    fun setLoginViaFacebook(viaFacebook: Boolean) {
        loginViaFacebook = viaFacebook
    }

    fun setFacebookUserId(userId: String?) = putString(FACEBOOK_USER_ID, userId)

    /**
     * Only the setter is renamed, so that its JVM name does not clash with the set function below.
     */
    @set:JvmName("facebookAccessToken")
    var facebookAccessToken: String?
        get() = getString(FACEBOOK_ACCESS_TOKEN)
        set(value) = putString(FACEBOOK_ACCESS_TOKEN, value)

    fun setFacebookAccessToken(accessToken: String?) {
        facebookAccessToken = accessToken
    }

    fun setFacebookAccessExpires(expires: Long) = putLong(FACEBOOK_ACCESS_EXPIRES, expires)

    fun setFacebookLastAccessUpdate(lastUpdate: Long) = putLong(FACEBOOK_LAST_ACCESS_UPDATE, lastUpdate)

    fun getGoogleSignInToken(): String? = getString(GOOGLE_SIGN_IN_TOKEN)

    fun setGoogleSignInToken(token: String?) = putString(GOOGLE_SIGN_IN_TOKEN, token)

    fun getGoogleSignInUserId(): String? = getString(GOOGLE_SIGN_IN_USER_ID)

    fun setGoogleSignInUserId(userId: String?) = putString(GOOGLE_SIGN_IN_USER_ID, userId)

    fun getLinkedInAccessToken(): String? = getString(LINKED_IN_ACCESS_TOKEN)

    // Meetings and QR quest

    fun getMonetaryExpectations(): String? = getString(MONETARY_EXPECTATIONS)

    /**
     * Defaults to true, so the dialog stays due until false is written.
     */
    var needToShowInfoDialog: Boolean
        get() = prefs.getBoolean(NEED_TO_SHOW_INFO_DIALOG, true)
        set(value) = putBoolean(NEED_TO_SHOW_INFO_DIALOG, value)

    // Taxi addresses

    var homeAddress: String?
        get() = getString(HOME_ADDRESS)
        set(value) = putString(HOME_ADDRESS, value)

    var homeAddressLat: String?
        get() = getString(HOME_ADDRESS_LAT)
        set(value) = putString(HOME_ADDRESS_LAT, value)

    var homeAddressLng: String?
        get() = getString(HOME_ADDRESS_LNG)
        set(value) = putString(HOME_ADDRESS_LNG, value)

    var workAddress: String?
        get() = getString(WORK_ADDRESS)
        set(value) = putString(WORK_ADDRESS, value)

    var workAddressLat: String?
        get() = getString(WORK_ADDRESS_LAT)
        set(value) = putString(WORK_ADDRESS_LAT, value)

    var workAddressLng: String?
        get() = getString(WORK_ADDRESS_LNG)
        set(value) = putString(WORK_ADDRESS_LNG, value)

    // Hotels and transport

    var hotelsSortSearch: SortType
        get() = SortType.valueOf(prefs.getString(HOTELS_SORT_SEARCH, null) ?: SortType.DISTANCE.name)
        set(value) = putString(HOTELS_SORT_SEARCH, value.name)

    /**
     * Defaults to false.
     */
    var isRegisteredTicketsUA: Boolean
        get() = prefs.getBoolean(REGISTERED_TICKETS_UA, false)
        set(value) = putBoolean(REGISTERED_TICKETS_UA, value)

    // Profile tags (business, countries, hobby)

    fun setIsLoadingBusiness(loading: Boolean) = putBoolean(IS_LOADING_BUSINESS, loading)

    fun setIsLoadingCountries(loading: Boolean) = putBoolean(IS_LOADING_COUNTRIES, loading)

    fun setIsLoadingHobby(loading: Boolean) = putBoolean(IS_LOADING_HOBBY, loading)

    /**
     * Defaults to true, so tags count as needed until setNeedLoadingTags(false) is written.
     */
    fun isNeedLoadingTags(): Boolean = prefs.getBoolean(NEED_LOADING_TAGS, true)

    fun setNeedLoadingTags(need: Boolean) = putBoolean(NEED_LOADING_TAGS, need)

    /** Clears everything but the chosen language. */
    fun clearAll() {
        // Both values are read before the wipe. SharedPreferences applies clear before the puts of
        // the same editor, whatever their order in the chain, so the two values survive. If no
        // language was stored, putting null back leaves the key absent, and userPrefLanguage then
        // reads en.
        val language = prefs.getString(LANGUAGE, null)
        // Reads true when unset, so an absent flag is written back as true.
        val showLangDialog = showLangDialog
        prefs.edit()
            .clear()
            .putString(LANGUAGE, language)
            .putBoolean(SHOW_LANG_DIALOG, showLangDialog)
            .apply()
    }

    /**
     * Every text getter reads through here and gets null for a missing key.
     */
    private fun getString(key: String): String? = prefs.getString(key, null)

    /**
     * A null value removes the key, so a later read gets the caller's default.
     */
    private fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * Each write is its own edit and apply, so two setters called in a row make two separate
     * writes.
     */
    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    private fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    private fun remove(key: String) = prefs.edit().remove(key).apply()
}
