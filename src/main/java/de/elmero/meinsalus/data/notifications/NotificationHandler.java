package de.elmero.meinsalus.data.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.login.AccountActivity;

import java.util.Calendar;

public class NotificationHandler {

    /**
     * Extra keys shared with NotificationReceiver. Alarm intents store their values under these
     * keys, and postTodoNotification reads them back from the delivered extras.
     */
    public static final String ID_PARAM = "id_param";
    public static final String TITLE_PARAM = "title_param";
    public static final String DESCRIPTION_PARAM = "desc_param";

    private static final String LOG_CAT = NotificationHandler.class.getName();

    /**
     * Channel ids must stay constant, because Android keys a created channel, and the user's
     * settings for it, by this string.
     */
    public static final String MUSIC_NOTIFICATION_CHANNEL = "MUSIC_NOTIFICATION_CHANNEL";
    private static final String MOOD_NOTIFICAITON_CHANNEL = "MOOD_NOTIFICAITON_CHANNEL";
    private static final String CALENDAR_NOTIFICAITON_CHANNEL = "CALENDAR_NOTIFICAITON_CHANNEL";
    private static final String NEWS_NOTIFICATION_CHANNEL = "NEWS_NOTIFICATION_CHANNEL";
    private static final String TODO_NOTIFICATION_CHANNEL = "TODO_NOTIFICATION_CHANNEL";
    private static final String EMERGENCY_BRIEFCASE_NOTIFICATION_CHANNEL = "EMERGENCY_BRIEFCASE_NOTIFICATION_CHANNEL";

    public static final int MOOD_METER_REMINDER_ID = 10555;

    public static final int MUSIC_NOTIFICATION_ID = 10666;
    public static final int EMERGENCY_BRIEFCASE_NOTIFICATION_ID = 10667;
    public static final int EMERGENCY_BRIEFCASE_REPEATING_NOTIFICATION_ID = 10668;

    /**
     * 86,400,000 ms.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    /**
     * 7,884,000,000 ms, which is 91.25 days of ONE_DAY each.
     */
    private static final long THREE_MONTHS = 7884000000L;

