/*
 * Checks that a full-version user can write a support ticket from the settings, that it reaches
 * the local backend and that it comes back in the synced list. setUp starts from a fresh app,
 * starts the backend, stores an account with a full-access token, a therapy period around today
 * and the PIN, then goes online; the single test fills and sends the ticket form and waits first
 * for the PUT body, then for the refreshed list.
 */
package de.elmero.meinsalus.home.ticket;

import static de.elmero.meinsalus.home.HomeTestSupport.click;
import static de.elmero.meinsalus.home.HomeTestSupport.idleUntil;
import static de.elmero.meinsalus.home.HomeTestSupport.openFromNotification;
import static de.elmero.meinsalus.home.HomeTestSupport.shown;
import static de.elmero.meinsalus.home.HomeTestSupport.texts;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import de.elmero.meinsalus.AppTestRunner;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.home.HomeTestSupport;

import java.util.Calendar;
import java.util.List;

@RunWith(AppTestRunner.class)
public class TicketTest {

    /**
     * Typed into the form, then searched for in the request bodies and in the list's texts.
     */
    private static final String MESSAGE = "Die Erinnerung kommt doppelt.";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.freshApp();
        backend = BackendServer.start(BackendServer.PORT);
        // A full-version user as LoginFragment stores one after a login, with a PIN.
        Context app = RuntimeEnvironment.getApplication();
        AuthUtils.createAccountAndSetAuthToken(app, "mueller", null, "salus-friedrichsdorf", "tok-mueller",
                AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS);
        // Ten days back to thirty ahead keeps today inside the therapy period.
        SettingUtils.setTherapyStartDate(app, day(-10));
        SettingUtils.setTherapyEndDate(app, day(30));
        AuthUtils.setPin(app, HomeTestSupport.PIN);
        HomeTestSupport.online();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void ticketWrittenFromTheSettingsReachesTheClinicAndIsListed() throws Exception {
        HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_SETTINGS);
        click(home, R.id.pref_tickets);
        assertTrue(shown(home) instanceof TicketListFragment);
        click(home, R.id.ticket_create);

        AutoCompleteTextView subject = (AutoCompleteTextView)
                ((TextInputLayout) home.findViewById(R.id.ticket_subject_input_container)).getEditText();
        // "Audio" typed filters the dropdown to one row, and a tap on that row picks it
        subject.setText("Audio");
        // Filtering runs asynchronously, so the count is waited for before a row is picked.
        idleUntil("the dropdown filtered", () -> subject.getAdapter().getCount() == 1);
        // Position 0 is the filtered list's only row, as a tap on it would report it.
        subject.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((TextView) home.findViewById(R.id.ticket_message_input)).setText(MESSAGE);
        ((CompoundButton) home.findViewById(R.id.ticket_conditions)).setChecked(true);
        click(home, R.id.ticket_send);

        // Waits for the message in any received body, since other requests may reach the same
        // path.
        idleUntil("the ticket at PUT /tickets",
                () -> backend.received("/tickets").stream().anyMatch(body -> body.contains(MESSAGE)));
        // The body carries the picked item's value in lower case, not the typed "Audio".
        assertTrue(backend.received("/tickets").stream().anyMatch(body -> body.contains("\"subject\":\"audio\"")));
        // the list is the clinic's now: the new ticket beside the one the seed holds
        idleUntil("the synced tickets in the list", () -> shown(home) instanceof TicketListFragment
                && texts(home.findViewById(R.id.ticket_list)).containsAll(
                        List.of(MESSAGE, "Die Musik bricht nach einer Minute ab.")));
    }

    private static Calendar day(int offset) {
        // Keeps the current time of day: day(-10) is ten days ago at this hour.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return day;
    }
}
