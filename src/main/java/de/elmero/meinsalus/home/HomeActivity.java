/*
 * Hosts the main screen: a navigation drawer plus one content container whose fragment is swapped
 * by drawer picks, intent extras and the fragment callbacks. The app runs in a free or an account
 * mode, and every switch goes through the INTENT_FILTER_APP_VERSION_SWITCH local broadcast.
 * AppModeSwitchReceiver then updates mFreeVersion, the drawer menu and the shortcuts, and either
 * schedules the account sync workers or cancels them, unsubscribes through a loader and starts a
 * data wipe. Lifecycle callbacks drive the rest: onCreate builds the drawer, DialogQueue, first
 * fragment, receiver and observers, onStart refreshes the appointment badge and runs the downgrade
 * or update check, and onResume follows navigation extras.
 */
package de.elmero.meinsalus.home;

import android.accounts.Account;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.elmero.meinsalus.MySalusApplication;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.ShortcutCreator;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage.common.sync.VersionCheckSyncWorker;
import de.elmero.meinsalus.data.storage.emergency.sync.EmergencyMessagesSyncWorker;
import de.elmero.meinsalus.data.storage.emergency.sync.TherapistsSyncWorker;
import de.elmero.meinsalus.data.storage.info_terminal.sync.InfoTerminalSyncWorker;
import de.elmero.meinsalus.data.storage.music.sync.MusicListSyncWorker;
import de.elmero.meinsalus.data.storage.news.sync.NewsSyncWorker;
import de.elmero.meinsalus.data.storage.quote.sync.QuotesSyncWorker;
import de.elmero.meinsalus.data.storage.therapy_calendar.TherapyCalendarContentProvider;
import de.elmero.meinsalus.data.storage.therapy_calendar.sync.TherapyCalendarSyncWorker;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceRepository;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceViewModel;
import de.elmero.meinsalus.data.storage_room.app_config.sync.KtlReportSyncWorker;
import de.elmero.meinsalus.data.storage_room.clinics.Clinic;
import de.elmero.meinsalus.data.storage_room.flitz.sync.FlitzSyncWorker;
import de.elmero.meinsalus.data.storage_room.ticket.TicketSyncWorker;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReportsViewModel;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.data.wipe.WipeDataIntentService;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.abstinence.AbstinenceEvent;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;
import de.elmero.meinsalus.home.abstinence.AchievementObject;
import de.elmero.meinsalus.home.abstinence.MilestoneObject;
import de.elmero.meinsalus.home.abstinence.achievements.CertificateActivity;
import de.elmero.meinsalus.home.abstinence.achievements.ClappingHandsActivity;
import de.elmero.meinsalus.home.abstinence.achievements.FireworkActivity;
import de.elmero.meinsalus.home.abstinence.achievements.PokalActivity;
import de.elmero.meinsalus.home.abstinence.achievements.RoseActivity;
import de.elmero.meinsalus.home.abstinence.achievements.TextCardActivity;
import de.elmero.meinsalus.home.base.ChangeHomeFragmentListener;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.emergency.briefcase.setup.EmergencyBriefcaseSetupStartFragment;
import de.elmero.meinsalus.home.emergency.briefcase.view.EmergencyBriefcaseFragment;
import de.elmero.meinsalus.home.emergency.help.FindHelpFragment;
import de.elmero.meinsalus.home.flitz.setup.FlitzSetupStartFragment;
import de.elmero.meinsalus.home.flitz.todo.TodoDetailFragment;
import de.elmero.meinsalus.home.flitz.todo.TodoListFragment;
import de.elmero.meinsalus.home.game.GameWelcomeFragment;
import de.elmero.meinsalus.home.help.HelpHandler;
import de.elmero.meinsalus.home.info_terminal.EntriesFragment;
import de.elmero.meinsalus.home.info_terminal.clinic_abc.ClinicAbcCategoriesListFragment;
import de.elmero.meinsalus.home.info_terminal.freetime.FreetimeCategoriesListFragment;
import de.elmero.meinsalus.home.info_terminal.phone_contacts.PhoneContactsFragment;
import de.elmero.meinsalus.home.info_terminal.weekly_schedule.WeeklyScheduleCalendarFragment;
import de.elmero.meinsalus.home.mood.MoodListFragment;
import de.elmero.meinsalus.home.music.MusicListFragment2;
import de.elmero.meinsalus.home.news.NewsListFragment;
import de.elmero.meinsalus.home.settings.AutoBackupHelpFragment;
import de.elmero.meinsalus.home.settings.SettingsFragment;
import de.elmero.meinsalus.home.settings.WebViewFragment;
import de.elmero.meinsalus.home.settings.libraries.LibrariesFragment;
import de.elmero.meinsalus.home.therapy_calendar.TherapyCalendarFragment;
import de.elmero.meinsalus.home.weekly_reports.ReportListFragment;
import de.elmero.meinsalus.home.welcome.DashboardFragment;
import de.elmero.meinsalus.login.AccountActivityInAppNoHistoryHack;
import de.elmero.meinsalus.login.ChangePasswordFragment;
import de.elmero.meinsalus.login.EnterPinFragment;
import de.elmero.meinsalus.login.OnAccountResponseListener;
import de.elmero.meinsalus.widget.MeinSalusAlertDialogFragmentForActivity;
import de.elmero.meinsalus.widget.MeinSalusProgressDialogFragmentForActivity;

/**
 * Implements the drawer, fragment-change, account, dialog-result and cursor-loader callbacks
 * itself, so child fragments, alert dialogs and loaders all report straight back to this activity;
 * dialog results are told apart by the DIALOG_ ids and loader results by the LOADER_ ids.
 */
