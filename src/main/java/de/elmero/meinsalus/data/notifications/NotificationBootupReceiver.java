/*
 * Re-creates the app's alarms and reminders after a broadcast by handing the work to
 * NotificationBootupWorker through WorkManager.
 */
package de.elmero.meinsalus.data.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class NotificationBootupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The blocking repository read happens in the worker rather than inside onReceive.
        OneTimeWorkRequest notificationBootup =
                new OneTimeWorkRequest.Builder(NotificationBootupWorker.class).build();
        WorkManager.getInstance(context).enqueue(notificationBootup);
    }
}
