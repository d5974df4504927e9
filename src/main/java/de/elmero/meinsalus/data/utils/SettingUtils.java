package de.elmero.meinsalus.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.sync.FlitzSyncErrorType;
import de.elmero.meinsalus.home.abstinence.AbstinenceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Static accessors for app settings. Every value lives in the single private preferences file
 * named by SHARED_PREFS_SALUS_APP_SETTINGS. Stored key strings must stay unchanged, or existing
 * values are lost. For example, SHARED_PREFS_ANNUAL_MILESTONE_REACHED keeps the string
 * "SHARED_PREFS_LAST_MILESTONE_ORDINAL". Methods that return boolean pass on the result of
 * commit(). The others use apply(), or commit() with the result ignored.
 */
public class SettingUtils {

    /**
     * General settings shared preferences key.
     */
    public static final String SHARED_PREFS_SALUS_APP_SETTINGS = "SHARED_PREFS_SALUS_APP_SETTINGS";

    /**
     * Shared preferences key for the start date of the current milestone interval.
     */
    public static final String SHARED_PREFS_INTERVAL_START_DATE = "SHARED_PREFS_INTERVAL_START_DATE";

    /**
     * Shared preferences key for the data on which the last milestone was reached.
     */
    public static final String SHARED_PREFS_LAST_MILESTONE_DATE = "SHARED_PREFS_LAST_MILESTONE_DATE";

    /**
     * Shared preferences key for the date on which the last achievement was reached.
     */
    public static final String SHARED_PREFS_LAST_ACHIEVEMENT_DATE = "SHARED_PREFS_LAST_ACHIEVEMENT_DATE";

    /**
     * Ordinal of the last milestone which was reached by the user.
     */
    public static final String SHARED_PREFS_ANNUAL_MILESTONE_REACHED = "SHARED_PREFS_LAST_MILESTONE_ORDINAL";

    /**
     * Time in milliseconds since jan 1 1970 on which last sobriety question was answered. This value will be set
     * when the migration to sobriety info fragment is made.
     * Note: This will not be set in any regularly checked sense, it is only set by the migration code.
     */
    public static final String SHARED_PREFS_SOBER_QUESTION_DATE = "SHARED_PREFS_SOBER_QUESTION_DATE";

    /**
     * Number of days the user has been sober. This value will be set
     * when the migration to sobriety info fragment is made.
     * Note: This will not be set in any regularly checked sense, it is only set by the migration code.
     */
    public static final String SHARED_PREFS_SOBER_DAYS = "SHARED_PREFS_SOBER_DAYS";

    /**
     * Time in milliseconds on which the current sobriety streak started. Only read by the migration code.
     */
    public static final String SHARED_PREFS_SOBER_STREAK_START_DATE = "SHARED_PREFS_SOBER_STREAK_START_DATE";

    /**
     * Number of days the user has been embroiled in relapse. This value will be set
     * when the migration to sobriety info fragment is made.
     * Note: This will not be set in any regularly checked sense, it is only set by the migration code.
     */
    public static final String SHARED_PREFS_RELAPSE_DAYS = "SHARED_PREFS_RELAPSE_DAYS";

    /**
     * Shared preferences key indicating if the sobriety info migration was done.
     */
    public static final String SHARED_PREFS_HAD_SOBRIETY_INFO_MIGRATION = "HAD_SOBRIETY_INFO_MIGRATION";

    /**
     * Shared preferences key indicating if the migration from the single clinic version was done.
     */
    public static final String SHARED_PREFS_SALUS_APP_HAD_MIGRATION_FROM_SINGLE_CLINIC = "SHARED_PREFS_SALUS_APP_HAD_MIGRATION_FROM_SINGLE_CLINIC";

    /**
     * Shared preferences key indicating if the user should be asked about deleting relapse days.
     */
    public static final String SHARED_PREFS_ASK_ABOUT_DELETING_RELAPSE_DAYS = "SHARED_PREFS_ASK_ABOUT_DELETING_RELAPSE_DAYS";

    /**
     * Shared preferences key for the firebase messaging token.
     */
    private static final String SHARED_PREFS_SALUS_APP_FIREBASE_TOKEN = "SHARED_PREFS_SALUS_APP_FIREBASE_TOKEN";

    /**
     * Shared preferences key indicating if firebase messaging is enabled.
     */
    private static final String SHARED_PREFS_SALUS_APP_FCM_ENABLED = "SHARED_PREFS_SALUS_APP_FCM_ENABLED";

    /**
     * Shared preferences key indicating if firebase messaging was migrated.
     */
    private static final String SHARED_PREFS_SALUS_APP_FCM_MIGRATED = "SHARED_PREFS_SALUS_APP_FCM_MIGRATED";

    /**
     * Legacy, for migrating to fcm usage.
     */
    private static final String SHARED_PREFS_SALUS_APP_GCM_TOKEN = "SHARED_PREFS_SALUS_APP_GCM_TOKEN";

    /**
     * Shared preferences key indicating if the sobriety feature is used for the first time.
     */
    public static final String SHARED_PREFS_FIRST_USE_OF_SOBER_FEATURE = "SHARED_PREFS_FIRST_USE_OF_SOBER_FEATURE";

    /**
     * Shared preferences key indicating if user has started his questionnaire.
     */
    private static final String SHARED_PREFS_FLITZ_HAS_STARTED = "SHARED_PREFS_FLITZ_HAS_STARTED";

    /**
     * Shared preferences key indicating if the questionnaire has been synced.
     */
    private static final String SHARED_PREFS_FLITZ_HAS_SYNCED = "SHARED_PREFS_FLITZ_HAS_SYNCED";

    /**
     * Shared preferences key indicating if user has finished his questionnaire fully.
     */
    private static final String SHARED_PREFS_FLITZ_HAS_FINISHED_FULLY = "SHARED_PREFS_FLITZ_HAS_FINISHED_FULLY";

    /**
     * Shared preferences key for the flitz errors.
     */
    private static final String SHARED_PREFS_FLITZ_SYNC_ERROR = "SHARED_PREFS_FLITZ_SYNC_ERROR";

    /**
     * Shared preferences key indicating if user has gotten flitz sync permission.
     */
    private static final String SHARED_PREFS_FLITZ_HAS_SYNC_PERMISSION = "SHARED_PREFS_FLITZ_HAS_SYNC_PERMISSION";

    /**
     * Shared preferences key indicating if the user has done migration to show todos
     */
    private static final String SHARED_PREFS_FLITZ_HAS_MIGRATED_TODOS = "SHARED_PREFS_FLITZ_HAS_MIGRATED_TODOS";

    /**
     * Shared preferences key storing the number of completed questionnaires.
     */
    private static final String SHARED_PREFS_FLITZ_FINISH_COUNT = "SHARED_PREFS_FLITZ_FINISH_COUNT";

    /**
     * Shared preferences key storing the number of pages the user has answered.
     */
    private static final String SHARED_PREFS_FLITZ_CURRENT_PROGRESS = "SHARED_PREFS_FLITZ_CURRENT_PROGRESS";

    /**
     * Shared preferences key indicating if user has synced once.
     */
    public static final String SHARED_PREFS_HAS_SYNCED = "SHARED_PREFS_SALUS_HAS_SYNCED_";

    /**
     * Shared preferences key storing the time of the last forgot password request.
     */
    public static final String SHARED_PREFS_LAST_FORGOT_PW_REQUEST = "SHARED_PREFS_LAST_FORGOT_PW_REQUEST";

    /**
     * Shared preferences key storing the version code of the last app start.
     */
    private static final String SHARED_PREFS_SALUS_APP_APP_VERSION_CODE = "SHARED_PREFS_SALUS_APP_APP_VERSION_CODE";

