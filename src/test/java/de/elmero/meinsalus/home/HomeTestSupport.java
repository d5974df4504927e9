package de.elmero.meinsalus.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.storage_room.RoomTestSupport;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.login.AccountActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A user as AccountActivity leaves one after the welcome pages and the PIN, opening HomeActivity's screens. */
public final class HomeTestSupport {

    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
    public static final String PIN = "1234";

    private HomeTestSupport() {
    }

    /** Room and WorkManager outlive a test's app: open them afresh for this one, as its start does. */
    public static void freshApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RoomTestSupport.resetDatabase();
        SalusRoomDatabase.getInstance(app);
        freshWorkManager();
    }

    /** WorkManager and its trackers outlive a test's app: start them afresh, as the start-up provider does. */
    public static void freshWorkManager() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the process name unset once the manifest's application has meta-data: WorkManager
        // would take this for a secondary process and run no work
        app.getApplicationInfo().processName = app.getPackageName();
        Trackers.setInstance(null);
        for (String instance : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        new WorkManagerInitializer().create(app);
    }

    /** The free-mode account, the welcome pages done and a PIN, as AccountActivity and EnterPinFragment store them. */
    public static Context freeUserWithPin() throws Exception {
        freshApp();
        Context app = RuntimeEnvironment.getApplication();
        AuthUtils.createFreeModeAccount(app);
        SettingUtils.setFirstAppStart(app, false);
        AuthUtils.setPin(app, PIN);
        return app;
    }

    /** Opens a screen as a notification does: AccountActivity with the navigation extras, the PIN, then HomeActivity. */
    public static HomeActivity openFromNotification(int navigation) {
        Context app = RuntimeEnvironment.getApplication();
        return openFromNotification(new Intent(app, AccountActivity.class)
                .putExtra(HomeActivity.INTENT_EXTRA_CARRY_EXTRAS, true)
                .putExtra(HomeActivity.INTENT_EXTRA_NAVIGATION, navigation));
    }

    /** Opens what an intent for AccountActivity (a notification's, a launcher shortcut's) leads to after the PIN. */
    public static HomeActivity openFromNotification(Intent notification) {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, notification).setup().get();
        idle();
        for (char digit : PIN.toCharArray()) {
            account.findViewById(DIGITS[digit - '0']).performClick();
            idle();
        }
        Intent home = shadowOf(account).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        idle();
        return activity;
    }

    /** The device is online: WorkManager's network constraint asks for a network the system has validated. */
    public static void online() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    public static Fragment shown(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void click(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (Room, Volley and WorkManager deliver there) until the condition holds, at most 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Every text shown in the tree, list rows included. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
