/*
 * Schedules and cancels a one-shot wake-up alarm that later broadcasts a meeting reminder to
 * MeetingReceiver. createAlarm tags the broadcast with the MEETING_REMIND action and the meeting
 * id as an extra, and uses the id as the PendingIntent request code. cancelAlarm rebuilds an
 * intent with the same component, action and request code so that the system matches the earlier
 * PendingIntent and drops its alarm.
 */
package org.brirelia.presentation.ui.activities.meeting.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class MeetingNotificationTask {


    public static final String MEETING_ID = "meetin_id";
    public static final String KEY_ALARM_ID = "topic_notification";
    public static final String MEETING_REMIND = "meeting_remind";
    public static final int ALARM_ID = 100;


    public static final int NOFICATION_TIME_BEETWEN_MEETING = -10;

    private Context context;

    public MeetingNotificationTask(Context context) {
        this.context = context;
    }

    public void createAlarm(long reqestID, long timeNotification) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, MeetingReceiver.class);

        alarmIntent.setAction(MEETING_REMIND);
        alarmIntent.putExtra(MEETING_ID, reqestID);

        // The long id is narrowed to int for the request code, and cancelAlarm takes an int, so a
        // caller must pass that narrowed value to cancel this alarm. Distinct request codes keep
        // one pending reminder per meeting.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, (int) reqestID, alarmIntent, 0);

        // timeNotification is an absolute wall-clock time in milliseconds. RTC_WAKEUP wakes the
        // device when that time is reached.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeNotification, pIntent);
    }

    public void cancelAlarm(int requestID) {
        // No extra is needed here, because PendingIntent matching ignores extras and compares only
        // action, component and request code.
        Intent intent = new Intent(context, MeetingReceiver.class);
        intent.setAction(MEETING_REMIND);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestID, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
