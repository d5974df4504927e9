/*
 * Clears locally stored app data on the IntentService worker thread, choosing how much from the
 * intent action. The wipe-only action runs wipeMeinSalusData, which resets account and settings
 * state, clears content-provider tables and some Room tables. The wipe-all action runs that first
 * and then wipeOfflineData, which also removes the remaining Room tables, all therapist rows and
 * the emergency media files. Both helpers read the context field, which onHandleIntent assigns
 * before calling either of them.
 */
package de.elmero.meinsalus.data.wipe;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.storage.emergency.TherapistsContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.ClinicAbcContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.FreetimeContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.WeeklyScheduleContentProvider;
import de.elmero.meinsalus.data.storage.news.NewsContentProvider;
import de.elmero.meinsalus.data.storage.therapy_calendar.TherapyCalendarContentProvider;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.emergency.media.EmergencyMessageHelper;
import de.elmero.meinsalus.home.emergency.media.EmergencyPhotoHelper;

import java.io.File;

public class WipeDataIntentService extends IntentService {

    private static final String LOG_TAG = WipeDataIntentService.class.getSimpleName();

    public static final String INTENT_ACTION_WIPE_ALL_DATA = "INTENT_ACTION_WIPE_ALL_DATA";
    public static final String INTENT_ACTION_WIPE_MEIN_SALUS_DATA_ONLY = "INTENT_ACTION_WIPE_MEIN_SALUS_DATA_ONLY";
    /**
     * This is the key of a boolean extra, not an action; it is read separately from whichever
     * action was sent.
     */
    public static final String INTENT_ACTION_USER_INITIATED = "INTENT_ACTION_USER_INITIATED";

    /**
     * IntentService delivers intents one at a time on a single worker thread, so each run
     * reassigns this field before any helper reads it.
     */
    private Context context;

    public WipeDataIntentService() {
        // The string passed to the superclass names the worker thread.
        super("WipeSalusDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This must come first, since every wipe helper below reads the field.
        context = getBaseContext();

        if (intent != null) {
            String action = intent.getAction();
            Log.d(LOG_TAG, "Started with action: " + action);
            // A null or unrecognised action wipes nothing, but the user-initiated extra below is
            // still honoured.
            if (INTENT_ACTION_WIPE_MEIN_SALUS_DATA_ONLY.equals(action)) {
                wipeMeinSalusData();
            } else if (INTENT_ACTION_WIPE_ALL_DATA.equals(action)) {
                wipeMeinSalusData();
                wipeOfflineData();
            }

            // Runs after any wipe has finished and defaults to false when the extra is absent.
            if (intent.getBooleanExtra(INTENT_ACTION_USER_INITIATED, false)) {
                SettingUtils.setShowDowngradeToFreeVersionDialog(context, false);
            }
        }
    }

    /**
     * Deletes every therapist row without a selection, so on the wipe-all path it also removes the
     * rows with user_contact not equal to "0" that wipeMeinSalusData kept.
     */
    private void wipeOfflineData() {
        context.getContentResolver().delete(TherapistsContentProvider.THERAPISTS_CONTENT_URI, null, null);

        SalusRoomDatabase.getInstance(context).todoDao().deleteAll();
        SalusRoomDatabase.getInstance(context).goalDao().deleteAll();
        SalusRoomDatabase.getInstance(context).moodDao().deleteAll();
        SalusRoomDatabase.getInstance(context).weeklyReportDao().deleteAll();
        SalusRoomDatabase.getInstance(context).ktlReportDao().deleteAll();
        deleteEmergencyFiles();
    }

    /**
     * Each file is deleted only if it exists, so a missing photo or message is skipped without
     * error.
     */
    private void deleteEmergencyFiles() {
        File f = new File(EmergencyPhotoHelper.getPath(context));
        if (f.exists()) {
            f.delete();
        }

        f = new File(EmergencyMessageHelper.getPath(context));
        if (f.exists()) {
            f.delete();
        }
    }

    private void wipeMeinSalusData() {
        // When an account exists, it is switched to free mode and the unsubscribe URI is queried;
        // the returned cursor is closed at once, because only the query's side effect is needed.
        boolean isFreeAccount = AuthUtils.getAccount(context) != null;

        if (isFreeAccount) {
            AuthUtils.setAccountToFreeMode(getBaseContext());
            Uri ppUri = Uri.parse("content://de.elmero.meinsalus.login.provider/user/unsubscribe_push");
            context.getContentResolver().query(ppUri, null, null, null, null).close();
        }

        // Passing null clears both therapy dates.
        SettingUtils.setTherapyEndDate(context, null);
        SettingUtils.setTherapyStartDate(context, null);

        SettingUtils.setIsFirebaseMessagingEnabled(context, false);
        SettingUtils.setHasTriedSubscribingToFirebaseMessaging(context, false);

        new ClinicsRepository(context).clearSelectedClinic();

        // Only rows whose user_contact is "0" are removed, so user-added therapist contacts
        // survive this step.
        context.getContentResolver().delete(TherapistsContentProvider.THERAPISTS_CONTENT_URI, "user_contact = ?", new String[]{"0"});

        context.getContentResolver().delete(TherapyCalendarContentProvider.APPOINTMENTS_CONTENT_URI, null, null);
        context.getContentResolver().delete(FreetimeContentProvider.FREETIME_ARTICLES_CONTENT_URI, null, null);
        context.getContentResolver().delete(FreetimeContentProvider.FREETIME_CATEGORIES_CONTENT_URI, null, null);
        context.getContentResolver().delete(FreetimeContentProvider.FREETIME_ENTRIES_CONTENT_URI, null, null);

        context.getContentResolver().delete(WeeklyScheduleContentProvider.APPOINTMENTS_CONTENT_URI, null, null);

        context.getContentResolver().delete(ClinicAbcContentProvider.ABC_ARTICLES_CONTENT_URI, null, null);
        context.getContentResolver().delete(ClinicAbcContentProvider.ABC_CATEGORIES_CONTENT_URI, null, null);
        context.getContentResolver().delete(ClinicAbcContentProvider.ABC_ENTRIES_CONTENT_URI, null, null);
        context.getContentResolver().delete(ClinicAbcContentProvider.ABC_INDEX_CONTENT_URI, null, null);

        context.getContentResolver().delete(NewsContentProvider.NEWS_CONTENT_URI, null, null);
        // All phone contacts go, but emergency contacts are only partly cleared:
        // deleteAllNonUserContacts keeps the user's own entries.
        SalusRoomDatabase.getInstance(context).phoneContactDao().deleteAll();
        SalusRoomDatabase.getInstance(context).emergencyContactDao().deleteAllNonUserContacts();

        SalusRoomDatabase.getInstance(context).ticketDao().deleteAll();
    }
}