public class HomeActivity extends BaseSalusActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        ChangeHomeFragmentListener,
        OnAccountResponseListener,
        MeinSalusAlertDialogFragmentForActivity.OnDialogResultListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "HomeActivity";

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    private boolean onBackPressedUsed = false;

    /**
     * Int extra holding one of the NAVIGATION_ ids; checkNavigation reads it on every resume, and
     * performNavigationDrawerItemSelected removes it so that one intent leads to one navigation.
     */
    public static final String INTENT_EXTRA_NAVIGATION = "INTENT_EXTRA_NAVIGATION";
    /**
     * Boolean extra of the mode-switch broadcast; AppModeSwitchReceiver reads a missing value as
     * true, so a broadcast without it switches to the free mode.
     */
    public static final String INTENT_EXTRA_APP_MODE_IS_FREE_VERSION = "INTENT_EXTRA_APP_MODE_IS_FREE_VERSION";
    /**
     * Set only by the logout confirmation; the receiver hands it on to the wipe service as its
     * user-initiated flag, reading false when it is absent.
     */
    public static final String INTENT_EXTRA_APP_MODE_IS_FREE_VERSION_USER_INITIATED = "INTENT_EXTRA_APP_MODE_IS_FREE_VERSION_USER_INITIATED";
    public static final String INTENT_EXTRA_CARRY_EXTRAS = "INTENT_EXTRA_CARRY_EXTRAS";
    public static final String INTENT_EXTRA_LOGIN_REQUEST = "INTENT_EXTRA_LOGIN_REQUEST";
    /**
     * Action of the local broadcast that every mode change goes through: login success, the logout
     * confirmation and the downgrade check all send it, and AppModeSwitchReceiver is the one
     * receiver registered for it here.
     */
    public static final String INTENT_FILTER_APP_VERSION_SWITCH = "INTENT_FILTER_APP_VERSION_SWITCH";
    public static final String INTENT_EXTRA_VIEW_TODO_ID = "INTENT_EXTRA_TODO_URI";

    /**
     * Starts as true and is overwritten from SettingUtils in onCreate and by every mode-switch
     * broadcast; it gates the appointment loader and the account part of requestSync.
     */
    private boolean mFreeVersion = true;
    private MeinSalusProgressDialogFragmentForActivity mMeinSalusProgressDialogFragmentForActivity = null;
    private AppModeSwitchReceiver mAppModeSwitchReceiver = new AppModeSwitchReceiver();
    private CheckVersionBroadcastReceiver mCheckVersionBroadcastReceiver = new CheckVersionBroadcastReceiver();

    /**
     * Tags let each show method find a dialog fragment already restored by the fragment manager
     * after recreation and reuse it instead of adding a second copy.
     */
    private static final String FRAGMENT_LOGOUT_ALERT_TAG = "FRAGMENT_LOGOUT_ALERT_TAG";
    private static final String FRAGMENT_LOGOUT_PROGRESS_TAG = "FRAGMENT_LOGOUT_PROGRESS_TAG";
    private static final String FRAGMENT_DOWNGRADED_TO_FREE_VERSION = "FRAGMENT_DOWNGRADED_TO_FREE_VERSION";
    private static final String FRAGMENT_APP_UPDATE_AVAILABLE = "FRAGMENT_APP_UPDATE_AVAILABLE";
    private static final String FRAGMENT_REPORTS_ALERT_TAG = "FRAGMENT_REPORTS_ALERT_TAG";

    /**
     * Bundle key under which onSaveInstanceState writes lastNavigationItemPosition and onCreate
     * reads it back.
     */
    private static final String SAVE_INSTANCE_NAVIGATION_ITEM_POSITION = "SAVE_INSTANCE_NAVIGATION_ITEM_POSITION";
    private static final String ROOT_BACK_STACK = "root";

    /**
     * Drawer item ids rather than list indexes: the values have gaps and jump into the hundreds.
     * They are matched in performNavigationDrawerItemSelected and used as badge keys in
     * updateNavigationBadge; a value without a case there creates no fragment and leaves the
     * screen as it is.
     */
    public static final int NAVIGATION_WELCOME = 0;
    public static final int NAVIGATION_NEWS = 1;
    public static final int NAVIGATION_EMERGENCY = 2;
    public static final int NAVIGATION_GOALS_AND_TODOS = 4;
    public static final int NAVIGATION_CALENDAR = 5;
    public static final int NAVIGATION_MOOD = 6;
    public static final int NAVIGATION_INFO_TERMINAL = 7;
    public static final int NAVIGATION_SETTINGS = 8;
    public static final int NAVIGATION_LOGOUT = 9;
    public static final int NAVIGATION_LOGIN = 10;

    public static final int NAVIGATION_MUSIC = 501;
    public static final int NAVIGATION_WEEKLY_REPORTS = 500;
    public static final int NAVIGATION_FIND_HELP = 200;
    public static final int NAVIGATION_GAME = 800;

    public static final int NAVIGATION_EMERGENCY_BRIEFCASE = 20;
    public static final int NAVIGATION_EMERGENCY_BRIEFCASE_SETUP = 21;
    public static final int NAVIGATION_EMERGENCY_BRIEFCASE_RELAPSE = 22;

    public static final int NAVIGATION_SALUS_ABC = 700;
    public static final int NAVIGATION_WEEKLY_SCHEDULE = 701;
    public static final int NAVIGATION_FREETIME = 702;
    public static final int NAVIGATION_PHONE_CONTACTS = 703;

    /**
     * Loader ids passed to restartLoader and told apart in onCreateLoader and onLoadFinished.
     */
    public static final int LOADER_CHECK_APPOINTMENT_CHANGES = 2;
    private static final int LOADER_UNSUBSCRIBE_SILENT = 666;
    // dialog ids used with MeinSalusAlertDialogFragmentForActivity
    private static final int DIALOG_UNSUBSCRIBE_CHECK = 1;
    private static final int DIALOG_DOWNGRADE_OK = 2;
    private static final int DIALOG_REPORTS_HINT = 3;
    private static final int DIALOG_APP_UPDATE_AVAILABLE = 4;

    /**
     * Request code for the login activity; onActivityResult handles only this code itself and
     * passes every other one to super.
     */
    private static final int ACTIVITY_RESULT_CODE_LOGIN = 10618;

    /**
     * Every path that ends a queued dialog, whether confirm, cancel or hiding the logout progress,
     * calls onDialogClose on it, and drawer navigation and back presses report the current drawer
     * position to it.
     */
    public DialogQueue mDialogQueue;

    /**
     * Current LiveData of the new or unfinished weekly report count; kept in a field so
     * buildNewWeeklyReportsCountListener can detach the observers of the previous source before
     * binding a new one.
     */
    private LiveData<Integer> newWeeklyReportsCount;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Id of the last drawer item that produced a fragment, -1 while none has; logout and login
     * never change it, since they create no fragment.
     */
    private int lastNavigationItemPosition = -1;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Written under the key that onCreate reads; onCreate treats a missing key or -1 as
        // nothing to replay and leaves the restored fragments as they are.
        outState.putInt(SAVE_INSTANCE_NAVIGATION_ITEM_POSITION, lastNavigationItemPosition);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Sync is set up against the stored mode: in free mode every account worker and account
        // content sync is cancelled before requestSync, which then queues only the workers that
        // need no account.
        mFreeVersion = SettingUtils.isFreeVersion(getBaseContext());
        if (mFreeVersion) {
            deactivateSync();
        }
        // Not forced, so requestSync returns at once unless SettingUtils reports the first start
        // of a new app version.
        requestSync(false);

        // Clears the image cache at most once per thirty days, based on a timestamp kept in this
        // activity's preferences.
        checkCacheTimestamp();

        // The drawer fragment comes from the layout, so it exists right after setContentView;
        // setUp binds it to the DrawerLayout before anything uses it.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        restoreActionBar();

        // The queue must exist before the navigation restore below, initViewModelObservers() and
        // onStart/onResume, because the navigation tracks its position and the report, downgrade
        // and update dialogs are all shown through it.
        mDialogQueue = new DialogQueue(this);

        // On first creation the dashboard becomes the single, named root entry of the back stack,
        // giving a count of 1, which onBackPressed reads as the signal to close the app.
        if (null == savedInstanceState) {
            // create the first fragment if the savedInstanceState is null (first creation)
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = DashboardFragment.newInstance();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.addToBackStack(ROOT_BACK_STACK);
            fragmentTransaction.commit();
        } else {
            // load the last fragment id
            final int lastNavigationItemId = savedInstanceState.getInt(SAVE_INSTANCE_NAVIGATION_ITEM_POSITION, -1);
            if (lastNavigationItemId != -1)
                // re-create last fragment
                onNavigationDrawerItemSelected(lastNavigationItemId);
        }

        // Both reminder alarms are set up on each creation with the application context, so they
        // do not hold on to this activity.
        NotificationHandler.setupMoodReminderAlarm(getApplicationContext());
        NotificationHandler.setupEmergencyBriefcaseReminders(getApplicationContext());

        // Registered for the whole life of the activity and removed in onDestroy, so mode switches
        // are handled even while the activity is stopped.
        final IntentFilter itFilter = new IntentFilter(INTENT_FILTER_APP_VERSION_SWITCH);
        itFilter.setPriority(100);
        LocalBroadcastManager.getInstance(HomeActivity.this).registerReceiver(mAppModeSwitchReceiver, itFilter);

        // Runs after the dialog queue exists, since the report count observer may show a dialog
        // through it as soon as its first value arrives.
        initViewModelObservers();
    }

    private void initViewModelObservers() {
        // The observer is bound to this activity's lifecycle, so it only receives values while the
        // activity is started and is removed on destroy; each emission first fills missing days up
        // to yesterday, then lets AbstinenceHandler compare the list.
        AbstinenceViewModel abstinenceViewModel = new ViewModelProvider(this).get(AbstinenceViewModel.class);
        abstinenceViewModel.getAll(this).observe(this, abstinenceDays -> {
            // hands over list of abstinenceDays and checks internal if the list is sufficient
            new AbstinenceRepository(HomeActivity.this).ensureAbstinenceDaysTillYesterday(abstinenceDays);
            // hand over list and show popup if it was updated
            AbstinenceHandler.get().onAbstinenceDayUpdate(abstinenceDays);
        });

        buildNewWeeklyReportsCountListener();
    }

    /**
     * Public because it is also called from AppModeSwitchReceiver, so the report count source is
     * rebuilt on every mode change as well as once in onCreate.
     */
    public void buildNewWeeklyReportsCountListener() {
        // Old observers are removed to ensure that only one observer
        // is listening on the weekly reports count at any time.
        if (newWeeklyReportsCount != null)
            newWeeklyReportsCount.removeObservers(this);

        // get new count
        WeeklyReportsViewModel model = new ViewModelProvider(this).get(WeeklyReportsViewModel.class);
        // The ViewModel comes from the same provider each time, so only the LiveData is new.
        // Example: an emitted count of 0 only sets the badge to 0; a count of 3 sets the badge to
        // 3 and then asks for the reports dialog.
        newWeeklyReportsCount = model.getNewReportCount(this);

        // build new observer
        newWeeklyReportsCount.observe(this, newWeeklyReportCount -> {
            Log.d(LOG_TAG, "You have " + String.valueOf(newWeeklyReportCount) + " new or unfinished reports.");
            updateNavigationBadge(NAVIGATION_WEEKLY_REPORTS, newWeeklyReportCount);
            // call showNewOrUnfinishedReportsDialog() after updating the badge to ensure the appropriate value is shown
            if(newWeeklyReportCount > 0) {
                // check whether the user wants to see an alert and have weekly-report enabled
                showNewOrUnfinishedReportsDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try{
            // The calls are wrapped so that a failure here never keeps super.onDestroy() from
            // running.
            LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(mAppModeSwitchReceiver);
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mCheckVersionBroadcastReceiver);
        } catch (Exception e) {}
        super.onDestroy();
    }

    /**
     * Only the account mode checks appointment changes; restartLoader drops any earlier loader of
     * this id, so the badge is recounted from the content provider on each call.
     */
    public void checkTherapyAppointmentChangesStatus() {
        if (!mFreeVersion) {
            getSupportLoaderManager().restartLoader(LOADER_CHECK_APPOINTMENT_CHANGES, null, this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        performNavigationDrawerItemSelected(position);
    }

    /**
     * Maps a drawer id to a fragment; logout and login instead open a dialog or an activity and
     * leave the back stack alone. When a fragment is made, the whole back stack is cleared and the
     * fragment becomes its single entry, so the count is 1 and the next back press finishes the
     * app.
     */
    private void performNavigationDrawerItemSelected(int position) {
        HomeFragment homeFragment = null;

        // delete INTENT_EXTRA_NAVIGATION extra so it's not always triggered when onResume is called
        // if the extra is not deleted, we can't move to a different tab, or restart the task
        if (getIntent() != null)
            getIntent().removeExtra(INTENT_EXTRA_NAVIGATION);
        switch (position) {
            case NAVIGATION_WELCOME:
                homeFragment = DashboardFragment.newInstance();
                break;
            case NAVIGATION_SETTINGS:
                homeFragment = SettingsFragment.newInstance();
                break;
            case NAVIGATION_LOGOUT:
                logout();
                break;
            case NAVIGATION_LOGIN:
                showLoginActivity();
                break;
            case NAVIGATION_NEWS:
                homeFragment = NewsListFragment.newInstance();
                break;
            case NAVIGATION_MUSIC:
                homeFragment = MusicListFragment2.newInstance();
                break;
            case NAVIGATION_EMERGENCY_BRIEFCASE_SETUP:
                homeFragment = EmergencyBriefcaseSetupStartFragment.newInstance();
                break;
            case NAVIGATION_EMERGENCY_BRIEFCASE:
                // The packed briefcase is shown only when SettingUtils reports it packed;
                // otherwise the same drawer id leads into the setup flow.
                if (SettingUtils.isEmergencyBriefcasePacked(this)) {
                    homeFragment = EmergencyBriefcaseFragment.newInstance();
                } else {
                    homeFragment = EmergencyBriefcaseSetupStartFragment.newInstance();
                }
                break;
            case NAVIGATION_EMERGENCY_BRIEFCASE_RELAPSE:
                homeFragment = EmergencyBriefcaseFragment.newRelapseInstance();
                break;
            case NAVIGATION_GOALS_AND_TODOS:
                // Show the Flitz setup unless the todos were migrated or the Flitz questionnaire was finished
                if (!SettingUtils.hasMigratedTodos(this) && !SettingUtils.hasFinishedFlitzQuestionnaireFully(this)) {
                    homeFragment = FlitzSetupStartFragment.newInstance();
                } else {
                    // Basically the normal startup
                    homeFragment = TodoListFragment.newInstance();
                }
                break;
            case NAVIGATION_CALENDAR:
                homeFragment = TherapyCalendarFragment.newInstance(-1);
                break;
            case NAVIGATION_MOOD:
                homeFragment = MoodListFragment.newInstance();
                break;
            case NAVIGATION_FIND_HELP:
                homeFragment = FindHelpFragment.newInstance();
                break;
            case NAVIGATION_WEEKLY_REPORTS:
                homeFragment = ReportListFragment.newInstance();
                break;
            case NAVIGATION_GAME:
                homeFragment = GameWelcomeFragment.newInstance();
                break;
            case NAVIGATION_SALUS_ABC:
                homeFragment = ClinicAbcCategoriesListFragment.newInstance();
                break;
            case NAVIGATION_WEEKLY_SCHEDULE:
                homeFragment = WeeklyScheduleCalendarFragment.newInstance(-1);
                break;
            case NAVIGATION_FREETIME:
                homeFragment = FreetimeCategoriesListFragment.newInstance();
                break;
            case NAVIGATION_PHONE_CONTACTS:
                homeFragment = PhoneContactsFragment.newInstance();
                break;
            default: break;
        }

        if(homeFragment != null){
            // If drawer is used to change the fragment, close all help banners
            HelpHandler.getInstance().closeHelpBanner(this);

            // save last fragment id
            lastNavigationItemPosition = position;
            // Keeps the dialog queue's view of the current screen in step; onBackPressed sets it
            // back to 0 when a pushed fragment is left.
            mDialogQueue.setNavDrawerPosition(position);
            try {
                // popBackStackImmediate runs each pop at once, so the count drops and the loop
                // ends at 0; the asynchronous popBackStack only queues pops, so the count would
                // never drop inside this loop.
                FragmentManager fragmentManager = getSupportFragmentManager();
                while (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.container, homeFragment);
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
            } catch (IllegalStateException ex) {
                Log.e(LOG_TAG, "Oops I am destroyed already!");
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while a view holds focus hides the soft keyboard first; the event is still
        // passed on unchanged, so the touch itself is never consumed here.
        if (getCurrentFocus() != null) {
            UiUtils.hideKeyboard(HomeActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showLoginActivity() {
        // The login-request extra is set for the account activity to read; its result comes back
        // in onActivityResult under ACTIVITY_RESULT_CODE_LOGIN.
        Intent i = new Intent(getBaseContext(), AccountActivityInAppNoHistoryHack.class);
        i.putExtra(INTENT_EXTRA_LOGIN_REQUEST, true);
        startActivityForResult(i, ACTIVITY_RESULT_CODE_LOGIN);
    }

    @Override
    public void onBackPressed() {

        // ignore back presses while the activity is being recreated for a configuration change
        if (isChangingConfigurations()) {
            return;
        }

        // Order matters: an open drawer swallows the press before any fragment sees it, and only
        // then does the back-stack count decide between popping and finishing.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            // close NavigationDrawerFragment
            mNavigationDrawerFragment.closeDrawerIfOpen();
            return;
        }

        // get current backStackEntryCount
        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // if backStackEntryCount is bigger than one, a user has opened a fragment separately
        // otherwise the last entry is shown and the app is closed
        if (backStackEntryCount > 1) {
            // get the current fragment, that is going to be removed from the stack
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);

            // login, settings sub pages and info terminal entries are handled in the else branch
            if (!(current instanceof EnterPinFragment)
                    && !(current instanceof ChangePasswordFragment)
                    && !(current instanceof EntriesFragment)
                    && !(current instanceof WebViewFragment)
                    && !(current instanceof LibrariesFragment)
                    && !(current instanceof AutoBackupHelpFragment)) {


                // if any fragment extends the HomeFragment we have the option to call
                // onBackPressed on it, get its result and decide whether we move on with
                // back press or not
                if (current instanceof HomeFragment) {
                    // Back-blocking changes are checked before the fragment's own onBackPressed,
                    // so a fragment with changes shows the confirm dialog and its own handler is
                    // not called for that press.
                    HomeFragment homeFragment = (HomeFragment) current;

                    // ask the fragment if the fragment has had some changes to it. If it has,
                    // a dialog is opened, giving the user the possibility to return to the view
                    if (homeFragment.hadBackBlockingChanges()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle(R.string.fragment_back_block_title)
                                .setMessage(homeFragment.getBackBlockingMessage())
                                .setNegativeButton(R.string.fragment_back_block_cancel, null)
                                .setPositiveButton(R.string.fragment_back_block_close,
                                        (dialog, which) -> {
                                            // Confirming pops through the activity's own back
                                            // handling without asking the fragment again;
                                            // cancelling keeps the fragment on screen.
                                            super.onBackPressed();
                                        });

                        builder.show();

                        return;
                    }

                    // delegate the back press to the fragment.
                    if (((HomeFragment) current).onBackPressed())
                        return;
                }

            } else {
                // drawer usually still locked. Has to be unlocked.
                setDrawerState(true);
                // The excluded pages reach this branch, where the drawer is unlocked and the title
                // set back to the app name before they are popped.
                restoreActionBar();
            }
            // reset drawer position, if user leaves fragment
            mDialogQueue.setNavDrawerPosition(0);
            // Example: the dashboard root plus one pushed detail gives a count of 2; this pop
            // leaves 1, and the next press reaches the finish branch.
            super.onBackPressed();
        } else {
            // A count of 1 is the single entry left by onCreate or by drawer navigation; popping
            // it would leave the container empty, so the activity finishes instead.
            onBackPressedUsed = true;
            // close the app
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The appointment badge is recounted on every start; the downgrade check then either
        // queues its dialog or starts the update check, and never both on the same start.
        checkTherapyAppointmentChangesStatus();
        //also check if we are downgraded to free version
        checkJustDowngradedToFreeVersion();
    }

    private void checkAppUpdate(){
        // Matches the sync result broadcast by action and category; CheckVersionBroadcastReceiver
        // then acts only on a status of 0 with the version-changed flag set.
        final IntentFilter it = new IntentFilter("SYNC_ACTION");
        it.addCategory("de.elmero.meinsalus.unauthed.provider");

        // The receiver is registered before the worker is queued, so an early result is not
        // missed. It is unregistered first, so each start leaves one registration, and again in
        // showVersionUpdateDialog and onDestroy.
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mCheckVersionBroadcastReceiver);
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(mCheckVersionBroadcastReceiver, it);
        VersionCheckSyncWorker.enqueueOnce(this);

    }


    private void checkJustDowngradedToFreeVersion(){
        // The flag works once: it is cleared before the dialog is queued, so a later start repeats
        // neither the event tracking, the broadcast nor the dialog.
        if (SettingUtils.isShowDowngradeToFreeVersionDialog(getBaseContext())) {
            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.THERAPY_END_LOGOUT);
            AbstinenceHandler.get().resetAchievementInterval();

            // Sends the mode currently held in mFreeVersion through the switch broadcast; when it
            // is true, AppModeSwitchReceiver takes the free path of cancelling sync, unsubscribing
            // and wiping.
            final Intent i = new Intent(INTENT_FILTER_APP_VERSION_SWITCH);
            i.putExtra(INTENT_EXTRA_APP_MODE_IS_FREE_VERSION, mFreeVersion);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(i);

            SettingUtils.setShowDowngradeToFreeVersionDialog(getBaseContext(), false);
            MeinSalusAlertDialogFragmentForActivity dialog = (MeinSalusAlertDialogFragmentForActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_DOWNGRADED_TO_FREE_VERSION);
            if (dialog == null) {
                dialog = MeinSalusAlertDialogFragmentForActivity.newInstance(DIALOG_DOWNGRADE_OK,
                        R.string.dialog_title_free_version,
                        R.string.dialog_message_free_version,
                        -1,
                        R.string.btn_ok);
            }
            // Queued instead of shown directly; confirming it leads to onConfirmClicked with
            // DIALOG_DOWNGRADE_OK, which runs the update check that this branch skipped.
            mDialogQueue.showDialog(dialog, FRAGMENT_DOWNGRADED_TO_FREE_VERSION);
        } else {
            //Only check for updates if we have not downgraded from premium
            checkAppUpdate();
        }
    }

    private void logout() {
        // Shown directly rather than through the queue; confirming it calls onConfirmClicked with
        // DIALOG_UNSUBSCRIBE_CHECK, which starts the actual logout.
        MeinSalusAlertDialogFragmentForActivity logoutDialog = (MeinSalusAlertDialogFragmentForActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LOGOUT_ALERT_TAG);
        if (logoutDialog == null) {
            logoutDialog = MeinSalusAlertDialogFragmentForActivity.newInstance(DIALOG_UNSUBSCRIBE_CHECK,
                    R.string.logout_dialog_title,
                    R.string.logout_dialog_message,
                    R.string.action_logout_confirm,
                    R.string.action_logout_cancel);
        }
        logoutDialog.show(getSupportFragmentManager(), FRAGMENT_LOGOUT_ALERT_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Navigation extras are followed on every resume; because
        // performNavigationDrawerItemSelected removes the extra, each navigation intent acts only
        // once.
        checkNavigation();
        AbstinenceHandler.get().triggerDayUpdateIfNeeded();
    }

    private void checkNavigation() {
        if (getIntent().hasExtra(INTENT_EXTRA_NAVIGATION)) {
            int navigationId = getIntent().getIntExtra(INTENT_EXTRA_NAVIGATION, -1);
            // Only ids of 0 and above navigate; a missing or non-int value reads as -1 and is
            // ignored.
            if (navigationId > -1){
                onNavigationDrawerItemSelected(navigationId);
            }
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra(INTENT_EXTRA_VIEW_TODO_ID)) {
            // open the todo given by the intent, e.g. when started from a notification
            onChangeHomeFragment(TodoDetailFragment.newInstance(Integer.valueOf(getIntent().getIntExtra(INTENT_EXTRA_VIEW_TODO_ID, 0))), false);
            getIntent().removeExtra(INTENT_EXTRA_VIEW_TODO_ID);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = mNavigationDrawerFragment.isDrawerOpen();
        // Example: with the drawer open every item is hidden, with it closed every item is shown;
        // the loop covers the whole menu by index, so items added by fragments are toggled too.
        hideMenuItems(menu, !drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    private void hideMenuItems(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(visible);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login broadcasts the account mode, which makes AppModeSwitchReceiver
        // schedule the account workers and force a sync; any other result only shows a toast.
        if (requestCode == ACTIVITY_RESULT_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                final Intent i = new Intent(INTENT_FILTER_APP_VERSION_SWITCH);
                i.putExtra(INTENT_EXTRA_APP_MODE_IS_FREE_VERSION, false);
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(i);
                Toast.makeText(getBaseContext(), getString(R.string.success_login_toast), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.not_loged_in_toast), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void restoreActionBar() {
        // Always resets the title to the app name, so the title read into mTitle during onCreate
        // is replaced right after it; a missing action bar is skipped.
        mTitle = getString(R.string.app_name);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    public void popFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction();
        // The pop is only queued and runs with the fragment manager's pending operations, so the
        // container still shows the old fragment when this returns.
        fragmentManager.popBackStack();
    }

    @Override
    public void onChangeHomeFragment(Fragment homeFragment, boolean addToHistory, SharedElementPair... sharedElementPairs) {
        FragmentTransaction fragmentTransaction = prepareFragmentTransaction(homeFragment, addToHistory, sharedElementPairs);
        fragmentTransaction.commit();
    }

    @Override
    public void onReplaceCurrentHomeFragment(Fragment homeFragment, boolean addToHistory, SharedElementPair... sharedElementPairs) {
        // popBackStack and commit are both queued and run in that order, so the current entry is
        // removed before the new fragment is placed. Example: with addToHistory true a count of 2
        // stays 2.
        FragmentTransaction fragmentTransaction = prepareFragmentTransaction(homeFragment, addToHistory, sharedElementPairs);
        //remove current fragment
        getSupportFragmentManager().popBackStack();
        fragmentTransaction.commit();
    }

    /**
     * Builds but never commits the transaction, so each caller can queue its own steps, such as
     * the pop in onReplaceCurrentHomeFragment, before committing.
     */
    private FragmentTransaction prepareFragmentTransaction(Fragment homeFragment, boolean addToHistory, SharedElementPair... sharedElementPairs) {

        // If the fragment is changed, close all help banners
        HelpHandler.getInstance().closeHelpBanner(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, homeFragment);
        if (addToHistory) {
            fragmentTransaction.addToBackStack(null);
        }
        // Shared elements are added only on API 21 and up and when at least one pair is given; the
        // same move transition then serves entering and returning. A null or empty array gives a
        // plain replace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedElementPairs != null && sharedElementPairs.length > 0) {
            for (SharedElementPair sharedElementPair : sharedElementPairs) {
                fragmentTransaction.addSharedElement(sharedElementPair.getView(), sharedElementPair.getSharedElementName());
            }

            Transition moveTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.move);
            homeFragment.setSharedElementEnterTransition(moveTransition);
            homeFragment.setSharedElementReturnTransition(moveTransition);
        }

        return fragmentTransaction;
    }

    /**
     * A null event is ignored; a milestone opens the screen for its milestone type, an achievement
     * the screen for its achievement type, and any other event type does nothing.
     */
    public void onAbstinenceEvent(AbstinenceEvent abstinenceEvent) {
        if (abstinenceEvent != null) {
            if (abstinenceEvent.getEventType().equals(AbstinenceEvent.EventType.Milestone)) {
                // show milestones
                startMilestoneActivity(abstinenceEvent.getMilestone());
            } else if (abstinenceEvent.getEventType().equals(AbstinenceEvent.EventType.Achievement)) {
                // show achievements
                startAchievementActivity(abstinenceEvent.getAchievement());
            }
        }
    }

    /**
     * Example: 3 sober days against 5 relapse days (3 ≤ 5) give the in-danger texts; 10 sober
     * against 1 relapse give the single-relapse texts. A tie also counts as in danger.
     */
    public void onAbstinenceWarning(boolean doHintToBriefcase) {
        int title;
        int message;
        if (AbstinenceHandler.get().getAbstinenceInfo().totalSoberDays <= AbstinenceHandler.get().getAbstinenceInfo().totalRelapseDays) {
            title = R.string.title_sobrietey_in_danger;
            message = R.string.desc_sobrietey_in_danger;
        } else {
            title = R.string.title_sobriety_single_relapse;
            message = R.string.desc_sobriety_single_relapse;
        }

        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok,
                        (dialog, which) -> {
                            // Without the briefcase hint OK only closes the dialog; with it, a
                            // packed briefcase opens its relapse view and an unpacked one opens
                            // the setup.
                            if(!doHintToBriefcase)
                                return;
                            if (SettingUtils.isEmergencyBriefcasePacked(HomeActivity.this)) {
                                // show briefcase with relapse fragment
                                onNavigationDrawerItemSelected(NAVIGATION_EMERGENCY_BRIEFCASE_RELAPSE);
                            } else {
                                // setup briefcase
                                onNavigationDrawerItemSelected(NAVIGATION_EMERGENCY_BRIEFCASE_SETUP);
                            }
                        }).show();
    }

    public void startMilestoneActivity(MilestoneObject milestoneObject) {
        Intent milestoneIntent = null;

        // Types 0 to 3 each pick an activity; any other type leaves the intent null and nothing
        // starts. The object itself travels to the chosen screen as the INTENT_EXTRA_INFO_OBJECT
        // extra.
        switch (milestoneObject.getType()) {
            case 0: // fireworks
                milestoneIntent = new Intent(this, FireworkActivity.class);
                break;
            case 1: // clapping hands
                milestoneIntent = new Intent(this, ClappingHandsActivity.class);
                break;
            case 2: // cup
                milestoneIntent = new Intent(this, PokalActivity.class);
                break;
            case 3: // certificate
                milestoneIntent = new Intent(this, CertificateActivity.class);
                break;
        }

        if (milestoneIntent != null) {
            milestoneIntent.putExtra("INTENT_EXTRA_INFO_OBJECT", milestoneObject);
            startActivity(milestoneIntent);
        }
    }

    private void startAchievementActivity(AchievementObject achievementObject) {
        Intent achievementIntent = null;

        // Only types 0 and 1 are mapped here; any other type starts nothing.
        switch (achievementObject.getType()) {
            case 0: // text card
                achievementIntent = new Intent(this, TextCardActivity.class);
                break;
            case 1: // rose
                achievementIntent = new Intent(this, RoseActivity.class);
                break;
        }

        if (achievementIntent != null) {
            achievementIntent.putExtra("INTENT_EXTRA_INFO_OBJECT", achievementObject);
            startActivity(achievementIntent);
        }
    }

    @Override
    public void setDrawerState(boolean isEnabled) {
        // Delegates to the drawer fragment; the excluded back-press pages rely on this being
        // called with true when they are left.
        mNavigationDrawerFragment.setDrawerState(isEnabled);
    }

    private class AppModeSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as true, the free mode; the drawer menu is rebuilt at once,
            // and app shortcuts only on API 25 and up, where they exist.
            mFreeVersion = intent.getBooleanExtra(INTENT_EXTRA_APP_MODE_IS_FREE_VERSION, true);
            mNavigationDrawerFragment.updateMenu(mFreeVersion);

            // update the app shortcuts for the current app mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutCreator.assignShortcuts(HomeActivity.this, mFreeVersion);
            }

            // remove old observer from new weekly reports count, and bind new one to fit the current state
            buildNewWeeklyReportsCountListener();

            // Account mode: reload the appointment badge, schedule the periodic account workers
            // and force requestSync past its new-version check.
            if (!mFreeVersion) {
                checkTherapyAppointmentChangesStatus();
                // startup sync workers
                activateAndConfigureSync();
                // the config should happen when logged in
                requestSync(true);
            } else {
                // stop the authed syncs, unsubscribe silently and wipe the account data
                deactivateSync();
                // The unsubscribe loader runs the query, and its onLoadFinished hides the logout
                // progress dialog; the wipe service gets the user-initiated flag, which is false
                // when the broadcast came from the downgrade check or from login.
                getSupportLoaderManager().restartLoader(LOADER_UNSUBSCRIBE_SILENT, null, HomeActivity.this);
                Intent wipeIntent = new Intent(HomeActivity.this, WipeDataIntentService.class);
                wipeIntent.setAction("INTENT_ACTION_WIPE_MEIN_SALUS_DATA_ONLY");
                wipeIntent.putExtra("INTENT_ACTION_USER_INITIATED",
                        intent.getBooleanExtra(INTENT_EXTRA_APP_MODE_IS_FREE_VERSION_USER_INITIATED, false));
                startService(wipeIntent);
            }
            //show dashboard
            onNavigationDrawerItemSelected(NAVIGATION_WELCOME);
        }
    }

    /**
     * Timestamps are in seconds. Example: the stored value defaults to 0, so on the first run the
     * difference is the whole epoch time, far above 2,592,000 (30 days), and the cache is cleared
     * and now stored; a run 10 days later sees 864,000 and does nothing.
     */
    private void checkCacheTimestamp(){
        // getPreferences returns a file kept for this activity alone, so no other screen reads or
        // resets this timestamp.
        final SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);

        final long thirtyDays = (60 * 60 * 24 * 30);
        final long now = System.currentTimeMillis()/1000;
        final long dif = now - sharedPreferences.getLong(getString(R.string.cache_timestamp), 0);
        if (dif >= thirtyDays){
            final MySalusApplication application = (MySalusApplication) getApplication();
            application.clearImageCache();
            sharedPreferences.edit().putLong(getString(R.string.cache_timestamp), now).apply();
        }
    }

    @Override
    public void onChangedPassword(Bundle bundle) {
        // Both the password change and the PIN entry finish by going back; as excluded pages they
        // pass through the branch of onBackPressed that unlocks the drawer and resets the title.
        onBackPressed();
    }

    @Override
    public void onPinEntered(Bundle bundle) {
        onBackPressed();
    }

    @Override
    public void onConfirmClicked(int requestCode, DialogInterface dialog, Bundle contextData) {
        // Logout: the progress dialog is shown first, FirebaseHandler is switched to the free
        // flags, then the switch broadcast carries free mode and the user-initiated flag;
        // AppModeSwitchReceiver does the cancelling, unsubscribing and wiping.
        if (requestCode == DIALOG_UNSUBSCRIBE_CHECK) {
            showLogoutProgress();

            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.LOGOUT);
            FirebaseHandler.get().setIsFreeVersion(true);
            FirebaseHandler.get().setIsPlanPatient(false);

            final Intent i = new Intent(INTENT_FILTER_APP_VERSION_SWITCH);
            i.putExtra(INTENT_EXTRA_APP_MODE_IS_FREE_VERSION, true);
            i.putExtra(INTENT_EXTRA_APP_MODE_IS_FREE_VERSION_USER_INITIATED, true);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(i);

        } else if (requestCode == DIALOG_REPORTS_HINT) {
            // Open report fragment
            onNavigationDrawerItemSelected(NAVIGATION_WEEKLY_REPORTS);
            mNavigationDrawerFragment.closeDrawerIfOpen();
        } else if (requestCode == DIALOG_DOWNGRADE_OK) {
            // The update check that checkJustDowngradedToFreeVersion skipped runs only once this
            // dialog is confirmed.
            checkAppUpdate();
        } else if (requestCode == DIALOG_APP_UPDATE_AVAILABLE) {
            final Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData( Uri.parse("market://details?id=de.elmero.meinsalus") );
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // store URI; a long toast is shown instead of crashing.
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Kann App Markt nicht öffnen. Bitte nutze den Markt aus dem du die App geladen hast um sie zu aktualisieren.", Toast.LENGTH_LONG).show();
            }
        }
        // Called for every dialog id, the logout check included, so the queue learns that its
        // dialog has closed.
        mDialogQueue.onDialogClose();
    }

    @Override
    public void onCancelClicked(int requestCode, DialogInterface dialog, Bundle calletBundle) {
        dialog.cancel();
        // Only update dialogs carrying a version code of 0 or more are remembered;
        // showVersionUpdateDialog then skips its dialog while SettingUtils reports it dismissed
        // for the day.
        if (requestCode == DIALOG_APP_UPDATE_AVAILABLE && calletBundle != null && calletBundle.getInt("current-version-code", -1) > -1){
            SettingUtils.setDialogDismissedCheckVersionToday(getBaseContext());
        }

        mDialogQueue.onDialogClose();
    }

    @Override
    public void onNeutralClicked(int requestCode, DialogInterface dialog, Bundle calletBundle) {
    }

    @Override
    public void onUserRequestedVerificationToRemovePIN() {
    }

    @Override
    public void onWelcomeScreenDone() {
    }

    @Override
    public void onForgotPasswordTapped(Clinic clinic) {
    }

    @Override
    public void onLoginResponseSuccess(boolean needsPwUpdate, Bundle userAuthBundle, Bundle existingSettings) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> cursorLoader = null;
        // Returns null for any other id. The cursor of the unsubscribe query is never read; only
        // its completion matters in onLoadFinished.
        if (id == LOADER_UNSUBSCRIBE_SILENT) {
            final Uri uri = Uri.parse("content://de.elmero.meinsalus.login.provider/user/unsubscribe_push");
            cursorLoader = new CursorLoader(getBaseContext(), uri, null, null, null, null);
        } else if (id == LOADER_CHECK_APPOINTMENT_CHANGES) {
            final Uri uri = TherapyCalendarContentProvider.THERAPY_CHANGES_CONTENT_URI;
            final String[] projection = new String[]{"_id"};
            // Selects change rows whose read_state and deleted are both 0 and projects only _id,
            // since onLoadFinished needs nothing but the row count.
            final String[] selectionArgs = new String[]{"0", "0"};
            final String selection = "read_state = ? AND deleted = ? ";

            cursorLoader = new CursorLoader(getBaseContext(), uri, projection, selection, selectionArgs, null);
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // The row count becomes the calendar badge and is passed to the visible fragment when it
        // is a HomeFragment; a null cursor changes nothing. Example: 2 matching rows set the badge
        // to 2.
        if (loader.getId() == LOADER_CHECK_APPOINTMENT_CHANGES) {
            // Update the navigation item badge
            if (cursor != null) {
                Log.i("appoint", "Home: " + loader.toString());
                final int count = cursor.getCount();
                updateNavigationBadge(NAVIGATION_CALENDAR, count);

                // notify the current fragment about the changed count
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
                if (current instanceof HomeFragment) {
                    final HomeFragment delayedFragment = (HomeFragment) current;
                    delayedFragment.onBadgeCountChanged(count);
                }
            }
        } else if (loader.getId() == LOADER_UNSUBSCRIBE_SILENT) {
            // Completion of the unsubscribe query ends the logout: the progress dialog is
            // dismissed and the dialog queue told that it closed.
            hideLogoutProgress();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void updateNavigationBadge(final int position, final int count) {
        // The drawer fragment owns the badges; positions are the NAVIGATION_ ids, as used for the
        // calendar and weekly report badges.
        mNavigationDrawerFragment.updateNavigationBadge(position, count);
    }

    private class CheckVersionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a status of 0 with a non-null extras bundle and the version-changed flag set
            // leads to the dialog; a missing status reads as -1 and is ignored.
            if (intent != null) {
                int resultCode = intent.getIntExtra("SYNC_STATUS", -1);
                Bundle outExtra = intent.getExtras();
                if (resultCode == 0 && outExtra != null) {
                    if (outExtra.getBoolean("BUNDLE_EXTRA_VERSION_CHANGED", false)) {
                        showVersionUpdateDialog(outExtra);
                    }
                }
            }
        }
    }

    private void showVersionUpdateDialog(Bundle extra) {
        try {
            // Unregistering first means one version result leads to at most one dialog per
            // registration; checkAppUpdate registers again on the next start.
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mCheckVersionBroadcastReceiver);
        } catch (Exception e){}

        final int currentAppCode = SettingUtils.getAppVersionCode();
        // A missing new code falls back to the installed one and fails the greater-than test.
        // Example: installed 40 and reported 42, not dismissed today, show the dialog; reported 40
        // shows none.
        int newAppCode =  extra.getInt("current-version-code", currentAppCode);

        if (newAppCode > currentAppCode && !SettingUtils.isDialogDismissedCheckVersionToday(getBaseContext())) {
            final boolean critical = extra.getBoolean("critical", false);
            MeinSalusAlertDialogFragmentForActivity dialog = (MeinSalusAlertDialogFragmentForActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_APP_UPDATE_AVAILABLE);
            if (dialog == null) {

                // Each change is appended on its own line starting with a dash; without a changes
                // array the message is the plain text. The whole bundle goes to the dialog so
                // onCancelClicked can read the version code.
                final StringBuilder messageBuilder = new StringBuilder(getString(R.string.dialog_message_new_version));
                final String[] changes = extra.getStringArray("changes");
                if (changes != null){
                    for (String change : changes) {
                        messageBuilder.append("\n").append("- ").append(change);
                    }
                }

                // A critical update gets its own title and a warning icon; both variants offer the
                // same update and later buttons under the same dialog id.
                if (critical) {
                    dialog = MeinSalusAlertDialogFragmentForActivity.newInstance(DIALOG_APP_UPDATE_AVAILABLE,
                            R.string.dialog_title_new_version_critical,
                            messageBuilder.toString(),
                            R.string.btn_update,
                            R.string.btn_later,
                            R.drawable.ic_warn,
                            extra);
                } else {
                    dialog = MeinSalusAlertDialogFragmentForActivity.newInstance(DIALOG_APP_UPDATE_AVAILABLE,
                            R.string.dialog_title_new_version,
                            messageBuilder.toString(),
                            R.string.btn_update,
                            R.string.btn_later,
                            extra);
                }
            }
            mDialogQueue.showDialog(dialog, FRAGMENT_APP_UPDATE_AVAILABLE);
        }
    }

    private void showNewOrUnfinishedReportsDialog() {
        // check whether the user wants to see an alert and have weekly-report enabled
        final boolean showAlertToday = SettingUtils.isShowUserAlertAboutNewOrUnfinishedReportsToday(getBaseContext());
        final boolean reports = SettingUtils.isReportsNotifications(getBaseContext());
        if (showAlertToday && reports) {
            MeinSalusAlertDialogFragmentForActivity dialog = (MeinSalusAlertDialogFragmentForActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_REPORTS_ALERT_TAG);
            if (dialog == null) {
                // Create a new alert
                dialog = MeinSalusAlertDialogFragmentForActivity.newInstance(DIALOG_REPORTS_HINT,
                        R.string.title_alert_reports,
                        R.string.description_alert_reports,
                        R.string.btn_go_to_reports,
                        R.string.btn_ok);
            }
            mDialogQueue.showDialog(dialog, FRAGMENT_REPORTS_ALERT_TAG);
        }
    }

    private void showLogoutProgress() {
        // Reuses a progress dialog restored by tag; the field keeps it so hideLogoutProgress can
        // dismiss the same instance.
        mMeinSalusProgressDialogFragmentForActivity = (MeinSalusProgressDialogFragmentForActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LOGOUT_PROGRESS_TAG);
        if (mMeinSalusProgressDialogFragmentForActivity == null) {
            mMeinSalusProgressDialogFragmentForActivity = MeinSalusProgressDialogFragmentForActivity.newInstance(R.string.logout_progress_title);
        }

        mMeinSalusProgressDialogFragmentForActivity.show(getSupportFragmentManager(), FRAGMENT_LOGOUT_PROGRESS_TAG);
    }

    private void hideLogoutProgress() {
        if (mMeinSalusProgressDialogFragmentForActivity != null) {
            // dismissAllowingStateLoss does not throw when the activity's state is already saved,
            // unlike dismiss; a null field skips the dismiss but still notifies the queue.
            mMeinSalusProgressDialogFragmentForActivity.dismissAllowingStateLoss();
        }
        mDialogQueue.onDialogClose();
    }

    /**
     * Account workers are scheduled periodically here and nowhere else in this class;
     * deactivateSync cancels the same seven workers, and nothing is scheduled without a stored
     * account.
     */
    private void activateAndConfigureSync() {
        // must have an account, otherwise don't bother
        if (AuthUtils.getAccount(getBaseContext()) == null)
            return;

        // schedule all account authed sync workers periodically
        NewsSyncWorker.enqueuePeriodically(this);
        TherapistsSyncWorker.enqueuePeriodically(this);
        InfoTerminalSyncWorker.enqueuePeriodically(this);
        TherapyCalendarSyncWorker.enqueuePeriodically(this);
        FlitzSyncWorker.enqueuePeriodically(this);
        TicketSyncWorker.enqueuePeriodically(this);
        KtlReportSyncWorker.enqueuePeriodically(this);
    }

    private void requestSync(boolean force) {

        // Without force, workers are queued only on the first start after an app update; the
        // forced call comes from the switch to the account mode.
        if (!force && !SettingUtils.isNewAppVersion(getBaseContext()))
            return;

        // non authed syncs
        MusicListSyncWorker.enqueueOnce(this);
        MusicListSyncWorker.enqueuePeriodically(this);
        EmergencyMessagesSyncWorker.enqueueOnce(this);
        EmergencyMessagesSyncWorker.enqueuePeriodically(this);

        // initially load quotes to avoid missing quotes in free-version mode
        QuotesSyncWorker.enqueuePeriodically(this);
        QuotesSyncWorker.enqueueOnce(this);

        // all account authed sync workers
        if (!mFreeVersion) {
            // must have an account, otherwise don't bother
            if (AuthUtils.getAccount(getBaseContext()) == null)
                return;

            // Account workers get one immediate run here; their periodic schedule comes from
            // activateAndConfigureSync, and both need a stored account.
            TherapyCalendarSyncWorker.enqueueOnce(this);
            TherapistsSyncWorker.enqueueOnce(this);
            NewsSyncWorker.enqueueOnce(this);
            InfoTerminalSyncWorker.enqueueOnce(this);
            KtlReportSyncWorker.enqueueOnce(this);
            TicketSyncWorker.enqueueOnce(this);
            KtlReportSyncWorker.enqueueOnce(this);
        }
    }

    /**
     * Cancels content syncs for the stored account, when there is one, and the periodic account
     * workers; the music, emergency message and quote workers keep running in free mode.
     */
    private void deactivateSync() {
        // all account authed syncs
        final Account account = AuthUtils.getAccount(getBaseContext());
        if (account != null) {
            ContentResolver.cancelSync(account, null);
        }
        NewsSyncWorker.cancel(this);
        TherapistsSyncWorker.cancel(this);
        InfoTerminalSyncWorker.cancel(this);
        TherapyCalendarSyncWorker.cancel(this);
        FlitzSyncWorker.cancel(this);
        TicketSyncWorker.cancel(this);
        KtlReportSyncWorker.cancel(this);
    }
}