    public static void postTodoNotification(Context context, Bundle extras) {
        NotificationHandler.createTodoNotificationChannel(context);
        int id = extras.getInt(ID_PARAM);
        String title = extras.getString(TITLE_PARAM);
        String body = extras.getString(DESCRIPTION_PARAM);

        NotificationCompat.Builder builder =
                NotificationHandler.prepareNotificationBuilder(
                        context, NotificationHandler.TODO_NOTIFICATION_CHANNEL,
                        String.format(context.getString(R.string.todo), title),
                        body,
                        R.drawable.notification_todo);

        Bundle navigationExtras = new Bundle();
        navigationExtras.putBoolean("INTENT_EXTRA_CARRY_EXTRAS", true);
        navigationExtras.putInt("INTENT_EXTRA_TODO_URI", id);

        PendingIntent pending = NotificationHandler.prepareContentIntentForNotification(
                context, id, navigationExtras);

        builder.setContentIntent(pending);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Posts the daily mood prompt under the fixed MOOD_METER_REMINDER_ID, so each day's post
     * replaces yesterday's if it is still shown. A tap leads to the mood screen.
     */
    public static void postMoodNotification(Context context) {
        NotificationHandler.createMoodNotificationChannel(context);

        NotificationCompat.Builder builder =
                NotificationHandler.prepareNotificationBuilder(
                        context,
                        NotificationHandler.MOOD_NOTIFICAITON_CHANNEL,
                        R.string.title_mood_meter,
                        R.string.alarm_description_enter_mood,
                        R.drawable.notification_mood);

        PendingIntent pending = prepareSimpleNavigationContentIntentForNavigation(
                context, MOOD_METER_REMINDER_ID, HomeActivity.NAVIGATION_MOOD);
        builder.setContentIntent(pending);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(MOOD_METER_REMINDER_ID, builder.build());
    }

    /**
     * Posts a news item under a time-derived id. That id is used both for notify and as the
     * content-intent request code, and a tap opens the news screen.
     */
    public static void postNewsNotification(Context context, String title, String body) {
        NotificationHandler.createNewsNotificationChannel(context);
        int id = (int) Calendar.getInstance().getTimeInMillis() / 1000;

        NotificationCompat.Builder builder =
                NotificationHandler.prepareNotificationBuilder(
                        context,
                        NotificationHandler.NEWS_NOTIFICATION_CHANNEL,
                        title, body,
                        R.drawable.notification_news);

        PendingIntent pending = prepareSimpleNavigationContentIntentForNavigation(
                context, id, HomeActivity.NAVIGATION_NEWS);
        builder.setContentIntent(pending);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Follows the same flow as postNewsNotification, but posts on the high-importance calendar
     * channel and opens the calendar screen. It reuses the news icon.
     */
    public static void postTherapyCalendarNotification(Context context, String title, String body) {
        NotificationHandler.createCalendarNotificationChannel(context);
        int id = (int) Calendar.getInstance().getTimeInMillis() / 1000;

        NotificationCompat.Builder builder =
                NotificationHandler.prepareNotificationBuilder(
                        context,
                        NotificationHandler.CALENDAR_NOTIFICAITON_CHANNEL,
                        title, body,
                        R.drawable.notification_news);

        PendingIntent pending = prepareSimpleNavigationContentIntentForNavigation(
                context, id, HomeActivity.NAVIGATION_CALENDAR);
        builder.setContentIntent(pending);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Both the one-day initial alarm and the repeating three-month alarm reach this method through
     * NotificationReceiver.
     */
    public static void postEmergencyBriefcaseNotification(Context context) {
        NotificationHandler.createEmergencyBriefcaseNotificationChannel(context);

        // Selects the repack text when SettingUtils reports the briefcase as packed, and the pack
        // text otherwise.
        boolean alreadyPacked = SettingUtils.isEmergencyBriefcasePacked(context);

        NotificationCompat.Builder builder =
                NotificationHandler.prepareNotificationBuilder(
                        context,
                        NotificationHandler.EMERGENCY_BRIEFCASE_NOTIFICATION_CHANNEL,
                        R.string.emergency_briefcase,
                        alreadyPacked ?
                                R.string.emergency_briefcase_notification_repack : R.string.emergency_briefcase_notification_pack,
                        R.drawable.notification_emergency_briefcase);

        PendingIntent pending = prepareSimpleNavigationContentIntentForNavigation(
                context, EMERGENCY_BRIEFCASE_NOTIFICATION_ID, HomeActivity.NAVIGATION_EMERGENCY_BRIEFCASE_SETUP);
        builder.setContentIntent(pending);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Only a repack prompt records its time as the last reminder. The next run of
        // setupEmergencyBriefcaseReminders starts the three-month cycle from that stored time.
        if (alreadyPacked) {
            SettingUtils.setLastEmergencyBriefcasePackReminderTimeToNow(context);
        }

        notificationManager.notify(EMERGENCY_BRIEFCASE_NOTIFICATION_ID, builder.build());
    }

    /**
     * Cancels an alarm that setOneShotAlarm or setupTodoReminderAlarm set for the same id. This
     * intent has no extras, but AlarmManager matches on request code and intent identity
     * (component, action, data) rather than extras, so it still finds the alarm.
     */
    public static void cancelAlarm(Context context, int id) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, PendingIntentFlags.forNotifications());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);
    }

