/*
 * Posts a notification for an incoming Smack chat message. The sender's numeric name serves as the
 * notification id, the PendingIntent request code and the "open_notification" extra that opens
 * MainActivity. getInstance keeps a lazily created singleton, but sendPersistentNotification is
 * static and never uses it.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.activities.MainActivity;
import org.brirelia.presentation.ui.utils.L;

public class NotificationUtils {
	private static NotificationUtils instance;
	
	private NotificationUtils(Context context) {
	}

	/**
	 * Created on first call; the context is passed to a constructor that does nothing with it.
	 */
	public static NotificationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationUtils(context);
		}

		return instance;
	}

	public static void sendPersistentNotification(Context context, Message chatMessage) {
		// the sender's user name is the numeric id used for the notification
		int id = Integer.valueOf(StringUtils.parseName(chatMessage.getFrom()));

		L.INSTANCE.e("id: " + id);

		Notification notification = new NotificationCompat.Builder(context)
				.setContentText(chatMessage.getBody())
				.setContentTitle(context.getText(R.string.app_name))
				.setSmallIcon(getNotificationIcon())
				.setAutoCancel(true)
				.setContentIntent(getPendingIntent(context, id))
				.setWhen(System.currentTimeMillis())
				.setOngoing(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.getNotification();

		// Reusing the sender's id means a newer message from the same sender replaces its earlier
		// notification.
		getNotificationManager(context).notify(id, notification);

	}

	private static PendingIntent getPendingIntent(Context context, int id) {
		return PendingIntent.getActivity(context, id,
				new Intent(context, MainActivity.class).putExtra("open_notification", id), 0);
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static int getNotificationIcon() {
		// On API 26 and above the small launcher icon is used; older versions use the full
		// launcher icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
		return useWhiteIcon ? R.drawable.ic_small_launcher : R.drawable.ic_launcher;
	}
}
