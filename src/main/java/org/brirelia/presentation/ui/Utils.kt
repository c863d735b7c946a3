package org.brirelia.presentation.ui

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Locale
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.model.LocationService
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.service.JobSchedulerService
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil

/**
 * App-wide helpers: push registration, the location service, language, sharing and a few parsers.
 * View and toast helpers live in org.brirelia.app.utils.Utils.
 */
class Utils {

    companion object {
        private const val TAG = "Utils"
        /**
         * Sent with every push registration from sendRegTokenFCM(token).
         */
        private const val APP_ID = 82
        private const val DEFAULT_LANGUAGE = "en"
        /**
         * JobScheduler replaces a pending job that has the same id, so repeated fallbacks leave
         * only one job queued.
         */
        private const val LOCATION_JOB_ID = 1

        /** The languages that LanguageDialog offers. */
        private val APP_LANGUAGES = listOf("en", "ru", "uk")

        /**
         * Anchored at the end, with an optional trailing slash: ".../events/123/" gives 123, but
         * ".../events/123?x=1" gives no match.
         */
        private val EVENT_URL_PATTERN = Regex("/events/(\\d+)/?$")

        /** Sends the current FCM token to the backend. */
        @JvmStatic
        fun sendRegTokenFCM() {
            // The lookup is asynchronous. Only a successful result is sent, and a failure is
            // dropped silently.
            FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener { result -> sendRegTokenFCM(result.token) }
        }

        /** Registers [token] for pushes of this app for the logged-in user. */
        @JvmStatic
        fun sendRegTokenFCM(token: String) {
            // Without a session token the registration is dropped, not queued.
            if (AppPreferences.token == null) return
            // The network call runs off the main thread. Its result is only logged and never
            // retried.
            Thread {
                val sent = AndroidApplication.poster.sendPushRegistrationId(token, APP_ID)
                Log.d(TAG, "push registration sent: $sent")
            }.start()
        }

        /** Starts LocationService; where the system refuses a background start, schedules JobSchedulerService to start it. */
        @JvmStatic
        fun startLocationService(context: Context?) {
            // A null context makes this a no-op.
            if (context == null) return
            try {
                context.startService(Intent(context, LocationService::class.java))
            } catch (e: IllegalStateException) {
                // The job only requires that some network is connected.
                val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                scheduler.schedule(JobInfo.Builder(LOCATION_JOB_ID, ComponentName(context, JobSchedulerService::class.java))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build())
            }
        }

        @JvmStatic
        fun stopLocationService() {
            // Uses the application context, so any caller can stop the service without a context
            // of its own.
            val context = AndroidApplication.context
            context.stopService(Intent(context, LocationService::class.java))
        }

        /** Takes the device language as the app language when the app offers it, else English. */
        @JvmStatic
        fun setDefaultLanguageAsOnDevice() {
            val deviceLanguage = Locale.getDefault().language
            AppPreferences.setLanguage(if (deviceLanguage in APP_LANGUAGES) deviceLanguage else DEFAULT_LANGUAGE)
        }

        /**
         * True while more than one language is offered, which the current three-entry list always
         * satisfies.
         */
        @JvmStatic
        fun isNeedToShowLanguageDialog(): Boolean = APP_LANGUAGES.size > 1

        @JvmStatic
        fun showShareDialog(context: Context?, title: String?, message: String?, link: String?) {
            if (context == null) return
            val text = if (link == null) message else "$message $link"
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(intent, title))
        }

        /** Maps the API's user_type (0 other, 1 friend, 2 me). */
        @JvmStatic
        fun getUserType(userType: Int): Profile.UserType = when (userType) {
            1 -> Profile.UserType.FRIEND
            2 -> Profile.UserType.ME
            else -> Profile.UserType.OTHER
        }

        /** The event id of a plain event link such as https://meetups.example/en/events/123, else null. */
        @JvmStatic
        fun getEventIdFromUrl(url: String): Long? =
            EVENT_URL_PATTERN.find(url)?.groupValues?.get(1)?.toLongOrNull()

        @JvmStatic
        fun isOnline(): Boolean = OnlineUtil.isOnline

        /** The order status code of a ticket, -1 if it is not a number. */
        @JvmStatic
        fun getTicketStatus(status: String?): Int = status?.toIntOrNull() ?: -1

        @JvmStatic
        fun getTicketStatusName(context: Context, status: Int): String = context.getString(
            when (status) {
                // Codes that have no entry, such as 2, 5 or -1, show the unknown-status string.
                0 -> R.string.order_status_0
                1 -> R.string.order_status_1
                3 -> R.string.order_status_3
                4 -> R.string.order_status_4
                7 -> R.string.order_status_7
                8 -> R.string.order_status_8
                10 -> R.string.order_status_10
                else -> R.string.order_status_unknown
            }
        )
    }
}
