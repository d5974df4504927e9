package de.elmero.meinsalus.data.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String LOG_CAT = NotificationReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //The wake lock deals with android behavior when device is asleep.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "salus:notifications");
        // The timeout caps how long the lock is held if release is not reached, as happens on the
        // early return below.
        wakeLock.acquire(10 * 1000L /* 10 seconds */);

        Bundle extras = intent.getExtras();
        if (extras == null) {
            Log.e(LOG_CAT, "Alarm Broadcast triggered without Extras");
            return;
        }

        int id = extras.getInt(NotificationHandler.ID_PARAM);

        if (id == NotificationHandler.MOOD_METER_REMINDER_ID) {
            NotificationHandler.postMoodNotification(context);
        } else if (id == NotificationHandler.EMERGENCY_BRIEFCASE_NOTIFICATION_ID || id == NotificationHandler.EMERGENCY_BRIEFCASE_REPEATING_NOTIFICATION_ID) {
            NotificationHandler.postEmergencyBriefcaseNotification(context);
        } else {
            NotificationHandler.postTodoNotification(context, extras);
        }

        wakeLock.release();
    }
}
