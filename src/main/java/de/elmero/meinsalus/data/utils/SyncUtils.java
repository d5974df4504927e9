/*
 * Keeps a sync state per authority in private shared preferences under "SYNC_" plus the authority,
 * and announces each change by an in-process local broadcast. Readers call getSyncStatus, which
 * returns SYNC_STATUS_UNKNOWN when nothing was stored; listeners register for SYNC_ACTION with the
 * authority as category.
 */
package de.elmero.meinsalus.data.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SyncUtils {
    public static final int HTTP_STATUS_CODE_THERAPY_END = 410;

    public static final String BUNDLE_EXTRA_VERSION_CHANGED = "BUNDLE_EXTRA_VERSION_CHANGED";
    public static final String BUNDLE_EXTRA_VERSION_CURRENT_VERSION = "current-version";
    public static final String BUNDLE_EXTRA_VERSION_CURRENT_VERSION_CODE = "current-version-code";
    public static final String BUNDLE_EXTRA_VERSION_CHANGES = "changes";
    public static final String BUNDLE_EXTRA_VERSION_CRITICAL = "critical";
    public static final String BUNDLE_EXTRA_CHECK_EMERGENCY_MESSAGES = "BUNDLE_EXTRA_CHECK_EMERGENCY_MESSAGES";
    public static final int SYNC_STATUS_RUNNING = 1;
    public static final int SYNC_STATUS_RESTING = 0;
    public static final int SYNC_STATUS_UNKNOWN = -1;
    public static final String SYNC_ACTION = "SYNC_ACTION";
    public static final String SYNC_STATUS = "SYNC_STATUS";
    private static final String SHARED_PREFS_SPACE_MYSALUS_SYNC = "SHARED_PREFS_SPACE_MYSALUS_SYNC";

    public static int getSyncStatus(final Context context, final String authority) {
        final SharedPreferences syncPrefs = context.getSharedPreferences(SHARED_PREFS_SPACE_MYSALUS_SYNC, Context.MODE_PRIVATE);
        return syncPrefs.getInt("SYNC_" + authority, SYNC_STATUS_UNKNOWN);
    }

    public static void updateSyncStatus(final Context context, final String authority, final int newStatus) {
        updateSyncStatus(context, authority, newStatus, null);
    }

    public static void updateSyncStatus(final Context context, final String authority, final int newStatus, final Bundle extras) {
        final SharedPreferences syncPrefs = context.getSharedPreferences(SHARED_PREFS_SPACE_MYSALUS_SYNC, Context.MODE_PRIVATE);
        // commit writes synchronously before the broadcast below, so a receiver that calls
        // getSyncStatus already sees the new value.
        syncPrefs.edit().putInt("SYNC_" + authority, newStatus).commit();


        // Broadcast sync event for all listeners
        final Intent syncIntent = new Intent(SYNC_ACTION);
        syncIntent.putExtra(SYNC_STATUS, newStatus);
        syncIntent.addCategory(authority);
        // Extras are merged after the status, so a SYNC_STATUS key inside them replaces newStatus.
        if (extras != null)
            syncIntent.putExtras(extras);

        LocalBroadcastManager.getInstance(context).sendBroadcast(syncIntent);
    }
}