    /**
     * Shared preferences key storing the time of the last pack reminder.
     */
    private static final String SHARED_PREFS_LAST_PACK_REMINDER = "SHARED_PREFS_LAST_PACK_REMINDER";

    /**
     * Shared preferences key storing wether we showed the initial pack reminder.
     */
    private static final String SHARED_PREFS_HAD_INITIAL_PACK_REMINDER = "SHARED_PREFS_HAD_INITIAL_PACK_REMINDER";

    /**
     * Shared preferences key for checking if gcm token subscribtion was asked.
     */
    private static final String SHARED_PREFS_SALUS_APP_GCM_TOKEN_FIRST_CHECK = "SHARED_PREFS_SALUS_APP_GCM_TOKEN_FIRST_CHECK";

    /**
     * Shared preferences key for storing if google play services were available and up-to-date at last app usage.
     */
    private static final String SHARED_PREFS_SALUS_APP_PLAY_SERVICES_STATE = "SHARED_PREFS_SALUS_APP_PLAY_SERVICES_STATE";

    /**
     * Shared preferences key for storing if the user got asked to update google play services.
     */
    private static final String SHARED_PREFS_SALUS_APP_PLAY_SERVICES_ASKED_USER = "SHARED_PREFS_SALUS_APP_PLAY_SERVICES_ASKED_USER";

    /**
     * Shared preferences key for the time in milliseconds which is used to notify the user before a todo starts.
     */
    private static final String SHARED_PREFS_SALUS_APP_TODO_NOTIFICATION_TIME = "SHARED_PREFS_SALUS_APP_TODO_NOTIFICATION_TIME";

    /**
     * Shared preferences key for the hour at which the user is notified to set the mood.
     */
    private static final String SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_HOUR = "SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_HOUR";

    /**
     * Shared preferences key for the minutes at which the user is notified to set the mood.
     */
    private static final String SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_MINUTES = "SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_MINUTES";

    /**
     * Shared preferences key for the start time of the therapy.
     */
    private static final String SHARED_PREFS_SALUS_APP_THERAPY_START_DATE = "SHARED_PREFS_SALUS_APP_THERAPY_START_DATE";

    /**
     * Shared preferences key for the end time of the therapy.
     */
    private static final String SHARED_PREFS_SALUS_APP_THERAPY_END_DATE = "SHARED_PREFS_SALUS_APP_THERAPY_END_DATE";

    /**
     * Key for storing if the initial synchronization of therapy dates form the calendar provider is done
     */
    private static final String SHARED_PREFS_SALUS_APP_THERAPY_CALENDAR_INITIAL_IMPORT = "SHARED_PREFS_SALUS_APP_THERAPY_CALENDAR_INITIAL_IMPORT";

    /**
     * Shared preferences key for storing the time in milliseconds since first of January 1970 when the most recent download of clinic report was checked.
     */
    private static final String SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK = "SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK";

    /**
     * Shared preferences key for storing the time in milliseconds since first of January 1970 when the most recent download of clinic report was checked.
     */
    private static final String SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK_FREE_USER = "SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK_FREE_USER";

    /**
     * Shared preferences key for storing the time in milliseconds since first of January 1970 when the last alert for the user with new or unactivated reports was done.
     */
    private static final String SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT = "SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT";

    /**
     * Shared preferences stores if there should be an alert shown to the user when new or unactivated reports are ready.
     */
    private static final String SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT_ACTIVATED = "SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT_ACTIVATED";

    /**
     * Shared preferences stores if user want to download the files when is user with data plan.
     */
    private static final String SHARED_PREFS_SALUS_APP_USER_DOWNLOAD_WITH_DATA_PLAN = "SHARED_PREFS_SALUS_APP_USER_DOWNLOAD_WITH_DATA_PLAN";

    /**
     * Key for storing if there should be an alert shown to the user when the free version ends.
     */
    private static final String SHARED_PREFS_SALUS_APP_SHOW_DOWNGRADE_TO_FREE_VERSION = "SHARED_PREFS_SALUS_APP_SHOW_DOWNGRADE_TO_FREE_VERSION";

    /**
     * Key for storing if it is the first start and therapy dates are not set yet.
     */
    private static final String SHARED_PREFS_SALUS_APP_FIRST_START = "SHARED_PREFS_SALUS_APP_FIRST_START";

    /**
     * Key for storing the last version check that was performed.
     */
    private static final String SHARED_PREFS_SALUS_APP_LAST_VERSION_CHECK = "SHARED_PREFS_SALUS_APP_LAST_VERSION_CHECK";

    /**
     * Key for storing for dismissed alert version check dialog.
     */
    private static final String SHARED_PREFS_SALUS_APP_LAST_VERSION_CHECK_DISMISSED = "SHARED_PREFS_SALUS_APP_LAST_VERSION_CHECK_DISMISSED";

    /**
     * Key for storing hash of last played audio file.
     */
    private static final String SHARED_PREFS_LAST_PLAYED_AUDIO_FILE_HASH = "SHARED_PREFS_LAST_PLAYED_AUDIO_FILE_HASH";

    /**
     * All three rationale flags default to false until a setter stores true.
     */
    private static final String SHARED_PREFS_SHOW_PERMISSION_RATIONALE_EXTERNAL_STORAGE = "SHARED_PREFS_SHOW_PERMISSION_RATIONALE_EXTERNAL_STORAGE";
    private static final String SHARED_PREFS_SHOW_PERMISSION_RATIONALE_RECORD_AUDIO = "SHARED_PREFS_SHOW_PERMISSION_RATIONALE_RECORD_AUDIO";
    private static final String SHARED_PREFS_SHOW_PERMISSION_RATIONALE_CALENDAR = "SHARED_PREFS_SHOW_PERMISSION_RATIONALE_CALENDAR";

    /**
     * Both toggles default to true, so event and crash reporting are on until switched off.
     */
    private static final String SHARED_PREFS_COUNTLY_EVENTS = "SHARED_PREFS_COUNTLY_EVENTS";
    private static final String SHARED_PREFS_COUNTLY_CRASHES = "SHARED_PREFS_COUNTLY_CRASHES";

    /**
     * Key for storing the last quote shown to the user.
     */
    private static final String SHARED_PREFS_SALUS_APP_LAST_QUOTE_SHOWN = "SHARED_PREFS_SALUS_APP_LAST_QUOTE_SHOWN";

    /**
     * Key for storing the time at which a quote was shown.
     */
    private static final String SHARED_PREFS_SALUS_APP_QUOTE_SHOWN_TIME = "SHARED_PREFS_SALUS_APP_QUOTE_SHOWN_TIME";

    /**
     * Stored as comma separated entries of ACTIVITY_SHORT_ID + ":" + timestamp.
     * For example the data "phones:1524731344000" is like that:
     * {"phones": 1524731344000}
     */
    private static final String SHARED_PREFS_ACTIVITY_LAST_USE = "SHARED_PREFS_ACTIVITY_LAST_USE";

    /**
     * Timeperiod we wait till we remind to pack emergency briefcase.
     */
    private static final long THREE_MONTHS = 365L * 24L * 60L * 60L * 1000L / 4L;
    /**
     * This is a prefix. The screen name is appended, so each screen keeps its own flag.
     */
    private static final String SHARED_PREFS_DID_SEE_SWIPE_HINT = "SHARED_PREFS_DID_SEE_SWIPE_HINT_";

