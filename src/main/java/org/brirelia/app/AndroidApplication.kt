/*
 * Bootstraps the process-wide state in onCreate: dependency injection, image loading, preferences,
 * chat, databases, push tokens, Facebook, analytics and the shared Model proxies. Each setup step
 * runs once, in a fixed order. The companion exposes the application instance, its context and the
 * poster to code that has no Context at hand, along with the string keys used to pass user and
 * meeting data. Asynchronous work, such as fetching the Firebase token and tracking Facebook
 * tokens, finishes after onCreate returns.
 */
package org.brirelia.app

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import org.jivesoftware.smack.SmackAndroid
import org.koin.android.ext.android.startKoin
import org.brirelia.R
import org.brirelia.app.di.appModule
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.WithMyFriendObservable
import org.brirelia.presentation.ui.activities.event.fragment.FilterFragment
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.db.DBInfoFactory
import org.brirelia.presentation.ui.db.DatabaseManager
import org.brirelia.presentation.ui.db.DbConfig
import org.brirelia.presentation.ui.db.LAPIDBRegister
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.fabricanalytics.FabricAnalytics
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.entity.AssetDBHelper
import org.brirelia.presentation.ui.useractivity.citysearch.CitySearchHistoryProxy
import org.brirelia.presentation.ui.utils.OneEventAppUtil
import org.brirelia.presentation.ui.web.Poster
import org.brirelia.presentation.ui.web.Requestable
import org.brirelia.presentation.ui.Utils

class AndroidApplication : MultiDexApplication() {

    /**
     * Assigned only by initObservable near the end of onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var observable: WithMyFriendObservable
        private set
    private var mChatAndCheckInsInitState: Boolean = false
    private var mDatabaseManager: DatabaseManager? = null
    /**
     * Holds the tracker built in initFb, whose callback copies each new non-null token into
     * AppPreferences.
     */
    private var fbTokenTracker: AccessTokenTracker? = null

    /**
     * Lives only in memory on the application object, so it starts as null and is lost whenever
     * the process restarts.
     */
    var eventsFilterStore: FilterFragment.EventsFilter? = null

    /**
     * Masks the manifest flags with FLAG_DEBUGGABLE. Any nonzero result, as in a debuggable build,
     * yields true.
     */
    val isDebug: Boolean
        get() = this.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE > 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Set before every step that reads the companion context: AppPreferences.init,
        // SmackAndroid.init, DatabaseManager, the asset copy and GoogleAnalytics all receive it.
        context = applicationContext
        startKoin(this, this, appModule)
        frescoConfig()
        poster = Poster.getInstance()
        AppPreferences.init(context)
        SmackAndroid.init(context)
        mDatabaseManager = DatabaseManager(context)
        // The manager is built first and then explicitly initialized. The `!!` cannot fail here,
        // because the field was assigned on the line above.
        mDatabaseManager!!.init()
        mChatAndCheckInsInitState = false
        initFireBaseInstanceId()
        initFb()
        FabricAnalytics.initFabric(this)
        getHashKey()
        initAssetDataBase()
        initModel()
        initObservable()

        // The preload runs only when the app_flavor string resource equals "furnitureExpo"
        // exactly. Other flavors skip it.
        if ("furnitureExpo" == getString(R.string.app_flavor)) {
            // Preload event info
            OneEventAppUtil.loadFullEventInfo(OneEventAppUtil.getEventId(this), this)
        }

