/*
 * Runs the login, password change and forgotten-password flows against the local backend, then
 * checks what it received and what AuthUtils and SettingUtils stored. setUp starts the backend and
 * creates a free-mode account with PIN 1234; most tests reach the login screen through
 * openLoginOfFriedrichsdorf, from the home screen's sidebar and the clinic list. login,
 * changePassword and submit fill fields, tap and wait through await, which idles the paused main
 * looper in 10 ms steps for at most ten seconds. Two tests run on the home screen: login from the
 * account settings then logout, and an account removed while the app is stopped.
 */
package de.elmero.meinsalus.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.elmero.meinsalus.AppTestRunner;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.login.auth.MySalusAuthenticator;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.home.HomeTestSupport;

/**
 * Login, change and forgotten password, each started the way a free-mode user with a PIN starts them: the sidebar's
 * "Login" entry opens the account screens, the user picks the clinic, the backend stand-in answers.
 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    /**
     * The token type passed to getAuthToken, not a token itself.
     */
    private static final String TOKEN = AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS;

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(BackendServer.PORT);
        SettingUtils.setFirstAppStart(app, false);
        AuthUtils.createFreeModeAccount(app);
        AuthUtils.setPin(app, "1234");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loginTurnsTheAppIntoTheFullVersion() {
        AccountActivity activity = openLoginOfFriedrichsdorf();
        login(activity, "mueller", "Sonne123");

        // The first body sent to the login path holds the typed user and the chosen clinic's id.
        String body = backend.received("/login/v3").get(0);
        assertTrue(body.contains("\"user-id\":\"mueller\"") && body.contains("\"clinic-id\":\"salus-friedrichsdorf\""));
        assertEquals("mueller", AuthUtils.getAccountUserName(app));
        assertEquals("salus-friedrichsdorf", AuthUtils.getClinicId(app));
        assertFalse(AuthUtils.getAuthToken(app, TOKEN).isEmpty());
        assertFalse(SettingUtils.isFreeVersion(app));
        // The activity finishes with RESULT_OK, the result its starter sees.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPasswordAndEndedTherapyLeaveTheFreeVersion() {
        AccountActivity activity = openLoginOfFriedrichsdorf();
        login(activity, "mueller", "Mond123");
        // A refused password keeps the screen open with the error and leaves the free-mode
        // account, with an empty token, unchanged.
        assertEquals(app.getString(R.string.error_login_authentication_failed), text(activity, R.id.tv_info));
        assertEquals(AuthUtils.USERNAME_APP_FREE_MODE, AuthUtils.getAccountUserName(app));
        assertEquals("", AuthUtils.getAuthToken(app, TOKEN));

        // A second login with another user on the same screen.
        login(activity, "weber", "Abschied1");
        // the running home screen, switched to the free version, may show its own dialogs beside this one
        AlertDialog dialog = null;
        // Any shown dialog may be the one wanted, so each is matched by its message text; the last
        // match is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            if (message != null && app.getString(R.string.error_login_therapy_end_reached).equals(message.getText().toString())) {
                dialog = (AlertDialog) shown;
            }
        }
        assertNotNull(dialog);
        // Confirming the dialog finishes the screen with RESULT_CANCELED and keeps the free
        // version.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(AuthUtils.USERNAME_APP_FREE_MODE, AuthUtils.getAccountUserName(app));
        assertTrue(SettingUtils.isFreeVersion(app));
    }

    @Test
    public void mustChangePasswordRefusesOneAgainstThePolicyThenStoresTheNewToken() {
        AccountActivity activity = openLoginOfFriedrichsdorf();
        // This user must change the password: the change screen opens with the old password filled
        // in.
        login(activity, "schmidt", "Start123");
        assertTrue(shown(activity) instanceof ChangePasswordFragment);
        assertEquals("Start123", text(activity, R.id.et_password_old));
        // Kept to show that a refused change leaves the token alone and an accepted one replaces
        // it.
        String loginToken = AuthUtils.getAuthToken(app, TOKEN);

        // Five characters, shorter than the eight the backend requires, so it answers 400.
        changePassword(activity, "kurz1");
        assertEquals(app.getString(R.string.error_login_change_password_password_policy_error),
                text(activity, R.id.tv_info));
        assertEquals(loginToken, AuthUtils.getAuthToken(app, TOKEN));

        // a new password with "+" and "&" reaches the clinic as typed
        changePassword(activity, "Mond+&4567");
        // Index 1 is the second request, since the refused one came first.
        List<String> bodies = backend.received("/change-password/v2");
        assertTrue(bodies.get(1).contains("\"oldPassword\":\"Start123\"") && bodies.get(1).contains("\"newPassword\":\"Mond+&4567\""));
        assertNotEquals(loginToken, AuthUtils.getAuthToken(app, TOKEN));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordAsksTheClinicForANewOne() {
        AccountActivity activity = openLoginOfFriedrichsdorf();
        // The same id is used on both screens: on the login screen the tap opens the
        // forgotten-password screen, on that screen it sends the request.
        activity.findViewById(R.id.btn_forgot_password).performClick();
        idle();
        assertTrue(shown(activity) instanceof ForgotPasswordFragment);
        ((EditText) activity.findViewById(R.id.et_username)).setText("mueller");
        activity.findViewById(R.id.btn_forgot_password).performClick();

        View success = activity.findViewById(R.id.tv_success_info);
        await(() -> success.getVisibility() == View.VISIBLE);
        // The whole body is compared, so an added or renamed field fails here.
        assertEquals("{\"appId\":\"mueller\",\"clinicId\":\"salus-friedrichsdorf\"}", backend.received("/pwreset").get(0));
        assertTrue(SettingUtils.isForgotPasswordBlocked(app));
    }

    @Test
    @Config(qualifiers = "h1000dp") // a tall screen: the dashboard's list shows its rows down to the appointments
    public void loginFromTheAccountSettingsSwitchesTheRunningAppAndItsDashboardListsTheSyncedPlanAndLogoutStopsItsSyncs() throws Exception {
        HomeTestSupport.freshApp();
        // the therapy plan's sync needs a network the system has validated
        HomeTestSupport.online();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // the account settings: AccountManager asks the app's authenticator to add an account and starts its intent
        Intent login = new MySalusAuthenticator(app).addAccount(null, AuthUtils.ACCOUNT_TYPE, TOKEN, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        // Built straight from the authenticator's intent, unlike the sidebar path, which uses the
        // AccountActivityInAppNoHistoryHack class.
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        idle();
        chooseFriedrichsdorf(activity);
        login(activity, "mueller", "Sonne123");
        assertTrue(activity.isFinishing());

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        idle();
        // The news and therapy plan entries in the drawer show that the running home screen
        // switched to the full version.
        List<String> drawer = HomeTestSupport.texts(home.findViewById(R.id.navigation_drawer));
        assertTrue(drawer.toString(), drawer.containsAll(List.of(app.getString(R.string.title_news),
                app.getString(R.string.title_therapy_plan))));
        // The login scheduled the periodic plan sync as unique work.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("therapy_cal_sync_periodic").get().isEmpty());
        // the dashboard the switch opened lists the appointments once the plan's sync has stored them
        View appointments = home.findViewById(R.id.welcome_list);
        HomeTestSupport.idleUntil("the synced appointment on the dashboard",
                () -> HomeTestSupport.texts(appointments).contains("Einzelgespräch"));

        // the sidebar's logout, confirmed: the authed periodic syncs the login scheduled, Flitz's too, are cancelled
        home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_LOGOUT);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The first WorkInfo of each unique name must be CANCELLED after logout.
        for (String periodic : new String[] {"therapy_cal_sync_periodic", "flitz_sync_periodic"}) {
            assertEquals(periodic, WorkInfo.State.CANCELLED,
                    WorkManager.getInstance(app).getWorkInfosForUniqueWork(periodic).get().get(0).getState());
        }
    }

    @Test
    public void accountRemovedWhileTheAppIsInTheBackgroundLogsOutOnReturn() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // Stopping the activity first, so the account is removed while the app is in the
        // background.
        home.pause().stop();
        // as from the system's account settings
        AccountManager.get(app).removeAccountExplicitly(AuthUtils.getAccount(app));
        home.start().resume();
        idle();

        // On return the home screen starts AccountActivity and finishes itself.
        assertEquals(AccountActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.get().isFinishing());
    }

    /** Sidebar "Login" in the free version, then the clinic list. */
    private AccountActivity openLoginOfFriedrichsdorf() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_LOGIN);
        // Robolectric records the started intent without launching it, so it is replayed into a
        // new activity here.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        AccountActivity activity = Robolectric.buildActivity(AccountActivityInAppNoHistoryHack.class, login)
                .setup().get();
        idle();
        chooseFriedrichsdorf(activity);
        return activity;
    }

    private static void chooseFriedrichsdorf(AccountActivity activity) {
        ListView clinics = activity.findViewById(R.id.lv_clinics);
        // The clinics arrive from the backend on another thread, so the list is waited for.
        await(() -> clinics.getAdapter().getCount() > 0);
        int position = 0;
        // Items are compared with the clinic's name by equals, so the adapter is expected to hold
        // strings.
        while (!"Salus Klinik Friedrichsdorf".equals(clinics.getAdapter().getItem(position))) {
            position++;
        }
        // No row view is needed; position and id are the same index.
        clinics.performItemClick(null, position, position);
        idle();
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    private static void login(AccountActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        submit(activity, R.id.btn_login);
    }

    private static void changePassword(AccountActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.et_password_new)).setText(password);
        ((EditText) activity.findViewById(R.id.et_password_new_confirm)).setText(password);
        submit(activity, R.id.btn_confirm);
    }

    /** Taps the button, then waits until the screen's progress bar is gone again. */
    private static void submit(AccountActivity activity, int button) {
        // The bar is looked up before the tap; the click must show it before returning, otherwise
        // the wait ends at once.
        View progress = activity.findViewById(R.id.pb_loading);
        activity.findViewById(button).performClick();
        await(() -> progress.getVisibility() != View.VISIBLE);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment shown(AccountActivity activity) {
        // The fragment currently in the container, which each step swaps as the flow moves on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Background threads (loaders, repositories, Volley) deliver on the paused main looper. */
    private static void await(BooleanSupplier done) {
        // Wall-clock deadline: Robolectric's paused clock does not advance on its own.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The sleep gives background threads time to post their results before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far, including those posted from background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