    /**
     * Time at which the last emergency briefcase pack happend.
     */
    private static final String SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_CRAVING_PACK = "SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_CRAVING_PACK";
    /**
     * This is the relapse counterpart of the craving pack time. Both read 0 when never packed.
     */
    private static final String SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_RELAPSE_PACK = "SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_RELAPSE_PACK";
    /**
     * This formatter produces the day strings used for the version-check dialog dismissal. Both
     * the writer and the reader must use the same pattern.
     */
    private static SimpleDateFormat formatVersionCheck = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Reports false until setDidSeeSwipeHint is called with the same appScreen string.
     */
    public static boolean didSeeSwipeHint(Context context, String appScreen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_DID_SEE_SWIPE_HINT + appScreen, false);
    }

    public static void setDidSeeSwipeHint(Context context, String appScreen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_DID_SEE_SWIPE_HINT + appScreen, true).apply();
    }

    /**
     * Checks if all packing registered for now.
     *
     * @param context the context to check in
     * @return {@code true} if both the craving and the relapse pack are still valid
     */
    public static boolean isEmergencyBriefcasePackValid(Context context) {
        // The briefcase counts as valid only if both the craving and the relapse pack are within
        // THREE_MONTHS. One recent pack is not enough.
        return isEmergencyBriefcaseCravingPackValid(context) && isEmergencyBriefcaseRelapsePackValid(context);
    }

    public static boolean isEmergencyBriefcaseCravingPackValid(Context context) {
        long lastEmergencyBriefcaseCravingPackTime = getLastEmergencyBriefcaseCravingPackTime(context);
        // The boundary is inclusive: exactly THREE_MONTHS after the pack still counts as valid.
        // With no pack stored the time is 0, and 0 + THREE_MONTHS lies in 1970, so a never-packed
        // case reports invalid.
        return lastEmergencyBriefcaseCravingPackTime + THREE_MONTHS >= System.currentTimeMillis();
    }

    public static boolean isEmergencyBriefcaseRelapsePackValid(Context context) {
        long lastEmergencyBriefcaseRelapsePackTime = getLastEmergencyBriefcaseRelapsePackTime(context);
        return lastEmergencyBriefcaseRelapsePackTime + THREE_MONTHS >= System.currentTimeMillis();
    }

    /**
     * Checks if the briefcase packing has been ever done
     *
     * @param context the context to check in
     * @return {@code true} if at least one craving or relapse pack happened at some point of time before now
     */
    public static boolean isEmergencyBriefcasePacked(Context context) {
        long lastEmergencyBriefcaseCravingPackTime = getLastEmergencyBriefcaseCravingPackTime(context);
        long lastEmergencyBriefcaseRelapsePackTime = getLastEmergencyBriefcaseRelapsePackTime(context);
        // 0 is the "never packed" value of both getters. Either pack type alone makes this true,
        // even if it has long expired.
        return lastEmergencyBriefcaseCravingPackTime != 0 || lastEmergencyBriefcaseRelapsePackTime != 0;
    }

    /**
     * This reads and sets in one step. The first call ever returns false and flips the flag to
     * true, and every later call returns true. A caller that checks without showing the reminder
     * still consumes it.
     */
    public static boolean hadInitialEmergencyBriefcasePackReminder(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        boolean hadInitialReminder = sharedPreferences.getBoolean(SHARED_PREFS_HAD_INITIAL_PACK_REMINDER, false);
        if (!hadInitialReminder) {
            sharedPreferences.edit().putBoolean(SHARED_PREFS_HAD_INITIAL_PACK_REMINDER, true).apply();
        }
        return hadInitialReminder;
    }

    /**
     * Sets the last briefcase reminder notification time to now.
     *
     * @param context the context to add the time in
     */
    public static void setLastEmergencyBriefcasePackReminderTimeToNow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_LAST_PACK_REMINDER, System.currentTimeMillis()).apply();
    }

    public static long getLastEmergencyBriefcasePackReminderTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(SHARED_PREFS_LAST_PACK_REMINDER, 0);
    }

    public static long getLastEmergencyBriefcaseCravingPackTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_CRAVING_PACK, 0);
    }

    public static long getLastEmergencyBriefcaseRelapsePackTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_RELAPSE_PACK, 0);
    }

    public static void setLastEmergencyBriefcaseCravingPackTimeToNow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_CRAVING_PACK, System.currentTimeMillis()).apply();
    }

    public static void setLastEmergencyBriefcaseRelapsePackTimeToNow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_EMERGENCY_BRIEFCASE_LAST_RELAPSE_PACK, System.currentTimeMillis()).apply();
    }

    public static boolean isForgotPasswordBlocked(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        long lastForgotPWRequest = sharedPreferences.getLong(SHARED_PREFS_LAST_FORGOT_PW_REQUEST, 0);
        // 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes, which fits in int. Requests are blocked
        // while less than that has passed since the last one (strict >). With nothing stored the
        // time is 0, so a first request is never blocked.
        return lastForgotPWRequest + 30 * 60 * 1000 > System.currentTimeMillis();
    }

    public static void onForgotPasswordRequest(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_LAST_FORGOT_PW_REQUEST, System.currentTimeMillis()).apply();
    }

    /**
     * Checks on whether the user has already performed migration on previous (old) version to current (new) version in case he was migrated from a single clinic
     * version to full version
     * @param context the context
     * @return {@code true} if the user was migrated to full version
     */
    public static boolean hasMigrationFromSingleClinic(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_HAD_MIGRATION_FROM_SINGLE_CLINIC, false);
    }

    /**
     * Sets on whether the user has already performed migration on previous (old) version to current (new) version in case he was migrated from a single clinic
     * version to full version
     * @param context the context
     */
    public static void setHadMigrationFromSingleClinic(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SHARED_PREFS_SALUS_APP_HAD_MIGRATION_FROM_SINGLE_CLINIC, true);
        edit.apply();
    }

    /**
     * Reads all the data from shared preferences this information is stores in the single short
     * {@link AbstinenceInfo} object.
     * @param context the context
     * @return the data in form of {@link AbstinenceInfo}.
     */
    public static AbstinenceInfo readSobrietyInfoForMigration(Context context) {
        // This is only meant for migrating old sobriety preferences into AbstinenceInfo. Missing
        // day counts become 0, and the fields this old storage never held are passed as null or 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        int sobrietyDays = sharedPreferences.getInt(SHARED_PREFS_SOBER_DAYS, 0);
        int relapseDays = sharedPreferences.getInt(SHARED_PREFS_RELAPSE_DAYS, 0);
        // The getter falls back to today at the start of the day when no question date is stored.
        // Resetting again normalises a stored timestamp to its day as well, so the default streak
        // start below is also a day boundary.
        Calendar lastSobrietyAnswesdOn = getLastSobrietyQuestionDateForMigration(context);
        CalendarUtils.resetToDay(lastSobrietyAnswesdOn);

        // streak start defaults to the last question day if none was stored
        long sobrietyStreakStart = sharedPreferences.getLong(SHARED_PREFS_SOBER_STREAK_START_DATE, lastSobrietyAnswesdOn.getTimeInMillis());
        Calendar nowMidnight = CalendarUtils.getNow();
        CalendarUtils.resetToDay(nowMidnight);
        nowMidnight.setTimeInMillis(sobrietyStreakStart);
        // This counts the days from the streak start to the last answered question day, not to
        // today.
        int theoreticalStreak = CalendarUtils.getDaysBetween(nowMidnight, lastSobrietyAnswesdOn);

        return new AbstinenceInfo(sobrietyDays, relapseDays, null, theoreticalStreak, null, null, null, 0);
    }

    /**
     * The per-key flag is formed by appending flitzKey to the SHARED_PREFS_HAS_SYNCED prefix. It
     * stays false until setHasSynced is called with the same key.
     */
    public static boolean hasSynced(Context context, String flitzKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_HAS_SYNCED + flitzKey, false);
    }

    public static void setHasSynced(Context context, String flitzKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SHARED_PREFS_HAS_SYNCED + flitzKey, true);
        edit.apply();
    }

    public static boolean hasStartedFlitzQuestionnaire(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_FLITZ_HAS_STARTED, false);
    }

    public static void setHasStartedFlitzQuestionnaire(Context context, boolean set) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SHARED_PREFS_FLITZ_HAS_STARTED, set);
        edit.apply();
    }

    public static int getFlitzQuestionnaireFinishCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SHARED_PREFS_FLITZ_FINISH_COUNT, 0);
    }

    public static void incrementFlitzQuestionnaireFinishCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The current count is read through a separate lookup and count + 1 is written. With
        // nothing stored this yields 1.
        edit.putInt(SHARED_PREFS_FLITZ_FINISH_COUNT, getFlitzQuestionnaireFinishCount(context)+1);
        edit.apply();
    }

    public static int getCurrentFlitzProgress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SHARED_PREFS_FLITZ_CURRENT_PROGRESS, 0);
    }

    public static void setCurrentFlitzProgress(Context context, int progress) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(SHARED_PREFS_FLITZ_CURRENT_PROGRESS, progress);
        edit.apply();
    }

    public static void resetFlitzQuestionnaireFinishCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(SHARED_PREFS_FLITZ_FINISH_COUNT, 0);
        edit.apply();
    }

    public static boolean hasSyncedFlitz(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_FLITZ_HAS_SYNCED, false);
    }

    public static void setHasSyncedFlitz(Context context, boolean set) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SHARED_PREFS_FLITZ_HAS_SYNCED, set);
        edit.apply();
    }

    /**
     * Gets the last sync error that occured
     *
     * @param context the context
     * @return the {@link FlitzSyncErrorType} that occured.
     */
    public static FlitzSyncErrorType getFlitzSyncError(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // null reaches fromString when no error was ever stored.
        String errorString = sharedPreferences.getString(SHARED_PREFS_FLITZ_SYNC_ERROR, null);
        return FlitzSyncErrorType.fromString(errorString);
    }

    /**
     * Sets the flitz sync error that occured.
     *
     * @param context the context
     * @param errorType        the error type
     */
    public static void setFlitzSyncError(Context context, FlitzSyncErrorType errorType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // errorType must not be null, because its toString() is stored. getFlitzSyncError passes
        // null to fromString when no error was ever stored.
        edit.putString(SHARED_PREFS_FLITZ_SYNC_ERROR, errorType.toString());
        edit.apply();
    }

    public static boolean hasFlitzSyncPermission(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_FLITZ_HAS_SYNC_PERMISSION, false);
    }

    public static void setHasFlitzSyncPermission(Context context, boolean set) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SHARED_PREFS_FLITZ_HAS_SYNC_PERMISSION, set);
        edit.apply();
    }

    public static boolean hasMigratedTodos(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_FLITZ_HAS_MIGRATED_TODOS, false);
    }

    public static void setHasMigratedTodos(Context context, boolean set) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SHARED_PREFS_FLITZ_HAS_MIGRATED_TODOS, set);
        edit.apply();
    }

    public static boolean hasFinishedFlitzQuestionnaireFully(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_FLITZ_HAS_FINISHED_FULLY,  false);
    }

    public static void setHasFinishedFlitzQuestionnaireFully(Context context, boolean set) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SHARED_PREFS_FLITZ_HAS_FINISHED_FULLY, set);
        edit.apply();
    }

    /**
     * Deletes the stored {@link AbstinenceInfo} of all milestones etc.
     *
     * @param context the context
     */
    public static void resetAbstinenceInfo(Context context) {
        // Removing the first-use key makes isFirstUseOfSoberFeature default to true again. The
        // date keys fall back to -1 or yesterday in their getters. The sobriety migration keys are
        // not touched.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(SHARED_PREFS_FIRST_USE_OF_SOBER_FEATURE);
        edit.remove(SHARED_PREFS_LAST_MILESTONE_DATE);
        edit.remove(SHARED_PREFS_LAST_ACHIEVEMENT_DATE);
        edit.remove(SHARED_PREFS_ANNUAL_MILESTONE_REACHED);
        edit.remove(SHARED_PREFS_INTERVAL_START_DATE);
        edit.apply();
    }

    /**
     * Gets the date on which the user reached the last milestone.
     *
     * @param context the context
     * @return the last milestone date, or {@code null} if no such milestone was ever reached
     */
    public static Calendar getLastMilestoneDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // -1 means no milestone. It is returned both for a missing key and after
        // unsetLastMilestoneDate stores -1 explicitly.
        long stored = sharedPreferences.getLong(SHARED_PREFS_LAST_MILESTONE_DATE, -1);
        Calendar lastMilestoneDate = CalendarUtils.getNow();
        if (stored != -1) {
            lastMilestoneDate.setTimeInMillis(stored);
            // Only a stored value is truncated to its day. The Calendar from getNow() is discarded
            // when nothing is stored.
            CalendarUtils.resetToDay(lastMilestoneDate);
        } else {
            lastMilestoneDate = null;
        }
        return lastMilestoneDate;
    }

    /**
     * Sets the last milestone date to the day before now;
     *
     * @param context the context
     */
    public static void setLastMilestoneDateToYesterday(Context context) {
        // This is stored as the start of yesterday, so getLastMilestoneDate returns the same
        // instant after its own reset to the day.
        Calendar yesterdayResetToDay = CalendarUtils.getYesterdayResetToDay();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_LAST_MILESTONE_DATE, yesterdayResetToDay.getTimeInMillis()).apply();
    }

    /**
     * Gets the date on which the user reached the last achievement.
     *
     * @param context the context
     * @return the last achievementdate, or {@code null} if no such achievement could be found
     */
    public static Calendar getLastAchievementDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // Same sentinel rule as the milestone date. -1 means no achievement, whether the key is
        // missing or was unset.
        long stored = sharedPreferences.getLong(SHARED_PREFS_LAST_ACHIEVEMENT_DATE, -1);
        Calendar lastAchievementDate = CalendarUtils.getNow();
        if (stored != -1) { // found day set in achievements
            lastAchievementDate.setTimeInMillis(stored);
            CalendarUtils.resetToDay(lastAchievementDate);
        } else {
            lastAchievementDate = null;
        }
        return lastAchievementDate;
    }

    /**
     * Returns the mount of 365 days periods the user has completed by being stable.
     * In general the result of this will be the ordinal of the last reached
     * annual milestone.
     *
     * @param context the context
     * @return the ordinal of the last reached annual milestone.
     */
    public static int getAnnualMilestonesReached(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // 0 means no annual milestone has been reached yet.
        return sharedPreferences.getInt(SHARED_PREFS_ANNUAL_MILESTONE_REACHED, 0);
    }

    /**
     * Sets the annual milestones reached.
     *
     * @param context  the context
     * @param ordinalyCompletedYears the new ordinal of completed years.
     */
    public static void setAnnualMilestonesReached(Context context, int ordinalyCompletedYears) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SHARED_PREFS_ANNUAL_MILESTONE_REACHED, ordinalyCompletedYears).apply();
    }

    /**
     * Sets the last achievement date to the day before now;
     *
     * @param context the context
     */
    public static void setLastAchievementDateToYesterday(Context context) {
        Calendar yesterdayResetToDay = CalendarUtils.getYesterdayResetToDay();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_LAST_ACHIEVEMENT_DATE, yesterdayResetToDay.getTimeInMillis()).apply();
    }

    /**
     * Unsets the last milestone date.
     *
     * @param context the context
     */
    public static void unsetLastMilestoneDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // This writes -1 instead of removing the key. The getter treats both the same way, but
        // contains() on this key stays true.
        sharedPreferences.edit().putLong(SHARED_PREFS_LAST_MILESTONE_DATE, -1).apply();
    }

    /**
     * Unsets the last achievement date.
     *
     * @param context the context
     */
    public static void unsetLastAchievementDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // This writes -1 instead of removing the key, like unsetLastMilestoneDate. It is read as
        // "no achievement".
        sharedPreferences.edit().putLong(SHARED_PREFS_LAST_ACHIEVEMENT_DATE, -1).apply();
    }

    /**
     * Gets the day when the interval started.
     * The start and {@link SettingUtils#getLastMilestoneDate(Context)} form an interval.
     * If no date is set, yesterday (reset to the start of the day) will be returned.
     *
     * @param context the context
     * @return the start value of the interval
     */
    public static Calendar getStartOfInterval(Context context) {
        // The default is computed on every call, so an unset interval always starts at the start
        // of the current yesterday. A stored value is returned unchanged and is not truncated to
        // its day.
        Calendar defaultValue = CalendarUtils.getYesterdayResetToDay();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        long stored = sharedPreferences.getLong(SHARED_PREFS_INTERVAL_START_DATE, defaultValue.getTimeInMillis());
        Calendar startOfInterval = CalendarUtils.getNow();
        startOfInterval.setTimeInMillis(stored);
        return startOfInterval;
    }

    /**
     * Checks if a start date of an interval is stored.
     *
     * @param context the context
     * @return {@code true} if a start date is stored, {@code false} otherwise
     */
    public static boolean hasStartOfInterval(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // This relies on unsetStartOfInterval and resetAbstinenceInfo removing the key. A stored
        // value of any kind counts as present.
        return sharedPreferences.contains(SHARED_PREFS_INTERVAL_START_DATE);
    }

    /**
     * Sets the start date of an interval.
     *
     * @param context         the context
     * @param startOfInterval the date the interval for the streak should start
     */
    public static void setStartOfInterval(Context context, Calendar startOfInterval) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_INTERVAL_START_DATE, startOfInterval.getTimeInMillis()).apply();
    }


    /**
     * Unsets the start date of an interval.
     *
     * @param context the context
     */
    public static void unsetStartOfInterval(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // This removes the key rather than writing a sentinel, so hasStartOfInterval turns false
        // and getStartOfInterval falls back to yesterday.
        sharedPreferences.edit().remove(SHARED_PREFS_INTERVAL_START_DATE).apply();
    }

    /**
     * Checks on whether the user has already performed migration to new architecture for storage of
     * sobriety feature info.
     *
     * @param context the context
     * @return true if the user has already performed migration (or the user no longer needs a migration), false otherwise.
     */
    public static boolean hadSobrietyInfoMigration(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_HAD_SOBRIETY_INFO_MIGRATION, false);
    }

    /**
     * Sets on whether the user has already performed migration to new architecture for storage of
     * sobriety feature info.
     *
     * @param context the context
     */
    public static void setHadSobrietyInfoMigration(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_HAD_SOBRIETY_INFO_MIGRATION, true).apply();
    }

    /**
     * Deletes the last sobriety question date stored from sharedPreferences
     *
     * @param context the context
     */
    public static void deleteLastSobrietyQuestionDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // commit blocks until the removal is written, and its result is ignored. After removal,
        // the getter returns today at the start of the day.
        sharedPreferences.edit().remove(SHARED_PREFS_SOBER_QUESTION_DATE).commit();
    }

    /**
     * Sets the last sobriety question date to a different value to simulate app updates for tests
     * @param context     the context
     * @param questionDate the date on which the sobriety was calculated
     */
    public static void setLastSobrietyQuestionDateForMigrationTests(Context context, Calendar questionDate) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // null is stored as -1, which getLastSobrietyQuestionDateForMigration treats as "never
        // answered" and maps to today. commit makes the value persist before a test continues.
        long timemillis = questionDate != null ? questionDate.getTimeInMillis() : -1;
        sharedPreferences.edit().putLong(SHARED_PREFS_SOBER_QUESTION_DATE, timemillis).commit();
    }

    /**
     * Gets the time in milliseconds since jan 1 1970 on which last sobriety question was answered.
     * This value will be set when the migration to sobriety info fragment is made.
     * <p>Note: This will not be set in any regularly checked sense, it is only set by the migration code.
     *
     * @param context the context
     * @return the last sobriety question date
     */
    public static Calendar getLastSobrietyQuestionDateForMigration(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        long timeMillis = sharedPreferences.getLong(SHARED_PREFS_SOBER_QUESTION_DATE, -1);
        // -1 is the only "absent" value here. Any other stored value, 0 included, is used as a
        // timestamp.
        if (timeMillis == -1) {
            return CalendarUtils.getNowResetToDay();
        } else {
            Calendar lastSobrietyQuestionDate = CalendarUtils.getNow();
            lastSobrietyQuestionDate.setTimeInMillis(timeMillis);
            return lastSobrietyQuestionDate;
        }
    }

    /**
     * Saves the Firebase MessagingService registration token.
     *
     * @param context              the context
     * @param gcmRegistgrationId the new token
     * @return {@code true} if commit was a success
     */
    public static boolean setFirebaseMessagingToken(Context context, String gcmRegistgrationId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putString(SHARED_PREFS_SALUS_APP_FIREBASE_TOKEN, gcmRegistgrationId).commit();
    }

    /**
     * Gets the firebase token from shared preferences. Either it is from fcm usage or from gcm usage.
     *
     * @param context the context
     * @return the fcm token if it was saved and found, null otherwise
     * @deprecated as only needed for migration from gcm usage to fcm usage
     */
    @Deprecated
    public static String getFirebaseMessagingTokenLegacy(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // first look if there is a token
        String gcmToken = sharedPreferences.getString(SHARED_PREFS_SALUS_APP_FIREBASE_TOKEN, null);
        // A token stored under the current key always wins. The legacy key is read only when no
        // current token exists.
        if (gcmToken == null) {
            // get legacy key
            gcmToken = sharedPreferences.getString(SHARED_PREFS_SALUS_APP_GCM_TOKEN, null);
        }
        return gcmToken;
    }

    /**
     * Gets the fcm token if it was saved.
     *
     * @param context the context
     * @return the fcm token if it was saved and found, null otherwise
     */
    public static String getFirebaseMessagingToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHARED_PREFS_SALUS_APP_FIREBASE_TOKEN, null);
    }

    /**
     * @param context the context
     * @return {@code true} if a @{link SettingUtils#SHARED_PREFS_SALUS_APP_FIREBASE_TOKEN} is stored, {@code false otherwise}
     */
    public static boolean hasFirebaseMessagingToken(Context context) {
        return getFirebaseMessagingToken(context) != null;
    }

    public static boolean isFirebaseMessagingEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // Messaging counts as enabled unless it was explicitly switched off.
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_FCM_ENABLED, true);
    }

    public static boolean isFirebaseMessagingMigrated(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_FCM_MIGRATED, false);
    }

    public static void setIsFirebaseMessagingEnabled(Context context,  boolean enableFcmNow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_FCM_ENABLED, enableFcmNow).apply();
    }

    public static void setIsFirebaseMessagingMigrated(Context context, boolean migrateFcmNow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_FCM_MIGRATED, migrateFcmNow).apply();
    }

    public static boolean hasTriedSubscribingToFirebaseMessaging(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // The key stores the inverse of the public meaning. true, which is also the default, means
        // the first subscription check is still pending. So "tried" is the negation of the stored
        // value.
        return !sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_GCM_TOKEN_FIRST_CHECK, true);
    }

    public static boolean setHasTriedSubscribingToFirebaseMessaging(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // Stores !value so that the stored flag keeps its "first check pending" meaning. The
        // commit result is returned to the caller.
        return sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_GCM_TOKEN_FIRST_CHECK, !value).commit();
    }

    /**
     * Stores the state of google play services for user hints on the next app start.
     *
     * @param context            the context
     * @param playServicesStatus the status value from {@link com.google.android.gms.common.GoogleApiAvailability#isGooglePlayServicesAvailable(Context)}
     * @return {@code true} if commit was a success
     */
    public static boolean saveGooglePlayServicesState(Context context, int playServicesStatus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putInt(SHARED_PREFS_SALUS_APP_PLAY_SERVICES_STATE, playServicesStatus).commit();
    }

    /**
     * Gets the state of google play services for user hints on the next app start.
     *
     * @param context the context
     * @return the storred value of {-1} if the state was never stored before.
     */
    public static int getGooglePlayServicesState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // -1 means no state was ever saved, which distinguishes it from any status code passed to
        // saveGooglePlayServicesState.
        return sharedPreferences.getInt(SHARED_PREFS_SALUS_APP_PLAY_SERVICES_STATE, -1);
    }

    /**
     * Checks whenever the user got asked to update google play services.
     *
     * @param context the context
     * @return {@code true} if the user alreadz gate asked to update google play services, {@code false} otherwise
     */
    public static boolean isAskedUserForGooglePlayServicesUpdate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_PLAY_SERVICES_ASKED_USER, false);
    }

    /**
     * Sets whenever the user got asked to update google play services.
     *
     * @param context  the context
     * @param asked {@code true} if the user already asked, {@code false} otherwise
     * @return {@code true} if comit was a success
     */
    public static boolean setAskedUserForGooglePlayServicesUpdate(Context context, boolean asked) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_PLAY_SERVICES_ASKED_USER, asked).commit();
    }

    /**
     * Gets the time in milliseconds which should be used to notify how many before a todos start the user should be notified about it.
     *
     * @param context the context
     * @return time in milliseconds
     */
    public static int getTodoNotificationTimeMillis(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // The default is 1000 * 60 * 15 = 900,000 ms, or 15 minutes. Stored as int, so the largest
        // lead time is about 24.8 days (Integer.MAX_VALUE ms).
        return sharedPreferences.getInt(SHARED_PREFS_SALUS_APP_TODO_NOTIFICATION_TIME, 1000 * 60 * 15);
    }

    /**
     * Stores the time in milliseconds which should be used to notify how many before a todos start the user should be notified about it.
     *
     * @param context    the context
     * @param timeInMillis time in milliseconds
     * @return {@code true} if storing was successfull
     */
    public static boolean setTodoNotificationTimeMillis(Context context, int timeInMillis) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putInt(SHARED_PREFS_SALUS_APP_TODO_NOTIFICATION_TIME, timeInMillis).commit();
    }

    /**
     * Gets the time of day at which the user should be notified to set the mood.
     *
     * @param context the context
     * @return today with the stored hour and minutes set
     */
    public static Calendar getMoodNotificationTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // The defaults give 19:30 when nothing was stored.
        int moodNotificationTimeHour = sharedPreferences.getInt(SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_HOUR, 19);
        int moodNotificationTimeMinutes = sharedPreferences.getInt(SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_MINUTES, 30);
        // Only the hour and minute are replaced. The date, seconds and milliseconds come from the
        // current time, so the result is today at that time and may already be in the past.
        Calendar moodNotificationTime = CalendarUtils.getNow();
        moodNotificationTime.set(Calendar.HOUR_OF_DAY, moodNotificationTimeHour);
        moodNotificationTime.set(Calendar.MINUTE, moodNotificationTimeMinutes);
        return moodNotificationTime;
    }

    /**
     * Stores the hour and minutes at which the user should be notified to set the mood.
     *
     * @param context   the context
     * @param moodNotificationTime the time when the mood should be set
     * @return {@code true} if storing was successful
     */
    public static boolean setMoodNotificationTime(Context context, Calendar moodNotificationTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // Hour and minute are two separate commits. If only the first succeeds, the stored time
        // mixes the new hour with the old minute, and false is returned.
        boolean setSuccessH = sharedPreferences.edit().putInt(SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_HOUR, moodNotificationTime.get(Calendar.HOUR_OF_DAY)).commit();
        boolean setSuccessM = sharedPreferences.edit().putInt(SHARED_PREFS_SALUS_APP_MOOD_NOTIFICATION_TIME_MINUTES, moodNotificationTime.get(Calendar.MINUTE)).commit();
        return setSuccessH && setSuccessM;
    }

    /**
     * Saves the start day of the therapy which can be used to calculate various information like
     * the total therapy days or which day in therapy day it is now.
     *
     * @param context the context
     * @param date   the date
     */
    public static void setTherapyStartDate(Context context, Calendar date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // A null date is stored as -1, not removed. getTherapyStartDay treats any value of 0 or
        // below as no date.
        long time = date != null ? date.getTimeInMillis() : -1;
        sharedPreferences.edit().putLong(SHARED_PREFS_SALUS_APP_THERAPY_START_DATE, time).commit();
    }

    /**
     * Gets the start day of the therapy which can be used to calculate various information like
     * the total therapy days or which day in therapy day it is now.
     *
     * @param context the context
     * @return the date or {@code null} if no therapy start was saved
     */
    public static Calendar getTherapyStartDay(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        long millis = sharedPreferences.getLong(SHARED_PREFS_SALUS_APP_THERAPY_START_DATE, -1);
        // Both -1 and 0 count as "not set". Only positive timestamps produce a Calendar.
        if (millis > 0) {
            Calendar therapyStart = CalendarUtils.getNow();
            therapyStart.setTimeInMillis(millis);
           return therapyStart;
        } else {
            return null;
        }
    }

    /**
     * Saves the end day of the therapy which can be used to calculate various information like
     * the total therapy days or which day in therapy day it is now.
     *
     * @param context the context
     * @param date   the date
     */
    public static void setTherapyEndDate(Context context, Calendar date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // A null date is stored as -1, which getTherapyEndDay reads as no end date. isFreeVersion
        // relies on this after the therapy ends.
        long time = date != null ? date.getTimeInMillis() : -1;
        sharedPreferences.edit().putLong(SHARED_PREFS_SALUS_APP_THERAPY_END_DATE, time).commit();
    }

    /**
     * Gets the end day of the therapy which can be used to calculate various information like
     * the total therapy days or which day in therapy day it is now.
     *
     * @param context the context
     * @return the date or {@code null} if no therapy end was saved
     */
    public static Calendar getTherapyEndDay(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        long millis = sharedPreferences.getLong(SHARED_PREFS_SALUS_APP_THERAPY_END_DATE, -1);
        // The same rule as the start date applies. Values of 0 or below mean no end date, and
        // isFreeVersion then treats the user as free.
        if (millis > 0) {
            Calendar therapyEnd = CalendarUtils.getNow();
            therapyEnd.setTimeInMillis(millis);
            return therapyEnd;
        } else {
            return null;
        }
    }

    /**
     * Called after initially importing calendar from calendar provider.
     *
     * @param context the context
     */
    public static void setInitialTherapyCalenderImported(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_THERAPY_CALENDAR_INITIAL_IMPORT, true).commit();
    }

    /**
     * Gets whenever the initial synchronization og therapy dates from calendar provider is done
     *
     * @param context the context
     * @return {@code true} if initial synchronizaton is done, {@code false} otherwise
     */
    public static boolean isInitialTherapyCalenderImported(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_THERAPY_CALENDAR_INITIAL_IMPORT, false);
    }

    public static void setLastReportCheckedTimeNow(Context context) {
        setLastReportCheckedTimeNowDependingOnUserType(context, false);
    }

    public static void setLastReportCheckedTimeNowForFreeUser(Context context) {
        setLastReportCheckedTimeNowDependingOnUserType(context, true);
    }

    private static void setLastReportCheckedTimeNowDependingOnUserType(Context context, boolean isFreeUser) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        Calendar now = CalendarUtils.getNow();
        // Paid and free users keep separate timestamps, so a check recorded for one type does not
        // reset the other.
        sharedPreferences.edit().putLong(isFreeUser? SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK_FREE_USER : SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK, now.getTimeInMillis()).apply();
    }

    public static Calendar getLastReportCheckedTime(Context context) {
        return getLastReportCheckedTimeDependingOnUserType(context, false);
    }

    public static Calendar getLastReportCheckedTimeForFreeUser(Context context) {
        return getLastReportCheckedTimeDependingOnUserType(context, true);
    }

    private static Calendar getLastReportCheckedTimeDependingOnUserType(Context context, boolean isFreeUser) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        long millis = sharedPreferences.getLong(isFreeUser? SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK_FREE_USER : SHARED_PREFS_SALUS_APP_LAST_REPORT_CHECK, -1);
        // Values of 0 or below, including the -1 default, mean no check was ever recorded.
        if (millis > 0) {
            Calendar lastCheckTime = CalendarUtils.getNow();
            lastCheckTime.setTimeInMillis(millis);
            return lastCheckTime;
        } else {
            return null;
        }
    }


    /**
     * Checks if should alert to users when new reports including questionnaires ready.
     * @param context the context
     * @return {@code true} if the last alert was not today, {@code false} otherwise
     */
    public static boolean isShowUserAlertAboutNewOrUnfinishedReportsToday(Context context) {
        // Reading this flag also writes it. Every call while report notifications are on stores
        // the current time as the last alert. Only the first call on a given calendar day returns
        // true, and later calls that day return false. When notifications are off, nothing is
        // written and the result is always false.
        if(isReportsNotifications(context)) {
            Calendar now = CalendarUtils.getNow();
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
            // The default of 1 ms after the epoch is never today. So the very first call, with
            // nothing stored, reports that an alert is due.
            long millis = sharedPreferences.getLong(SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT, 1);
            Calendar lastAlertTime = CalendarUtils.getNow();
            lastAlertTime.setTimeInMillis(millis);
            boolean isTimespanOfDayPassedSinceLastAlert = !CalendarUtils.isToday(lastAlertTime);
            // This write happens before the decision is returned, whether or not an alert is due.
            // A caller that asks and then does not show the alert still uses up the day's alert.
            sharedPreferences.edit().putLong(SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT, now.getTimeInMillis()).apply();
            return isTimespanOfDayPassedSinceLastAlert;
        } else {
            return false;
        }
    }

    public static void setReportsNotifications(Context context, boolean isActivated) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT_ACTIVATED, isActivated).commit();
    }

    public static boolean isReportsNotifications(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // Report alerts are on unless explicitly switched off.
        // isShowUserAlertAboutNewOrUnfinishedReportsToday checks this first.
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_USER_REPORT_ALERT_ACTIVATED, true);
    }

    public static void setDataplanDownloadActive(Context context, boolean downloadActive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_USER_DOWNLOAD_WITH_DATA_PLAN, downloadActive).commit();
    }

    public static boolean isDataplanDownloadActive(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_USER_DOWNLOAD_WITH_DATA_PLAN, false);
    }

    public static boolean isCountlyEventsActive(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_COUNTLY_EVENTS, true);
    }

    public static void setCountlyEventsActive(Context context, boolean eventsActive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_COUNTLY_EVENTS, eventsActive).commit();
    }

    public static boolean isCountlyCrashesActive(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_COUNTLY_CRASHES, true);
    }

    public static void setCountlyCrashesActive(Context context, boolean crashesActive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_COUNTLY_CRASHES, crashesActive).commit();
    }

    /**
     * The caller supplies the whole key. Unlike other per-item flags, no prefix is added, and it
     * defaults to false.
     */
    public static boolean isFirstSync(Context context, String sharedPrefsFirstUseReportSync) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(sharedPrefsFirstUseReportSync, false);
    }

    public static void setFirstSync(Context context, String sharedPrefsFirstUseReportSync, boolean isFirstSync) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(sharedPrefsFirstUseReportSync, isFirstSync).commit();
    }

    /**
     * Sets the new app start version code.
     *
     * @param context the context
     */
    private static void setLastAppVersionCode(Context context, int versionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SHARED_PREFS_SALUS_APP_APP_VERSION_CODE, versionCode).apply();
    }

    /**
     * Gets the last app version code.
     *
     * @param context the context
     */
    public static int getLastAppVersionCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SHARED_PREFS_SALUS_APP_APP_VERSION_CODE, -1);
    }

    /**
     * This check also records the current version. The first call after an update (or on a fresh
     * install, where -1 is stored) returns true and saves the current code. Every later call
     * returns false until getAppVersionCode changes.
     */
    public static boolean isNewAppVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        int lastSavedVersionCode = sharedPreferences.getInt(SHARED_PREFS_SALUS_APP_APP_VERSION_CODE, -1);
        // This value is compared with the stored code. Any difference counts as new, a downgrade
        // included.
        int actualVersionCode = getAppVersionCode();

        if (lastSavedVersionCode != actualVersionCode) {
            setLastAppVersionCode(context, actualVersionCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * isNewAppVersion and isShowTermsOfUseAgain compare stored codes against this value. Changing
     * it makes the next isNewAppVersion call report a new version.
     */
    public static int getAppVersionCode() {
        return 333;
    }

    public static void setShowDowngradeToFreeVersionDialog(Context context, boolean showDialog) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_SHOW_DOWNGRADE_TO_FREE_VERSION, showDialog).commit();
    }

    public static boolean isShowDowngradeToFreeVersionDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_SHOW_DOWNGRADE_TO_FREE_VERSION, false);
    }

    /**
     * A plan patient has a therapy start strictly after now. A missing start, or one that has
     * already begun, gives false.
     */
    public static boolean isPlanPatient(Context context) {
        Calendar therapyStart = getTherapyStartDay(context);
        return therapyStart != null && therapyStart.getTimeInMillis() > System.currentTimeMillis();
    }

    /**
     * This check has side effects. Once the stored therapy end is in the past, both therapy dates
     * are cleared and the downgrade dialog flag is set. The dialog flag is therefore raised only
     * once, on the call that sees the expired end date. Every later call finds no end date and
     * returns true without touching the flag.
     */
    public static boolean isFreeVersion(Context context) {
        Calendar therapyEnd = getTherapyEndDay(context);
        // With no therapy end stored, the user counts as free, including before any dates were
        // ever set.
        boolean isFreeVersion = true;
        if (therapyEnd != null) {
            isFreeVersion = CalendarUtils.getNow().after(therapyEnd);
            if (isFreeVersion) {
                // Both dates are written as -1 through commit. getTherapyStartDay and
                // getTherapyEndDay treat -1 as absent, so isPlanPatient and isFirstAppStart see
                // the therapy as unset afterwards.
                setTherapyEndDate(context, null);
                setTherapyStartDate(context, null);
                setShowDowngradeToFreeVersionDialog(context, true);
            }
        }
        return isFreeVersion;
    }

    /**
     * @param context the context
     * @return the hash of the last played audio file.
     */
    public static String getLastPlayedAudioFileHash(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHARED_PREFS_LAST_PLAYED_AUDIO_FILE_HASH, null);
    }

    /**
     * @param context the context
     * @param lastPlayedAudioFileHash the hash of the last played audio file.
     */
    public static void setLastPlayedAudioFileHash(Context context, String lastPlayedAudioFileHash) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(SHARED_PREFS_LAST_PLAYED_AUDIO_FILE_HASH, lastPlayedAudioFileHash).apply();
    }

    /**
     * With a therapy end stored, the first-start flag is persistently cleared as a side effect.
     * Without one, the stored flag decides, and it defaults to true until setFirstAppStart(false)
     * is called.
     */
    public static boolean isFirstAppStart(Context context) {
        if ( getTherapyEndDay(context) == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(SHARED_PREFS_SALUS_APP_FIRST_START, true);
        } else {
            setFirstAppStart(context, false);
            return false;
        }
    }

    public static void setFirstAppStart(Context context, boolean firstAppStart) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SALUS_APP_FIRST_START, firstAppStart).apply();
    }

    public static void setDialogDismissedCheckVersionToday(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // Stores today as a "yyyy-MM-dd" string in the default time zone. The check below compares
        // strings, so a dismissal counts only for the same calendar day in that zone.
        String formattedToday = formatVersionCheck.format(CalendarUtils.getNow().getTime());
        sharedPreferences.edit().putString(SHARED_PREFS_SALUS_APP_LAST_VERSION_CHECK_DISMISSED, formattedToday).apply();
    }

    public static boolean isDialogDismissedCheckVersionToday(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        String lastVersionCheckDate = sharedPreferences.getString(SHARED_PREFS_SALUS_APP_LAST_VERSION_CHECK_DISMISSED, "");
        String formattedToday = formatVersionCheck.format(CalendarUtils.getNow().getTime());
        // Equality of day strings holds only on the day the dialog was dismissed. From the next
        // day on this returns false again.
        return lastVersionCheckDate.equals(formattedToday);
    }

    public static void setShowPermissionRationaleExternalStorage(Context context, boolean showPermissionRationaleExternalStorage) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SHOW_PERMISSION_RATIONALE_EXTERNAL_STORAGE, showPermissionRationaleExternalStorage).apply();
    }

    public static void setShowPermissionRationaleRecordAudio(Context context, boolean showPermissionRationaleRecordAudio) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SHOW_PERMISSION_RATIONALE_RECORD_AUDIO, showPermissionRationaleRecordAudio).apply();
    }

    public static void setShowPermissionRationaleCalendar(Context context, boolean showPermissionRationaleCalendar) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_SHOW_PERMISSION_RATIONALE_CALENDAR, showPermissionRationaleCalendar).apply();
    }

    public static boolean isShowPermissionRationaleExternalStorage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SHOW_PERMISSION_RATIONALE_EXTERNAL_STORAGE, false);
    }

    public static boolean isShowPermissionRationaleRecordAudio(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SHOW_PERMISSION_RATIONALE_RECORD_AUDIO, false);
    }

    public static boolean isShowPermissionRationaleCalendar(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_SHOW_PERMISSION_RATIONALE_CALENDAR, false);
    }

    public static long getQuoteShownTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(SHARED_PREFS_SALUS_APP_QUOTE_SHOWN_TIME, 0);
    }

    public static boolean helpIdShown(Context context, String helpId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // Help flags share the "salus_help_" prefix and default to false, so each help id is shown
        // until setHelpIdShown marks it.
        return sharedPreferences.getBoolean("salus_help_" + helpId, false);
    }


    public static void setHelpIdShown(Context context, String helpId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("salus_help_" + helpId, true).apply();
    }

    public static void setQuoteShownTime(Context context, long quoteShownTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(SHARED_PREFS_SALUS_APP_QUOTE_SHOWN_TIME, quoteShownTime).commit();
    }

    public static String getLastQuoteShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHARED_PREFS_SALUS_APP_LAST_QUOTE_SHOWN, "");
    }

    public static void setLastQuoteShown(Context context, String quote) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(SHARED_PREFS_SALUS_APP_LAST_QUOTE_SHOWN, quote).commit();
    }

    /**
     * This reads the code saved by the last isNewAppVersion call. Once isNewAppVersion has run
     * during the current start, the stored code already equals getAppVersionCode(), so this must
     * be asked before that call to see the previous start's code.
     */
    public static boolean isShowTermsOfUseAgain(Context context) {
        int termsShownVersionCode = context.getResources().getInteger(R.integer.version_code_show_terms);
        int lastUsedVersionCode = getLastAppVersionCode(context);
        // A stored -1 means no version was ever recorded, so a fresh install is never asked again.
        // Example: stored 300 and a resource value of 333 give true. Stored 333 or higher gives
        // false.
        return (termsShownVersionCode > lastUsedVersionCode) && lastUsedVersionCode > -1;
    }

    public static boolean isFirstUseOfSoberFeature(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        // This defaults to true. resetAbstinenceInfo removes the key, which restores that default.
        return sharedPreferences.getBoolean(SHARED_PREFS_FIRST_USE_OF_SOBER_FEATURE, true);
    }

    public static void setFirstUseOfSoberFeatureDone(Context context) {
        setFirstUseOfSoberFeature(context, false);
    }

    public static void setFirstUseOfSoberFeature(Context context, boolean hadFirstUse) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_FIRST_USE_OF_SOBER_FEATURE, hadFirstUse).commit();
    }

    /**
     * Sets whether or not the user should be asked about deleting all his visible days.
     *
     * @param context        the context
     * @param askNextAppStart boolean of planned question about deleting days
     */
    public static void setAskQuestionAboutDeletingRelapseDays(Context context, boolean askNextAppStart) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_ASK_ABOUT_DELETING_RELAPSE_DAYS, askNextAppStart).commit();
    }

    /**
     * @return whether or not the user should be asked about deleting all his visible days.
     */
    public static boolean isAskQuestionAboutDeletingRelapseDays(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_PREFS_ASK_ABOUT_DELETING_RELAPSE_DAYS, false);
    }

    /**
     * This parses the "id:timestamp,id:timestamp" format written by writeLastUseForActivities.
     * With nothing stored, an empty mutable map is returned.
     */
    public static HashMap<String, Long> getLastUseForActivities(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        String lastUseOfMapString = sharedPreferences.getString(SHARED_PREFS_ACTIVITY_LAST_USE, null);
        if (lastUseOfMapString != null) {
            HashMap<String, Long> lastUseOfMap = new HashMap<>();
            String[] lastUseEntriesString = lastUseOfMapString.split(",");
            for (String stringEntry : lastUseEntriesString) {
                // Short ids must not contain ',' or ':', since those characters separate entries
                // and fields. Each timestamp must parse as a long, or Long.valueOf throws
                // NumberFormatException.
                String[] parts = stringEntry.split(":");
                lastUseOfMap.put(parts[0], Long.valueOf(parts[1]));
            }
            return lastUseOfMap;
        } else {
            return new HashMap<>();
        }
    }

    public static void writeLastUseForActivities(Context context, HashMap<String, Long> lastUseForActivities) {
        // HashMap iteration order is unspecified, so entry order in the stored string can vary
        // between writes. Readers rebuild a map and do not depend on the order.
        String[] keys = lastUseForActivities.keySet().toArray(new String[0]);
        StringBuilder wholeString = new StringBuilder();
        for (int index = 0; index < keys.length; index++) {
            wholeString.append(keys[index]);
            wholeString.append(":");
            // Values must not be null. A null Long would be appended as text and could not be
            // parsed back as a number.
            wholeString.append(lastUseForActivities.get(keys[index]));
            // The separator goes only between entries, so there is no trailing comma. Example:
            // {a=1, b=2} becomes "a:1,b:2" or "b:2,a:1".
            if (index + 1 < keys.length) {
                wholeString.append(",");
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SALUS_APP_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(SHARED_PREFS_ACTIVITY_LAST_USE, wholeString.toString()).apply();
    }

    /**
     * This is read-modify-write on the whole map. Using an existing shortId replaces its earlier
     * timestamp rather than adding a second entry.
     */
    public static void usedActivity(Context context, String shortId, long timeStamp) {
        HashMap<String, Long> lastUseForActivities = getLastUseForActivities(context);
        lastUseForActivities.put(shortId, timeStamp);
        writeLastUseForActivities(context, lastUseForActivities);
    }

}
