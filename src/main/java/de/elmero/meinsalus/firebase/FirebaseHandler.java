/*
 * Wraps Firebase Analytics and Crashlytics in a process-wide singleton that init must create
 * before get is called; otherwise get throws IllegalStateException. The constructor copies two
 * switches from SettingUtils into fields and hands them to both SDKs as their collection flags.
 * Every tracking and user-property method returns early when the cached events switch is false, so
 * callers can call them without checking settings. The SDK flags are set only in the constructor,
 * so cacheSettings changes only the switches this class checks itself.
 */
package de.elmero.meinsalus.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.elmero.meinsalus.data.utils.SettingUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FirebaseHandler {

    /**
     * Events are logged under the constant's name, so renaming a constant changes the event name
     * sent to Analytics.
     */
    public enum EventType {
        LOGIN,
        LOGOUT,
        MOOD_CREATED,
        MOOD_CHANGE,
        MUSIC_PLAY,
        EMERGENCY_PHOTO_CAMERA,
        EMERGENCY_PHOTO_GALLERIE,
        EMERGENCY_AUDIO_RECORDED,
        EMERGENCY_CONTACT_CREATED,
        MOOD_CHART_VIA_DASHBOARD,
        TODOS_VIA_DASHBOARD,
        SETTINGS_MOOD_NOTIFICATION_TIME,
        SETTINGS_TODO_NOTIFICATION,
        SETTINGS_REPORTS_NOTIFICATION,
        SETTINGS_PUSH_NOTIFICATION,
        SETTINGS_MOBILE_DATA,
        SETTINGS_COUNTLY_CRASH,
        SETTINGS_COUNTLY_EVENTS,
        SETTINGS_CHANGE_PIN,
        SETTINGS_CHANGE_PASSWORD,
        SETTINGS_LEGAL_NOTICE,
        SETTINGS_AGB,
        SETTINGS_APP_VERSION,
        SETTINGS_AUTO_BACKUP,
        REFRESH_NEWS,
        REFRESH_THERAPY,
        REFRESH_AUDIO,
        REFRESH_INFO_THIS_WEEK,
        REFRESH_EMERGENCY_MESSAGES,
        EXPORT_THERAPY_WEEK_CLICKED,
        EXPORT_THERAPY_DAY_CLICKED,
        EXPORT_WEEK_SCHEDULE_CLICKED,
        EXPORT_DAY_SCHEDULE_CLICKED,
        EXPORT_PERMISSION_GRANTED,
        EXPORT_PERMISSION_DENIED,
        REPORT_CLOSED,
        REPORT_SEND,
        CLINIC_ABC_ARTICLE,
        SOBRIETY_QUESTION,
        THERAPY_END_LOGOUT,
        GAME_ROUND_PLAYED,
        GAME_STARTED,
        GAME_STARTED_FINISHED_NO_ROUND,
        REFRESH_APPOINTMENT_CHANGES,
        LISTEN_EMERGENCY_AUDIO,
        FLITZ_START,
        FLITZ_RESTART,
        FLITZ_DONE,
        FLITZ_GOALS_SENT,
        FLITZ_GOALS_DOUBLE_SEND_REJECTION,
        FLITZ_GOALS_SENDING_START,
        FLITZ_GOALS_SENDING_RESTART,
        TODO_CREATE,
        TODO_EDIT,
        TODO_CALENDAR_SYNCED,
        TODO_PIN,
        TODO_UNPIN,
        TODO_DELETE,
        TODO_DONE,
        TODO_UNDONE,
        REFRESH_ABC
    }

    /**
     * Holds the application context taken in init, so the singleton never keeps an Activity alive.
     */
    private Context context;

    private static FirebaseHandler instance;

    private boolean eventsLogActive;
    /**
     * Read only by the constructor, where it sets the Crashlytics collection flag.
     */
    private boolean crashLogActive;

    public static FirebaseHandler get() {
        if (instance == null) {
            throw new IllegalStateException("This class needs to be Instantiated during app-start in the ApplicationClass");
        }

        return instance;
    }

    /**
     * Calling init again replaces the instance, which rereads both settings and applies them to
     * the SDKs again.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        instance = new FirebaseHandler(appContext);
    }

    private FirebaseHandler(Context appContext) {
        this.context = appContext;
        cacheSettings();
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(eventsLogActive);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashLogActive);
    }

    public void cacheSettings() {
        this.eventsLogActive = SettingUtils.isCountlyEventsActive(context);
        this.crashLogActive = SettingUtils.isCountlyCrashesActive(context);
    }

    /**
     * The screen is named after the activity's simple class name, so an activity class called
     * MainActivity is reported as "MainActivity".
     */
    public void trackView(Activity activity) {
        if (!eventsLogActive) {
            return;
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setCurrentScreen(activity, activity.getClass().getSimpleName(), null /* class override */);
    }

    public void trackView(Fragment fragment) {
        if (!eventsLogActive) {
            return;
        }

        // A fragment that is not attached has no activity, and then nothing is logged.
        if (fragment.getActivity() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setCurrentScreen(fragment.getActivity(), fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName() /* class override */);
        }
    }

    public void trackEvent(EventType event) {
        if (!eventsLogActive) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event + "", getBaseBundle());
    }

    public void trackEventWithMessage(EventType event, String message) {
        if (!eventsLogActive) {
            return;
        }
        Bundle bundle = getBaseBundle();
        // The text goes under the "message" parameter, on top of the base bundle.
        bundle.putString("message", message);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event + "", bundle);
    }

    public void trackLoginEvent(EventType eventType, long startDate, long toDate) {
        if (!eventsLogActive) {
            return;
        }
        Bundle bundle = getBaseBundle();
        // Both timestamps are epoch milliseconds, formatted through getTherapieDateString before
        // being attached.
        bundle.putString("therapie_start", getTherapieDateString(startDate));
        bundle.putString("therapie_end", getTherapieDateString(toDate));

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventType + "", bundle);
    }

    public void setIsFreeVersion(boolean isFreeVersion) {
        if (!eventsLogActive) {
            return;
        }

        // The user property holds the string "true" or "false".
        FirebaseAnalytics.getInstance(context).setUserProperty("is_free_version", String.valueOf(isFreeVersion));
    }

    public void setIsPlanPatient(boolean isPlanPatient) {
        if (!eventsLogActive) {
            return;
        }

        FirebaseAnalytics.getInstance(context).setUserProperty("is_plan_patient", String.valueOf(isPlanPatient));
    }

    public void setAndroidVersion() {
        if (!eventsLogActive) {
            return;
        }

        // The API level is sent as text; for example, level 29 becomes "29".
        FirebaseAnalytics.getInstance(context).setUserProperty("android_version", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * Uses the default time zone from Calendar.getInstance, so epoch 0 gives "01.01.1970" under
     * UTC but may give another day elsewhere.
     */
    private String getTherapieDateString(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // A new formatter is created on every call, so no SimpleDateFormat instance is shared
        // across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(cal.getTime());

    }

    /**
     * Returns a fresh empty Bundle on each call, so parameters added for one event never carry
     * over to another.
     */
    private Bundle getBaseBundle() {
        return new Bundle();
    }
}