    /**
     * Sets an alarm that registers with {@link NotificationReceiver}
     *
     * @param context     app context used to build the request
     * @param id          a unique identifier for the request
     * @param deadline    the calendar specifying the time when to register
     * @param title       the title passed on to the notification
     * @param description the description passed on to the notification
     */
    public static void setOneShotAlarm(Context context, int id, String title, String description, Calendar deadline) {
        // The alarm fires at the deadline minus this lead time. For example, a 12:00 deadline with
        // a 3,600,000 ms lead gives 11:00, and nothing is scheduled if it is already 11:30. Unlike
        // setupTodoReminderAlarm, a lead of 0 still schedules an alarm at the deadline itself.
        int millisBefore = SettingUtils.getTodoNotificationTimeMillis(context);

        if (deadline.getTimeInMillis() - millisBefore > System.currentTimeMillis()) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.putExtra(ID_PARAM, id);
            intent.putExtra(TITLE_PARAM, title);
            intent.putExtra(DESCRIPTION_PARAM, description);

            // AlarmManager replaces an earlier alarm that used a matching PendingIntent. A later
            // call with the same id therefore moves the alarm instead of adding a second one.
            PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, PendingIntentFlags.forNotifications());

            // The alarm is exact and allowed while idle, so Doze does not defer the reminder to a
            // maintenance window.
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                    alarmManager,
                    AlarmManager.RTC_WAKEUP,
                    deadline.getTimeInMillis() - millisBefore,
                    pending);

            Log.d(LOG_CAT, "alarm set for: " + (deadline.getTimeInMillis() - millisBefore) + ", for deadline at: " + deadline.getTimeInMillis());
        } else {
            Log.d(LOG_CAT, "alarm not set, lies in the past !!! " + (deadline.getTimeInMillis() - millisBefore) + ", for deadline at: " + deadline.getTimeInMillis());
        }
    }

    public static void setupTodoReminderAlarm(Context context, Todo todo) {
        int millisBefore = SettingUtils.getTodoNotificationTimeMillis(context);
        // Finished todos get no reminder, and no todo does while "Keine Erinnerung" (0 ms) is set.
        if (todo.isDone() || millisBefore == 0) return;

        // The null check comes first so that getDueAt() is only dereferenced when a due date
        // exists.
        if (todo.getDueAt() != null && todo.getDueAt().getTimeInMillis() - millisBefore > System.currentTimeMillis()) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.putExtra(ID_PARAM, todo.getId());
            intent.putExtra(TITLE_PARAM, todo.getTitle());
            intent.putExtra(DESCRIPTION_PARAM, todo.getDescription());

            PendingIntent pending = PendingIntent.getBroadcast(context, todo.getId(), intent, PendingIntentFlags.forNotifications());

            AlarmManagerCompat.setExactAndAllowWhileIdle(
                    alarmManager,
                    AlarmManager.RTC_WAKEUP,
                    todo.getDueAt().getTimeInMillis() - millisBefore,
                    pending);

            Log.d(LOG_CAT, "Alarm set for: " + (todo.getDueAt().getTimeInMillis() - millisBefore)
                    + ", for deadline at: " + todo.getDueAt().getTimeInMillis());
        } else {
            Log.d(LOG_CAT, "Alarm not set! " + (
                    todo.getDueAt() == null ? "no deadline set" :
                            "Lies in the past. "
                                    + (todo.getDueAt().getTimeInMillis() - millisBefore)
                                    + ", for deadline at: " + todo.getDueAt().getTimeInMillis()));
        }
    }

    public static void setupMoodReminderAlarm(Context context) {
        // Takes the configured mood time for today and moves it to tomorrow if it has already
        // passed. For example, a 20:00 setting read at 21:00 gives 20:00 tomorrow.
        Calendar calendar = SettingUtils.getMoodNotificationTime(context);

        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(ID_PARAM, MOOD_METER_REMINDER_ID);

        PendingIntent pending = PendingIntent.getBroadcast(context, MOOD_METER_REMINDER_ID, intent, PendingIntentFlags.forNotifications());

        // Repeats every ONE_DAY. Because the request code is fixed, calling this again replaces
        // the schedule rather than adding to it. Android may deliver setRepeating alarms
        // inexactly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ONE_DAY, pending);
    }

    /**
     * Sets up to two briefcase alarms. The initial alarm fires one day after this call, unless
     * SettingUtils reports it has already happened. It reuses one PendingIntent, so each call
     * pushes it another day out. The repeating alarm fires every THREE_MONTHS, counted from the
     * last stored reminder time.
     */
    public static void setupEmergencyBriefcaseReminders(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (!SettingUtils.hadInitialEmergencyBriefcasePackReminder(context)) {
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                    alarmManager,
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + ONE_DAY,
                    NotificationHandler.getInitialEmergencyBriefcaseReminderPendingIntent(context));
        }

        long lastReminder = SettingUtils.getLastEmergencyBriefcasePackReminderTime(context);

        // A stored time of 0 means no reminder time exists yet. Now is used and persisted, so
        // later calls count from this same start instead of restarting each time.
        if (lastReminder == 0L) {
            lastReminder = System.currentTimeMillis();
            SettingUtils.setLastEmergencyBriefcasePackReminderTimeToNow(context);
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(ID_PARAM, EMERGENCY_BRIEFCASE_REPEATING_NOTIFICATION_ID);

        PendingIntent pending = PendingIntent.getBroadcast(
                context, EMERGENCY_BRIEFCASE_REPEATING_NOTIFICATION_ID, intent, PendingIntentFlags.forNotifications());

        // For example, a last reminder at time T gives a first alarm at T + 7,884,000,000 ms, and
        // then one every 91.25 days. If T + THREE_MONTHS has already passed, AlarmManager delivers
        // it right away.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                lastReminder + THREE_MONTHS,
                THREE_MONTHS,
                pending);
    }

    /**
     * Restarts the briefcase schedule from now. The last-reminder time must be stored before
     * setupEmergencyBriefcaseReminders runs, because that method reads it to place the repeating
     * alarm at now + THREE_MONTHS. Setup may register the cancelled initial reminder again if
     * SettingUtils still reports it as pending.
     */
    public static void rescheduleEmergencyBriefcaseReminders(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(NotificationHandler.getInitialEmergencyBriefcaseReminderPendingIntent(context));

        SettingUtils.setLastEmergencyBriefcasePackReminderTimeToNow(context);

        NotificationHandler.setupEmergencyBriefcaseReminders(context);
    }

    /**
     * Builds this PendingIntent the same way every time, so rescheduleEmergencyBriefcaseReminders
     * can cancel the one that setupEmergencyBriefcaseReminders registered.
     */
    private static PendingIntent getInitialEmergencyBriefcaseReminderPendingIntent(Context context) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(ID_PARAM, EMERGENCY_BRIEFCASE_NOTIFICATION_ID);

        return PendingIntent.getBroadcast(
                context, EMERGENCY_BRIEFCASE_NOTIFICATION_ID, intent, PendingIntentFlags.forNotifications());
    }

    /**
     * Content intent for notifications that only open a screen, given as a constant under
     * INTENT_EXTRA_NAVIGATION. Callers pass their notification id as the request code, so each
     * notification keeps its own PendingIntent.
     */
    private static PendingIntent prepareSimpleNavigationContentIntentForNavigation(Context context, int id, int screen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_EXTRA_CARRY_EXTRAS", true);
        bundle.putInt("INTENT_EXTRA_NAVIGATION", screen);

        return NotificationHandler.prepareContentIntentForNotification(context, id, bundle);
    }

    /**
     * Extras take no part in PendingIntent matching, so only a distinct request code keeps two
     * notifications from sharing one content intent and its extras. FLAG_ONE_SHOT lets the
     * PendingIntent be sent only once.
     */
    private static PendingIntent prepareContentIntentForNotification(Context context, int id, Bundle extras) {
        Intent notificationIntent = new Intent(context, AccountActivity.class);

        // Add Extras
        notificationIntent.putExtras(extras);

        notificationIntent.setAction(Intent.ACTION_VIEW);

        // This will clear past activities back stack
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(context, id, notificationIntent, PendingIntentFlags.forNotifications(PendingIntent.FLAG_ONE_SHOT));
    }


    /**
     * Overload for resource ids: resolves the title and message with getString, then delegates.
     */
    public static NotificationCompat.Builder prepareNotificationBuilder(Context context, String channel, int title, int msg, int smallIcon) {
        return prepareNotificationBuilder(context, channel, context.getString(title), context.getString(msg), smallIcon);
    }

    /**
     * Gives every notification the same look: brand colour, grouping by channel id, and dismissal
     * on tap through auto-cancel. From Android 8.0 the channel governs sound, so setSound only
     * affects older versions.
     */
    public static NotificationCompat.Builder prepareNotificationBuilder(Context context, String channel, String title, String msg, int smallIcon) {
        return new NotificationCompat.Builder(context, channel)
                .setColor(context.getResources().getColor(R.color.salus_standard_green))
                .setGroup(channel)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(smallIcon);
    }

    private static void createNotificationChannel(Context context, String channelID, int name, int description, int importance) {
        createNotificationChannel(context, channelID, context.getString(name), context.getString(description), importance);
    }

    /**
     * Channels exist only from API 26, so below that nothing is created and the builder ignores
     * the channel id. Creating an id that already exists keeps the user's settings and at most
     * updates the name and description, which lets every post method call this before posting.
     */
    private static void createNotificationChannel(Context context, String channelID, String name, String description, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificaitonChannel = new NotificationChannel(channelID, name, importance);
            notificaitonChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificaitonChannel);
        }

    }

    /**
     * Registers all six channels at once, so each one is listed in system settings before anything
     * is posted on it.
     */
    public static void createAllNotificationChannels(Context context) {
        createMusicNotificationChannel(context);
        NotificationHandler.createMoodNotificationChannel(context);
        NotificationHandler.createCalendarNotificationChannel(context);
        NotificationHandler.createNewsNotificationChannel(context);
        NotificationHandler.createTodoNotificationChannel(context);
        NotificationHandler.createEmergencyBriefcaseNotificationChannel(context);
    }

    /**
     * Low importance, so it makes no sound. None of the post methods in this class uses this
     * channel.
     */
    public static void createMusicNotificationChannel(Context context) {
        String channelID = NotificationHandler.MUSIC_NOTIFICATION_CHANNEL;
        int name = R.string.notification_channel_music_title;
        int description = R.string.notification_channel_music_description;
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationHandler.createNotificationChannel(context, channelID, name, description, importance);
    }

    private static void createMoodNotificationChannel(Context context) {
        String channelID = NotificationHandler.MOOD_NOTIFICAITON_CHANNEL;
        int name = R.string.notification_channel_mood_title;
        int description = R.string.notification_channel_mood_description;
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationHandler.createNotificationChannel(context, channelID, name, description, importance);
    }

    /**
     * This is the only high-importance channel, so its notifications may appear as heads-up.
     */
    private static void createCalendarNotificationChannel(Context context) {
        String channelID = NotificationHandler.CALENDAR_NOTIFICAITON_CHANNEL;
        int name = R.string.notification_channel_calendar_title;
        int description = R.string.notification_channel_calendar_description;
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationHandler.createNotificationChannel(context, channelID, name, description, importance);
    }

    private static void createNewsNotificationChannel(Context context) {
        String channelID = NotificationHandler.NEWS_NOTIFICATION_CHANNEL;
        int name = R.string.notification_channel_news_title;
        int description = R.string.notification_channel_news_description;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationHandler.createNotificationChannel(context, channelID, name, description, importance);
    }

    private static void createTodoNotificationChannel(Context context) {
        String channelID = NotificationHandler.TODO_NOTIFICATION_CHANNEL;
        int name = R.string.notification_channel_todo_title;
        int description = R.string.notification_channel_todo_description;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationHandler.createNotificationChannel(context, channelID, name, description, importance);
    }

    private static void createEmergencyBriefcaseNotificationChannel(Context context) {
        String channelID = NotificationHandler.EMERGENCY_BRIEFCASE_NOTIFICATION_CHANNEL;
        int name = R.string.notification_channel_emergency_briefcase_title;
        int description = R.string.notification_channel_emergency_briefcase_description;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationHandler.createNotificationChannel(context, channelID, name, description, importance);
    }

}
