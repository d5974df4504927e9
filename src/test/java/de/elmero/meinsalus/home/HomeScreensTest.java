package de.elmero.meinsalus.home;

import static de.elmero.meinsalus.home.HomeTestSupport.click;
import static de.elmero.meinsalus.home.HomeTestSupport.freeUserWithPin;
import static de.elmero.meinsalus.home.HomeTestSupport.idle;
import static de.elmero.meinsalus.home.HomeTestSupport.idleUntil;
import static de.elmero.meinsalus.home.HomeTestSupport.online;
import static de.elmero.meinsalus.home.HomeTestSupport.openFromNotification;
import static de.elmero.meinsalus.home.HomeTestSupport.shown;
import static de.elmero.meinsalus.home.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import de.elmero.meinsalus.AppTestRunner;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage.utils.WorkHelper;
import de.elmero.meinsalus.data.storage_room.RoomTestSupport;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportRepository;
import de.elmero.meinsalus.ShortcutCreator;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.data.utils.SyncUtils;
import de.elmero.meinsalus.home.emergency.briefcase.setup.EmergencyBriefcaseSetupFragment;
import de.elmero.meinsalus.home.emergency.briefcase.setup.EmergencyBriefcaseSetupStartFragment;
import de.elmero.meinsalus.home.emergency.briefcase.view.EmergencyBriefcaseFragment;
import de.elmero.meinsalus.home.emergency.help.FindHelpFragment;
import de.elmero.meinsalus.home.flitz.setup.FlitzSetupFinishFragment;
import de.elmero.meinsalus.home.flitz.setup.FlitzSetupStartFragment;
import de.elmero.meinsalus.home.flitz.todo.TodoDetailFragment;
import de.elmero.meinsalus.home.flitz.todo.TodoListFragment;
import de.elmero.meinsalus.home.game.GameWelcomeFragment;
import de.elmero.meinsalus.home.mood.MoodListFragment;
import de.elmero.meinsalus.home.music.MusicListFragment2;
import de.elmero.meinsalus.home.music.service.MediaPlaybackService;
import de.elmero.meinsalus.home.settings.SettingsFragment;
import de.elmero.meinsalus.home.therapy_calendar.TherapyCalendarFragment;
import de.elmero.meinsalus.home.weekly_reports.ReportListFragment;
import de.elmero.meinsalus.home.weekly_reports.WeeklyReportAdapter;
import de.elmero.meinsalus.home.weekly_reports.report_balance.ReportBalanceActivity;
import de.elmero.meinsalus.home.weekly_reports.report_ktl.ReportKtlActivity;
import de.elmero.meinsalus.home.weekly_reports.report_progress.ReportProgressActivity;
import de.elmero.meinsalus.home.welcome.DashboardFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class HomeScreensTest {

    /**
     * Runs before every test, so each one starts as a free user who has set a PIN.
     */
    @Before
    public void setUp() throws Exception {
        // The returned context is not needed here, since the tests fetch the application
        // themselves.
        freeUserWithPin();
    }

    @Test
    public void everySidebarItemOfTheFreeVersionOpensItsScreen() {
        // Pairs of a sidebar id and the fragment class it must show; the loop below visits them in
        // this order within one activity.
        Object[][] items = {{0, DashboardFragment.class}, {20, EmergencyBriefcaseSetupStartFragment.class},
                {200, FindHelpFragment.class}, {4, FlitzSetupStartFragment.class}, {500, ReportListFragment.class},
                {501, MusicListFragment2.class}, {6, MoodListFragment.class}, {800, GameWelcomeFragment.class},
                {8, SettingsFragment.class}};
        // Robolectric's media controllers report no session metadata, which the music screen reads once connected:
        // it opens here without its media service, as when the service can't be bound.
        Context app = RuntimeEnvironment.getApplication();
        // With the service unbindable, the music screen stays without a media connection and never
        // reads the missing metadata.
        shadowOf((Application) app).declareComponentUnbindable(new ComponentName(app, MediaPlaybackService.class));
        // Opened once on id 0; each item then replaces the shown fragment in the same activity.
        HomeActivity home = openFromNotification(0);
        for (Object[] item : items) {
            home.onNavigationDrawerItemSelected((Integer) item[0]);
            // idle runs the queued fragment transaction before the shown fragment is read.
            idle();
            Fragment fragment = shown(home);
            assertEquals("id " + item[0], item[1], fragment.getClass());
            // Resumed and with a view means the screen went through its full creation, not only
            // that it was added.
            assertTrue("id " + item[0], fragment.isResumed() && fragment.getView() != null);
        }
    }

    @Test
    public void launcherShortcutsOfTheFullVersionOpenTheirScreensAfterThePin() {
        // a logged-in user in therapy, as LoginFragment stores one; the app's start publishes the shortcuts
        Context app = RuntimeEnvironment.getApplication();
        // A full-access account with a token and clinic, as a login leaves one, and below a
        // therapy running from today to 30 days ahead.
        AuthUtils.createAccountAndSetAuthToken(app, "mueller", null, "salus-friedrichsdorf", "tok-mueller",
                AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        SettingUtils.setTherapyStartDate(app, Calendar.getInstance());
        SettingUtils.setTherapyEndDate(app, end);
        // Called again by hand, because the app's start ran before this account existed.
        ShortcutCreator.assignShortcuts(app);

        // Maps each expected shortcut id to the screen it must open; a missing id makes get return
        // null and the assertion fail.
        Map<String, Class<?>> screens = Map.of("therapy_plan", TherapyCalendarFragment.class,
                "mood_list", MoodListFragment.class, "weekly_reports", ReportListFragment.class);
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Exactly three shortcuts are published, one for each entry of the map.
        assertEquals(3, shortcuts.size());
        for (ShortcutInfo shortcut : shortcuts) {
            // The intent of each shortcut goes to openFromNotification, which returns the
            // HomeActivity started with it.
            HomeActivity home = openFromNotification(shortcut.getIntent());
            assertEquals(shortcut.getId(), screens.get(shortcut.getId()), shown(home).getClass());
        }
    }

    @Test
    public void updateFoundWhileTheAppIsInTheBackgroundIsOfferedOnReturn() {
        // setup takes the activity through create, start and resume.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // Paused and stopped, the activity is in the background when the result arrives.
        home.pause().stop();
        // the version check's result, as VersionCheckSyncWorker hands it on
        Bundle result = new Bundle();
        result.putBoolean(SyncUtils.BUNDLE_EXTRA_VERSION_CHANGED, true);
        // One more than the installed version code, so the result describes a newer version.
        result.putInt(SyncUtils.BUNDLE_EXTRA_VERSION_CURRENT_VERSION_CODE, SettingUtils.getAppVersionCode() + 1);
        result.putStringArray("changes", new String[] {"Neue Musik"});
        // Handed on while the activity is stopped, so the dialog can only appear on the return
        // below.
        WorkHelper.success(RuntimeEnvironment.getApplication(), "de.elmero.meinsalus.unauthed.provider", result);
        idle();
        // Back in the foreground, the update must be offered now.
        home.start().resume();
        idle();

        // The message of the latest dialog must list the changes passed in the result.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Neue Musik"));
    }

    @Test
    public void moodEntryAddedFromTheMoodMeterIsListed() throws Exception {
        HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_MOOD);
        assertTrue(shown(home) instanceof MoodListFragment);
        // Add a mood, pick the happy one, write a comment and finish, as on the mood meter.
        click(home, R.id.add_mood);
        click(home, R.id.mood_happy_container);
        ((EditText) home.findViewById(R.id.mood_comment)).setText("Spaziergang am See");
        click(home, R.id.finish_fab);
        // Waits until the list screen is back and one of its rows holds the comment.
        idleUntil("the mood in the list", () -> shown(home) instanceof MoodListFragment
                && texts(home.findViewById(R.id.mood_listview)).contains("Spaziergang am See"));
    }

    @Test
    public void todoCreatedForAGoalIsListed() throws Exception {
        // Flitz done with one own goal, as FlitzSetupNewCustomGoalFragment and FlitzSetupFinishFragment store them
        Context app = RuntimeEnvironment.getApplication();
        Goal goal = new Goal();
        goal.setImportance(Goal.Importance.HIGHEST);
        goal.setCustom(true);
        goal.setText("Mehr bewegen");
        goal.setCategory("Eigene");
        new TodoGoalRepository(app).insertGoal(goal);
        SettingUtils.setHasMigratedTodos(app, false);
        SettingUtils.setHasFinishedFlitzQuestionnaireFully(app, true);

        HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_GOALS_AND_TODOS);
        assertTrue(shown(home) instanceof TodoListFragment);
        click(home, R.id.add_fab);
        AutoCompleteTextView goals = home.findViewById(R.id.flitz_assign_goal_list);
        // The goal dropdown fills in the background; it must hold exactly one entry, the goal
        // stored above.
        idleUntil("the goal to choose", () -> goals.getAdapter() != null && goals.getAdapter().getCount() == 1);
        ((EditText) home.findViewById(R.id.title_input_et)).setText("Joggen im Park");
        // as taps on the first row of the confidence and the goal dropdowns
        ((AutoCompleteTextView) home.findViewById(R.id.flitz_mood_list)).getOnItemClickListener()
                .onItemClick(null, null, 0, 0);
        goals.getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(home, R.id.finish_fab);
        idleUntil("the todo in the list", () -> shown(home) instanceof TodoListFragment
                && texts(home.findViewById(R.id.todo_list)).containsAll(List.of("Mehr bewegen", "Joggen im Park")));
    }

    @Test
    public void todoReminderFiresButNotForDeletedOrFinishedTodosNorWithKeineErinnerung() throws Exception {
        // three todos due in two hours, stored as TodoChangeFragment stores a new one (which arms its reminder)
        Context app = RuntimeEnvironment.getApplication();
        SettingUtils.setHasFinishedFlitzQuestionnaireFully(app, true);
        // The shadow keeps every alarm that was set, so the reminders can be read and fired by
        // hand.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Todo[] todos = new Todo[3];
        String[] titles = {"Zahnarzt anrufen", "Fahrrad putzen", "Bewerbung schreiben"};
        for (int i = 0; i < 3; i++) {
            todos[i] = new Todo();
            todos[i].setTitle(titles[i]);
            // Due two hours from now, so each reminder lies in the future when it is armed.
            todos[i].setDueAt(Calendar.getInstance());
            todos[i].getDueAt().add(Calendar.HOUR_OF_DAY, 2);
            new TodoGoalRepository(app).insertTodo(todos[i]);
        }
        // The alarms are set in the background, so the test waits until one is armed for each
        // title.
        idleUntil("three reminders", () -> reminders(alarms).keySet().containsAll(List.of(titles)));

        // Firing runs the PendingIntent of the alarm, which posts the reminder notification.
        alarms.fireAlarm(reminders(alarms).get("Zahnarzt anrufen"));
        idle();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(todos[0].getId());
        assertEquals("Todo: Zahnarzt anrufen", posted.extras.getString(Notification.EXTRA_TITLE));

        // a tap on it opens the todo; once the sidebar's list is shown, a return to the app stays there
        HomeActivity home = openFromNotification(shadowOf(posted.contentIntent).getSavedIntent());
        assertTrue(shown(home) instanceof TodoDetailFragment);
        home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_GOALS_AND_TODOS);
        idle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        assertTrue(shown(home) instanceof TodoListFragment);

        // the list's swipes: the second todo deleted, the first one finished in a happy mood
        ((TodoListFragment) shown(home)).onDeleteSwipe(todos[1]);
        idleUntil("the deleted todo's reminder gone", () -> !reminders(alarms).containsKey("Fahrrad putzen"));
        ((TodoListFragment) shown(home)).onDoneSwipe(todos[0]);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.happy_button).performClick();

        // Settings, todo reminder: 30 minutes re-arms only the open todo, "Keine Dauer" arms nothing
        home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_SETTINGS);
        idle();
        SettingsFragment settings = (SettingsFragment) shown(home);
        // 30 minutes in milliseconds: 30 * 60 * 1000 = 1800000.
        settings.onDurationSelected(30 * 60 * 1000);
        long thirtyBefore = todos[2].getDueAt().getTimeInMillis() - 30 * 60 * 1000;
        idleUntil("only the open todo's reminder, 30 minutes ahead", () -> !reminders(alarms).containsKey("Zahnarzt anrufen")
                && reminders(alarms).get("Bewerbung schreiben").getTriggerAtMs() == thirtyBefore);
        // 0 is the setting without a reminder: the last alarm is cancelled.
        settings.onDurationSelected(0);
        idleUntil("no todo reminder left", () -> !reminders(alarms).containsKey("Bewerbung schreiben"));
    }

    /** The armed alarms by the title they hand to NotificationReceiver. */
    private static Map<String, ShadowAlarmManager.ScheduledAlarm> reminders(ShadowAlarmManager alarms) {
        // Keyed by title, so two alarms with the same title would keep only the last one; the
        // three titles here differ.
        Map<String, ShadowAlarmManager.ScheduledAlarm> byTitle = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            byTitle.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra(NotificationHandler.TITLE_PARAM), alarm);
        }
        return byTitle;
    }

    @Test
    public void backFromATodoAfterTheGoalsQuestionnaireLeadsToTheTodoList() throws Exception {
        // the questionnaire answered once with one goal of the highest importance, as FlitzSetupFragment leaves it
        Context app = RuntimeEnvironment.getApplication();
        Goal goal = new Goal();
        goal.setId(1);
        goal.setImportance(Goal.Importance.HIGHEST);
        goal.setCustom(true);
        goal.setText("Mehr bewegen");
        goal.setCategory("Eigene");
        TodoGoalRepository repository = new TodoGoalRepository(app);
        repository.insertGoal(goal);
        // Started and finished once, which makes the goals item open the end screen of the
        // questionnaire rather than the list, as idleUntil below waits for.
        SettingUtils.setHasStartedFlitzQuestionnaire(app, true);
        SettingUtils.incrementFlitzQuestionnaireFinishCount(app);
        Todo todo = new Todo();
        todo.setTitle("Joggen im Park");
        todo.setGoalId(1);
        repository.insertTodo(todo);

        HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_GOALS_AND_TODOS);
        idleUntil("the questionnaire's end", () -> shown(home) instanceof FlitzSetupFinishFragment);
        click(home, R.id.flitz_finish_new_todo_skip_btn);
        RecyclerView todos = home.findViewById(R.id.todo_list);
        idleUntil("the todo in the list", () -> texts(todos).contains("Joggen im Park"));
        // Clicks the row whose texts include the title; getChildAt only reaches the rows that are
        // laid out.
        for (int i = 0; i < todos.getChildCount(); i++) {
            if (texts(todos.getChildAt(i)).contains("Joggen im Park")) {
                todos.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(shown(home) instanceof TodoDetailFragment);
        // Back from the detail returns to the list without closing the activity.
        home.onBackPressed();
        idle();
        assertTrue(shown(home) instanceof TodoListFragment);
        assertFalse(home.isFinishing());
        // the list took the questionnaire's place as the screen the sidebar opened: Back from there closes the app
        home.onBackPressed();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void packedBriefcaseShowsTheOwnContactInACraving() throws Exception {
        HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_EMERGENCY_BRIEFCASE_SETUP);
        // Opens the craving setup; idleFor(1) moves the looper's clock on by a second, so steps
        // posted with a delay run as well.
        click(home, R.id.craving_btn);
        idleFor(1);
        click(home, R.id.new_contact_btn);
        ((EditText) home.findViewById(R.id.contact_name)).setText("Anna Sommer");
        ((EditText) home.findViewById(R.id.contact_phone)).setText("0170 1234567");
        click(home, R.id.contact_save);
        // next on the contacts page, then skip the action pages; next on the last one finishes
        for (int page = 0; page < 6 && shown(home) instanceof EmergencyBriefcaseSetupFragment; page++) {
            // The loop covers at most six pages and stops as soon as the setup fragment is no
            // longer shown.
            View skip = home.findViewById(R.id.skip_btn);
            // Page 0 always uses next, which keeps the contact; later pages use skip while it is
            // enabled, and next otherwise.
            View button = page > 0 && skip.isEnabled() ? skip : home.findViewById(R.id.next_btn);
            // An ACTION_UP event at (10, 10), inside the button, is dispatched in place of
            // performClick.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            idleFor(1);
        }
        assertTrue(shown(home) instanceof EmergencyBriefcaseSetupStartFragment);
        // Back on the start screen of the setup, the craving item shows its done icon.
        assertEquals(View.VISIBLE, home.findViewById(R.id.craving_done_icon).getVisibility());

        home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_EMERGENCY_BRIEFCASE);
        idle();
        assertTrue(shown(home) instanceof EmergencyBriefcaseFragment);
        click(home, R.id.craving_card_btn);
        // The craving card must list the contact saved during the setup.
        idleUntil("the contact in the briefcase",
                () -> texts(home.findViewById(R.id.emergency_actions_list)).contains("Anna Sommer"));
    }

    @Test
    @Config(qualifiers = "de-rDE") // weeks from Monday to Sunday, as the app's users have them
    public void weeklyReportsDueOnSaturdayAreSentAndTurnMissedAfterTuesday() throws Exception {
        // CalendarUtils' clock on the coming Saturday: this week's reports are due since Friday 18:00
        Calendar saturday = comingSaturday();
        // The private static now field of CalendarUtils; it is set below and put back to null in
        // finally.
        Field now = clock();
        // Day 0 at 12:00, the Saturday at noon, after the Friday 18:00 due time.
        now.set(null, at(saturday, 0, 12));
        Context app = RuntimeEnvironment.getApplication();
        // Stopped in finally, so a failing assertion does not leave the server's port taken for
        // the next test.
        BackendServer backend = BackendServer.start(BackendServer.PORT);
        try {
            HomeActivity free = openFromNotification(HomeActivity.NAVIGATION_WEEKLY_REPORTS);
            // Without an account a single balance report is listed, and it is still open.
            idleUntil("the free user's open report", () -> rows(free).equals(List.of("Wochenbilanz: Bitte ausfüllen")));

            // a patient since Monday of last week, as LoginFragment leaves one, with the clinic's KTL options, online
            AuthUtils.createAccountAndSetAuthToken(app, "mueller", null, "salus-friedrichsdorf", "tok-mueller",
                    AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS);
            // Minus 12 days from a Saturday is a Monday: minus 5 gives this week's Monday, and 7
            // more give last week's.
            SettingUtils.setTherapyStartDate(app, at(saturday, -12, 12));
            SettingUtils.setTherapyEndDate(app, at(saturday, 30, 12));
            // A bare array without an id; the await after it waits for the background write.
            new KtlReportRepository(app).sync(KtlReportOption.fromAppConfigJson(
                    "[{\"description\":\"Sporttherapie\",\"duration\":\"45\",\"ktl-code\":\"A020\"}]"));
            RoomTestSupport.await(new KtlReportRepository(app).getAll(), options -> !options.isEmpty());
            online();
            HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_WEEKLY_REPORTS);
            // %td, %<tm and %<tY format the day, month and year of the Saturday, and the < flag
            // reuses that one argument for all three.
            String sent = String.format("Gesendet am %td.%<tm.%<tY", saturday);

            // this week's balance report: a rating on each page, then send
            ReportBalanceActivity balance = open(home, ReportBalanceActivity.class, "Wochenbilanz: Bitte ausfüllen");
            // The pager's adapter is set asynchronously, so the test waits for it before counting
            // pages.
            ViewPager pages = balance.findViewById(R.id.container);
            idleUntil("the questions", () -> pages.getAdapter() != null);
            // One rating per page, with a second after each tap for the pager to react.
            for (int page = 0; page < pages.getAdapter().getCount(); page++) {
                page(balance, page).findViewById(R.id.rl_happy).performClick();
                idleFor(1);
            }
            balance.findViewById(R.id.btn_send).performClick();
            confirm();
            // The list must show the balance report as sent on the Saturday.
            idleUntil("the balance report sent", () -> rows(home).contains("Wochenbilanz: " + sent));
            String body = backend.received("/report-mail").get(0);
            // The first request to /report-mail is the balance report; it must carry the type
            // week-result and no rating of -1.
            assertTrue(body.contains("\"type\":\"week-result\"") && !body.contains("\"rating\":-1"));

            // this week's KTL report: one use of an option, then send
            ReportKtlActivity ktl = open(home, ReportKtlActivity.class, "Tagesbericht: Bitte ausfüllen");
            // The KTL list's adapter is set asynchronously, so the test waits for it before
            // tapping add.
            idleUntil("the KTL entries", () -> ((RecyclerView) ktl.findViewById(R.id.actions_rec_view)).getAdapter() != null);
            // add_btn opens the option picker in fragment_container, whose fragment the lines
            // below look up.
            ktl.findViewById(R.id.add_btn).performClick();
            idle();
            View picker = ktl.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
            RecyclerView options = picker.findViewById(R.id.options_rec_view);
            // The single stored option is picked, plus counts one use, and add puts that use into
            // the report.
            idleUntil("the KTL option", () -> options.getChildCount() == 1);
            options.getChildAt(0).performClick();
            picker.findViewById(R.id.plus_btn).performClick();
            picker.findViewById(R.id.add_btn).performClick();
            idle();
            shadowOf(ktl).clickMenuItem(R.id.send);
            confirm();
            idleUntil("the KTL report sent", () -> rows(home).contains("Tagesbericht: " + sent));
            // The second mail must hold amount 1 and then the option code A020, in that order.
            assertTrue(backend.received("/report-mail").get(1).matches(".*\"amount\":1.*\"ktlCode\":\"A020\".*"));

            // the next week's report, unfilled, is open until Tuesday 11:00 after it; checks on two days, and on
            // two screens a day, leave one set of reports per week (last week, this week, the next week)
            now.set(null, at(saturday, 10, 10));
            home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_WEEKLY_REPORTS);
            idleUntil("next week's open report", () -> rows(home).contains("Wochenbilanz: Bitte ausfüllen"));
            // The same Tuesday at 12:00, past 11:00, so that report is now missed.
            now.set(null, at(saturday, 10, 12));
            home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_WEEKLY_REPORTS);
            idleUntil("next week's missed report",
                    () -> !rows(home).isEmpty() && !rows(home).contains("Wochenbilanz: Bitte ausfüllen"));
            // 9 rows for the three weeks, three reports per week.
            assertEquals(9, rows(home).size());
        } finally {
            // null gives the app the real clock back for the tests that follow.
            now.set(null, null);
            backend.stop();
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void progressReportOffersOnlyTheGoalsNotChosenYetAlsoAfterARotation() throws Exception {
        // one of the clinic's goals rated most important, and a patient since last week on a Saturday, when the
        // week's reports are due
        Context app = RuntimeEnvironment.getApplication();
        Goal goal = new Goal();
        goal.setImportance(Goal.Importance.HIGHEST);
        goal.setText("Mehr bewegen");
        goal.setCategory("Bewegung");
        new TodoGoalRepository(app).insertGoal(goal);
        SettingUtils.setHasFinishedFlitzQuestionnaireFully(app, true);
        Calendar saturday = comingSaturday();
        Field now = clock();
        now.set(null, at(saturday, 0, 12));
        try {
            AuthUtils.createAccountAndSetAuthToken(app, "mueller", null, "salus-friedrichsdorf", "tok-mueller",
                    AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS);
            SettingUtils.setTherapyStartDate(app, at(saturday, -12, 12));
            SettingUtils.setTherapyEndDate(app, at(saturday, 30, 12));
            HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_WEEKLY_REPORTS);
            // Started with the intent the tap produced, as a controller so that it can be
            // recreated later.
            ActivityController<ReportProgressActivity> report = Robolectric.buildActivity(ReportProgressActivity.class,
                    tap(home, ReportProgressActivity.class, "Therapiefortschritt: Bitte ausfüllen")).setup();
            idle();
            ViewPager pages = report.get().findViewById(R.id.container);
            idleUntil("the questions", () -> pages.getAdapter() != null);

            // the first question takes the goal
            page(report.get(), 0).findViewById(R.id.btn_choose_goal).performClick();
            idle();
            // The first page's button opened a dialog of the goals not chosen yet; only the one
            // stored goal is listed.
            AlertDialog goals = (AlertDialog) ShadowDialog.getLatestDialog();
            idleUntil("the goal to choose", () -> goals.getListView().getCount() == 1);
            // performItemClick at position 0, with no view, picks that goal.
            goals.getListView().performItemClick(null, 0, 0);
            idle();

            // the second one has none left, and says so, also once the screen is rotated
            pages.setCurrentItem(1);
            idle();
            // The dialog of the second page must find no goal left, since the first page took it.
            page(report.get(), 1).findViewById(R.id.btn_choose_goal).performClick();
            idle();
            // recreate destroys and rebuilds the activity as a rotation does; the dialog shown
            // afterwards must still carry the hint.
            report.recreate();
            idle();
            AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
            idleUntil("the hint that every goal is chosen", () -> texts(none.getWindow().getDecorView())
                    .contains(app.getString(R.string.hint_report_all_goals_used)));
        } finally {
            now.set(null, null);
        }
    }

    /** The question page the report's pager shows at that position. */
    private static View page(FragmentActivity report, int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the page
        // is found by that tag.
        return report.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /** Title and status of each report in the list, in its order. */
    private static List<String> rows(HomeActivity home) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.reports_recview);
        // list is null while the reports screen is not shown, and rows then returns an empty list.
        WeeklyReportAdapter adapter = list == null ? null : (WeeklyReportAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A view holder is made and bound for each position, so rows scrolled out of sight are
            // read as well.
            WeeklyReportAdapter.WeeklyReportViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.add(row.reportTitle.getText() + ": " + row.statusText.getText());
        }
        return rows;
    }

    /** Taps the first row of that title and status, and starts the report screen it asks for. */
    private static <T extends Activity> T open(HomeActivity home, Class<T> screen, String row) throws Exception {
        // Robolectric only records the started intent, so a new controller is built from it and
        // set up.
        T activity = Robolectric.buildActivity(screen, tap(home, screen, row)).setup().get();
        idle();
        return activity;
    }

    /** Taps the first row of that title and status: the intent for the report screen it asks for. */
    private static Intent tap(HomeActivity home, Class<? extends Activity> screen, String row) throws Exception {
        idleUntil(row, () -> rows(home).contains(row));
        RecyclerView list = home.findViewById(R.id.reports_recview);
        // Scrolled into view first, because findViewHolderForAdapterPosition finds only rows that
        // are laid out.
        list.scrollToPosition(rows(home).indexOf(row));
        idle();
        list.findViewHolderForAdapterPosition(rows(home).indexOf(row)).itemView.performClick();
        // The click only records the intent; its target must be the screen asked for.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Taps "Senden" in the send dialog. */
    private static void confirm() {
        // The dialog shows after the looper runs, so idle comes first; the positive button sends
        // the report.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Calendar comingSaturday() {
        Calendar saturday = Calendar.getInstance();
        // Steps forward a day at a time from today, and today itself counts when it is a Saturday.
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday.add(Calendar.DAY_OF_YEAR, 1);
        }
        return saturday;
    }

    /** CalendarUtils' clock: the time it gives the app, or null for the real one. */
    private static Field clock() throws Exception {
        Field now = CalendarUtils.class.getDeclaredField("now");
        now.setAccessible(true);
        return now;
    }

    private static Calendar at(Calendar day, int days, int hour) {
        // clone keeps the passed day unchanged; minutes and seconds stay as they were in it.
        Calendar at = (Calendar) day.clone();
        at.add(Calendar.DAY_OF_YEAR, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        return at;
    }

    private static void idleFor(int seconds) {
        // Advances the clock of the paused main looper by that many seconds, running the tasks
        // that fall due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
