/*
 * Turns the reminder broadcast scheduled by MeetingNotificationTask into a system notification.
 * onReceive accepts only the MEETING_REMIND action. It reads the meeting id extra, looks the
 * meeting up through MeetingDAO, and shows a notification for the first match. Tapping the
 * notification opens MyMeetingActivity with the OPEN_MY_MEETINS_SCREEN action. Every reminder is
 * posted under one fixed notification id, so a newer reminder replaces the one still showing
 * rather than stacking beside it.
 */
package org.brirelia.presentation.ui.activities.meeting.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.meeting.MeetingDAO;
import org.brirelia.presentation.ui.activities.meeting.MeetingVO;
import org.brirelia.presentation.ui.activities.meeting.MyMeetingActivity;
import org.brirelia.presentation.ui.utils.L;

public class MeetingReceiver extends BroadcastReceiver {

    public static final String OPEN_MY_MEETINS_SCREEN = "open_my_meeting_screen";

    @Override
    public void onReceive(Context context, Intent intent) {
        L.INSTANCE.d("receiver work");
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        L.INSTANCE.d("action: " + action);
        if (MeetingNotificationTask.MEETING_REMIND.equals(action)) {
            if (intent.getExtras() == null) {
                return;
            }
            // A missing id extra falls back to 0 and is still passed to the lookup.
            long requestID = intent.getExtras().getLong(MeetingNotificationTask.MEETING_ID, 0);
            L.INSTANCE.d("request id: " + requestID);
            List<MeetingVO> meeitngs = new MeetingDAO().getDataSafe(requestID);
            // Only the first meeting returned is shown; an empty result posts nothing.
            if (!meeitngs.isEmpty()) {
                showNotification(context, meeitngs.get(0));
            }
        }
    }

    private void showNotification(Context context, MeetingVO meetingVO) {
        L.INSTANCE.d(meetingVO.toString());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The prefix, first name and last name are joined with single spaces. The trim removes the
        // trailing space left when the last name is empty, so "Meeting with" + "Anna" + "" gives
        // "Meeting with Anna".
        String name = StringUtils.join(new String[]{context.getString(R.string.meetin_with), meetingVO.getFirstName(), meetingVO.getLastName()}, " ").trim();
        Notification.Builder builder = new Notification.Builder(context);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        builder.setSmallIcon(getNotificationIcon());
        builder.setContentText(name);
        builder.setWhen(System.currentTimeMillis());
        Intent newIntent = new Intent(context, MyMeetingActivity.class);
        newIntent.setAction(OPEN_MY_MEETINS_SCREEN);
        // Request code 0 and a fixed action make every reminder share the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, newIntent, 0);
        builder.setContentIntent(pendingIntent);
        // Builder.build() exists only from API 16 (Jelly Bean), so older devices use the earlier
        // getNotification().
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
        // Assigning the flags, rather than OR-ing them, leaves FLAG_AUTO_CANCEL as the only flag,
        // and it dismisses the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(R.string.call, notification);
    }

    private int getNotificationIcon() {
        // From Android O the small icon uses ic_small_launcher; earlier versions reuse the
        // launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        return useWhiteIcon ? R.drawable.ic_small_launcher : R.drawable.ic_launcher;
    }
}
