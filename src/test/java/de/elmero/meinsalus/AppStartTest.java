/*
 * Drives the app through its first and second start under Robolectric with AppTestRunner. The
 * first part launches the launcher activity, clicks through the welcome screens, enters a PIN
 * twice, and checks that HomeActivity starts and shows the dashboard. The second part launches
 * again and expects the PIN screen: a wrong PIN shows the mismatch text and starts nothing, while
 * the earlier PIN opens HomeActivity. Every click is followed by idling the main looper so queued
 * work runs before the next check.
 */
package de.elmero.meinsalus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.home.welcome.DashboardFragment;
import de.elmero.meinsalus.login.AccountActivity;
import de.elmero.meinsalus.login.EnterPinFragment;
import de.elmero.meinsalus.login.welcome.WelcomeFragment;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    /**
     * Ordered by digit value, so DIGITS[d] is the button for digit d.
     */
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    @Test
    public void firstStartLeadsThroughWelcomeAndPinToTheDashboardThenThePinGuardsTheApp() {
        AccountActivity first = launch();
        assertTrue(shown(first) instanceof WelcomeFragment);
        // Three clicks: page 0 to page 1, page 1 to the terms, then accepting the terms.
        for (int page = 0; page < 3; page++) {
            click(first, R.id.btn_welcome_next);
        }
        assertTrue(shown(first) instanceof EnterPinFragment);
        // The same PIN is entered twice, and only after the second entry does the test expect
        // HomeActivity to start.
        enter(first, "1234");
        enter(first, "1234");
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        idle();
        assertTrue(shown(homeActivity) instanceof DashboardFragment);

        // A second launch in the same test sees the state stored by the first, so the PIN screen
        // is expected instead of the welcome pages.
        AccountActivity second = launch();
        assertTrue(shown(second) instanceof EnterPinFragment);
        enter(second, "9999");
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(second.getString(R.string.error_old_pin_no_match),
                ((TextView) second.findViewById(R.id.tv_info)).getText().toString());
        enter(second, "1234");
        assertEquals(HomeActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    private static AccountActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AccountActivity.class.getName(), launch.getComponent().getClassName());
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    private static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void enter(AppCompatActivity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns the character into its value, e.g. '7' - '0' = 7. pin must
            // therefore contain only the characters 0 to 9.
            click(activity, DIGITS[digit - '0']);
        }
    }

    private static void click(AppCompatActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on Robolectric's main looper, so click handlers' posted work and
        // fragment transactions are applied before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