        initAnalytics()

    }

    private fun frescoConfig() {
        // Turns on progressive JPEG decoding, resizing and rotation of network images, and
        // downsampling, before Fresco.initialize applies the config.
        val config = ImagePipelineConfig.newBuilder(this).setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build()
        Fresco.initialize(this, config)
    }

    private fun initFb() {
        fbTokenTracker = object : AccessTokenTracker() {
            override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
                // A null token, for example after logout, returns early, so the previously stored
                // id, expiry and token stay in AppPreferences.
                if (currentAccessToken == null)
                    return

                AppPreferences.setFacebookUserId(currentAccessToken.userId)
                AppPreferences.setFacebookAccessExpires(currentAccessToken.expires.time)
                AppPreferences.setFacebookAccessToken(currentAccessToken.token)
            }
        }
    }

    private fun initFireBaseInstanceId() {
        // The request is asynchronous: the token is sent later, in the completion listener. A
        // failed task only logs a warning and sends nothing.
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w(TAG, "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    // The `!!` throws if a successful task still reports a null result.
                    val token = task.result!!.token
                    Utils.sendRegTokenFCM(token)
                    Log.d(TAG, token)
                })
    }

    private fun initAnalytics() {
        val trackingId = resources.getString(R.string.ga_trackingId)
        val analytics = GoogleAnalytics.getInstance(context)
        val tracker = analytics.newTracker(trackingId)
        tracker.enableAutoActivityTracking(true)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, lets classes from secondary dex files load during the
        // application's own initialization.
        MultiDex.install(base)
    }

    private fun initAssetDataBase() {
        // Each asset database is copied on its own. An IOException for one is logged, and the loop
        // goes on with the next name.
        val assetList = listOf("phones", "taxi_carriers_city", "taxi_services_db")
        for (dbName in assetList) {
            try {
                AssetDBHelper.setDbName(context, dbName).createDataBase()
                Log.e(TAG, "DataBase $dbName create : ok")
            } catch (ioe: IOException) {
                Log.e(TAG, "createDataBase() $dbName$ioe")
            }
        }
    }

    private fun initObservable() {
        this.observable = WithMyFriendObservable()
    }

    private fun initModel() {
        Model.instance()

        // The proxies are registered on the shared Model before the local database info is
        // registered with LAPIDBRegister.
        Model.instance().registerProxy(ProfileProxy())
        Model.instance().registerProxy(EventProxy())
        Model.instance().registerProxy(MeetingProxy())

        Model.instance().registerProxy(CitySearchHistoryProxy())
        val info = DBInfoFactory.create(applicationContext, DbConfig.getQueryIdlist(), 42, "wmf.db")
        LAPIDBRegister.getInstance().register(applicationContext, info)
    }

    private fun getHashKey() {
        try {
            // Reads the signing certificates of the package "furniture.expo". For each one it logs
            // a SHA digest as Base64. If that package is not found, the exception is printed and
            // nothing is logged.
            val info = packageManager.getPackageInfo("furniture.expo", PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

    }

    companion object {

        val TAG = AndroidApplication::class.java.simpleName

        /**
         * Assigned at the top of onCreate and readable anywhere after that. Only this class can
         * replace it.
         */
        lateinit var instance: AndroidApplication
            private set
        lateinit var context: Context
        /**
         * Filled with Poster.getInstance() during onCreate. Because the setter is public, other
         * code may swap in a different Requestable.
         */
        lateinit var poster: Requestable

        /**
         * Keys shared by callers that put and read user, meeting and train values, so both sides
         * must use the same constant.
         */
        const val KEY_COMPANY_ID = "company_id"
        const val KEY_REQUEST_ID = "request_id"
        const val KEY_USER_NAME = "username"
        const val KEY_FIRST_NAME = "key_first_name"
        const val KEY_LAST_NAME = "key_last_name"
        const val KEY_POSITION = "key_position"
        const val KEY_COMPANY = "key_company"
        const val KEY_AVATAR_URL = "key_avatar_url"
        const val KEY_USER_ID = "key_user_id"
        const val KEY_TITLE = "key_title"
        const val KEY_WHERE = "key_where"
        const val KEY_DEPART_STATION = "key_depart_station"
        const val KEY_ARRIVE_STATION = "key_arrive_station"
        const val KEY_TRAIN_NUMBER = "key_train_number"
        const val KEY_DATE_KEY = "key_date_key"
        const val KEY_TIME_START = "key_timeStart"
        const val KEY_MSG = "key_msg"
        const val KEY_MEETINS_STATUS = "key_meeting_status"
        const val KEY_PROFILE_ID = "key_profile_id"

        const val KEY_PHONE = "phone"
    }


}
