/*
 * Receives Firebase Cloud Messaging tokens and data messages and turns the messages into system
 * notifications. A non-blank new token goes to Utils.sendRegTokenFCM. A message's data map is
 * copied into a Bundle, and handleData checks the notification preference and push_code before
 * asking MessageGenerator for an intent and text. createNotification runs only when both come
 * back. It may first write a car identifier into the taxi ride table, then makes sure the channel
 * exists and posts under the push code as id, so a later push with the same code replaces the
 * earlier notification.
 */
package org.brirelia.presentation.ui.fcm

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Pair

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.j256.ormlite.android.apptools.OpenHelperManager

import java.sql.SQLException

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.gcm.MessageGenerator

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        // Blank tokens are dropped, so Utils.sendRegTokenFCM only ever receives a non-blank token.
        if (token.isBlank()) return
        Utils.sendRegTokenFCM(token)
        Log.d(TAG, "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        Log.d(TAG, "Message data payload: " + remoteMessage.data)
        val data = Bundle()
        // Each payload entry is stored as a string, so later steps read fields by key with
        // getString.
        for ((key, value) in remoteMessage.data) {
            data.putString(key, value)
        }
        handleData(data)
    }

    private fun handleData(data: Bundle) {
        // With notifications disabled in AppPreferences, the push is dropped before anything else,
        // including the ride database update.
        if (!AppPreferences.isNotificationEnable) return
        if (!data.containsKey("push_code")) return
        val pushCode = data.getString("push_code") ?: return
        // The parsed code (for example "7" becomes 7) is later both the PendingIntent request code
        // and the notification id.
        val intPushCode = pushCode.toInt()
        var pair: Pair<Intent?, String?>? = null

        try {
            pair = MessageGenerator.generatePush(this, intPushCode, data)

        } catch (npe: NullPointerException) {
            Log.e(TAG, npe.toString())
        }

        var intent: Intent? = null
        var message: String? = null

        if (pair != null) {
            intent = pair.first
            message = pair.second
        }

        if (intent != null && message != null) {
            createNotification(data, intent, message, intPushCode)
        }

    }

    private fun createNotification(data: Bundle, intent: Intent?, message: String, intPushCode: Int) {
        val eventName = data.getString("event_name")
        val address = data.getString("address")
        val carNumber = intent?.getStringExtra("car_identifier")
        val type = intent?.getStringExtra("type")
        val title = data.getString("push_title")


        if (!TextUtils.isEmpty(carNumber)) {
            // carNumber can only be non-empty when intent is non-null, because it was read from
            // intent. A missing ride_id extra defaults to 0, which skips the update.
            val rideId = intent!!.getLongExtra("ride_id", 0)
            if (rideId != 0L && carNumber != null) saveToDB(rideId, carNumber)
        }

        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and higher, the channel named by CHANNEL_ID must exist before notify, so it
        // is created here on every push.
        isAndroidOorHigher(mNotificationManager)

        val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)

        setIcon(mBuilder, address)

        // Title precedence is event_name first, then the type formatted with the app name and taxi
        // label (type "X" gives "<app name> (<taxi> X)"), then push_title, then the bare app name.
        if (eventName != null) {
            mBuilder.setContentTitle(eventName)
        } else
            if (type != null) mBuilder.setContentTitle(String.format("%s (%s %s)", getString(R.string.app_name), getString(R.string.taxi), type))
            else if (title != null) mBuilder.setContentTitle(title) else mBuilder.setContentTitle(getString(R.string.app_name))

        mBuilder.setContentText(message)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.setAutoCancel(true)
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier PendingIntent with the same push
        // code, and FLAG_ONE_SHOT lets it fire only once.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, intPushCode, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT))
        mBuilder.setSound(initAlarmSound())
        applyBigTextStyle(message, carNumber, mBuilder)

        mNotificationManager.notify(intPushCode, mBuilder.build())
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun isAndroidOorHigher(mNotificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        // The user-visible name of the channel.
        val name = "my_channel"
        // The user-visible description of the channel.
        val description = "This is my channel"
        // Once the channel exists, Android keeps its importance, lights and vibration, and later
        // calls can only change its name and description.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)

        // Configure the notification channel.
        mChannel.description = description

        mChannel.enableLights(true)
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.lightColor = Color.RED

        mChannel.enableVibration(true)
        mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        mChannel.setShowBadge(true)
        mNotificationManager.createNotificationChannel(mChannel)
    }

    private fun setIcon(mBuilder: NotificationCompat.Builder, address: String?) {
        val largeNotificationIconByAddress = getLargeNotificationIcon(address)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, largeNotificationIconByAddress))
        mBuilder.setSmallIcon(getSmallNotificationIcon())
    }


    private fun applyBigTextStyle(message: String, carNumber: String?, mBuilder: NotificationCompat.Builder) {
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(message)
        // When carNumber is non-null, the expanded view shows it instead of the message.
        mBuilder.setStyle(if (carNumber != null) NotificationCompat.BigTextStyle().bigText(carNumber) else bigTextStyle)
    }

    private fun initAlarmSound(): Uri? {
        // Falls back to the default ringtone when no default notification sound is set, and the
        // result can still be null.
        var notificationSound: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        if (notificationSound == null) {
            notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            if (notificationSound == null) notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        }
        return notificationSound
    }


    private fun saveToDB(id: Long, carNumber: String) {
        // Each getHelper is paired with releaseHelper below, which runs after the catch so a
        // logged SQLException still releases the helper.
        val dbHelper = OpenHelperManager.getHelper(this@MyFirebaseMessagingService, DatabaseHelper::class.java)
        try {
            val updateBuilder = dbHelper.taxiRideDao.updateBuilder()
            // Only the row whose id equals the ride id gets the new car_identifier, and with no
            // such row nothing changes.
            updateBuilder.where().eq("id", id)
            updateBuilder.updateColumnValue("car_identifier", carNumber)
            updateBuilder.update()
        } catch (e: SQLException) {
            Log.e(TAG, e.toString())
        }

        OpenHelperManager.releaseHelper()
    }

    private fun getSmallNotificationIcon(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) R.mipmap.ic_launcher else R.mipmap.ic_launcher

    }

    private fun getLargeNotificationIcon(address: String?): Int {
        return R.mipmap.ic_launcher
    }


    companion object {

        private const val TAG = "MyFirebaseMsgService"
        /**
         * The builder and the channel creation use this same id, so both must stay equal.
         */
        private const val CHANNEL_ID = "my_channel_01" // The id of the channel.
    }
}
