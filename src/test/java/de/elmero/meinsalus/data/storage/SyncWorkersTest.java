/*
 * Runs each sync worker once through WorkManager for a logged-in full-version user. It then checks
 * what arrived in the content providers, in the Room database or at the local BackendServer. setUp
 * gives each test a new WorkManager, a connected network and a server on the fixed port. tearDown
 * stops the server and resets the Room database. login stores the account, token, clinic and
 * therapy dates. run pumps the main looper until the named unique work finishes, and column reads
 * one text column from a provider query.
 */
package de.elmero.meinsalus.data.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import de.elmero.meinsalus.AppTestRunner;
import de.elmero.meinsalus.data.firebase.MySalusFirebaseMessagingService;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.storage.news.NewsContentProvider;
import de.elmero.meinsalus.data.storage.news.sync.NewsSyncWorker;
import de.elmero.meinsalus.data.storage.quote.sync.QuotesSyncWorker;
import de.elmero.meinsalus.data.storage.therapy_calendar.TherapyCalendarContentProvider;
import de.elmero.meinsalus.data.storage.therapy_calendar.sync.TherapyCalendarSyncWorker;
import de.elmero.meinsalus.data.storage_room.RoomTestSupport;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportRepository;
import de.elmero.meinsalus.data.storage_room.app_config.sync.KtlReportSyncWorker;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.quotes.db.Quote;
import de.elmero.meinsalus.data.storage_room.quotes.db.QuoteDao;
import de.elmero.meinsalus.data.storage_room.quotes.db.QuoteRepository;
import de.elmero.meinsalus.data.storage_room.ticket.Ticket;
import de.elmero.meinsalus.data.storage_room.ticket.TicketRepository;
import de.elmero.meinsalus.data.storage_room.ticket.TicketSyncWorker;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.HomeTestSupport;

/** The sync workers of a logged-in full-version user, run through WorkManager against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class SyncWorkersTest {

    /**
     * The application of the running test; every worker, account, setting and provider call below
     * goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new instance per test, so received and pushToken read only the requests of this test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.freshWorkManager();
        // the workers need a connected network
        HomeTestSupport.online();
        // Started after the network is marked online and before any test enqueues work, so the
        // first request of a worker already finds it listening.
        backend = BackendServer.start(BackendServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Without the reset, the next test would read this test's tickets, quotes and KTL options
        // from the same open Room instance.
        RoomTestSupport.resetDatabase();
    }

    @Test
    public void newsOfTheLastSixMonthsAreListedNewestFirst() throws Exception {
        // The account must exist before the worker is enqueued, because the worker reads its token
        // and clinic when it runs.
        login("mueller");
        NewsSyncWorker.enqueueOnce(app);
        // run returns the final state; SUCCEEDED means the work neither failed nor was cancelled.
        assertEquals(WorkInfo.State.SUCCEEDED, run("news_sync_once"));

        // With the sort order timestamp DESC, the newer of the two stored messages comes first.
        // The markup in the message is stored as it is, not stripped.
        assertEquals(Arrays.asList("Ihre Gruppe beginnt heute eine Stunde später.",
                "Sommerfest - Am <b>Samstag</b> feiern wir im Park."),
                column(NewsContentProvider.NEWS_CONTENT_URI, "message", "timestamp DESC"));
        // The first request recorded for /news must begin with the from-date parameter, the lower
        // bound of the range asked for.
        assertTrue(backend.received("/news").get(0).startsWith("from-date="));
    }

    @Test
    public void therapyPlanAndItsChangesAreStored() throws Exception {
        login("mueller");
        TherapyCalendarSyncWorker.enqueueOnce(app);
        assertEquals(WorkInfo.State.SUCCEEDED, run("therapy_cal_sync_once"));

        // Sorted by date_start ascending, the three appointment titles come back in time order.
        assertEquals(Arrays.asList("Gruppentherapie", "Sporttherapie", "Einzelgespräch"),
                column(TherapyCalendarContentProvider.APPOINTMENTS_CONTENT_URI, "title", "date_start ASC"));
        // One therapy change is stored; no sort order is given because there is only one row.
        assertEquals(Arrays.asList("Sportplatz"),
                column(TherapyCalendarContentProvider.THERAPY_CHANGES_CONTENT_URI, "location_old", null));
    }

    @Test
    public void ticketsAndTheirRepliesAreFetched() throws Exception {
        login("mueller");
        TicketSyncWorker.enqueueOnce(app);
        assertEquals(WorkInfo.State.SUCCEEDED, run("ticket_sync_once"));

        // Room delivers the tickets through LiveData, so await polls until the list is not empty.
        // The first ticket must carry the reply fetched with it.
        List<Ticket> tickets = RoomTestSupport.await(new TicketRepository(app).getAll(), list -> !list.isEmpty());
        assertEquals("Bitte laden Sie den Titel erneut herunter.", tickets.get(0).getReply());
    }

    @Test
    public void ktlReportOptionsOfTheClinicAreFetched() throws Exception {
        login("mueller");
        KtlReportSyncWorker.enqueueOnce(app);
        assertEquals(WorkInfo.State.SUCCEEDED, run("ktl_sync_once"));

        // The wait is for exactly three options, the full set the worker stores; index 1 is the
        // second of them.
        List<KtlReportOption> options = RoomTestSupport.await(new KtlReportRepository(app).getAll(),
                list -> list.size() == 3);
        assertEquals("Gruppentherapie", options.get(1).description);
    }

    @Test
    public void serverSaysTherapyEndedSoTheAppTurnsToFreeMode() throws Exception {
        // A different user from the other tests, one for whom the news sync is expected to switch
        // the app to the free version.
        login("weber");
        NewsSyncWorker.enqueueOnce(app);
        // The state of the work is not asserted here; the downgrade it sets off is what the lines
        // below check.
        run("news_sync_once");

        // setAccountToFreeMode downgrades on a thread of its own, dropping the token last
        for (int i = 0; i < 200 && AuthUtils.getAuthToken(app, AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS) != null; i++) {
            Thread.sleep(50);
        }
        // After up to 200 waits of 50 ms (about 10 seconds) the token must be gone, and with it
        // the rest of the downgrade checked below.
        assertNull(AuthUtils.getAuthToken(app, AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS));
        assertEquals(AuthUtils.USERNAME_APP_FREE_MODE, AuthUtils.getAccountUserName(app));
        // Free mode also clears the clinic id and turns on both the free-version flag and the flag
        // for the downgrade dialog.
        assertNull(AuthUtils.getClinicId(app));
        assertTrue(SettingUtils.isFreeVersion(app));
        assertTrue(SettingUtils.isShowDowngradeToFreeVersionDialog(app));
    }

    @Test
    public void newPushTokenIsSubscribedAtTheServer() throws Exception {
        login("mueller");
        // The service is built and created as the system would start it, then handed a new token;
        // the subscription runs as the unique work push_change.
        Robolectric.buildService(MySalusFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        assertEquals(WorkInfo.State.SUCCEEDED, run("push_change"));

        // The server keeps the subscribed token under the clinic id and the user name that login
        // stored.
        assertEquals("fcm-token-1", backend.pushToken("salus-friedrichsdorf", "mueller"));
    }

    @Test
    public void repeatedQuoteSyncsKeepOneRowPerQuoteWithItsUseCount() throws Exception {
        // There is no login here: the quotes sync runs without an account.
        QuotesSyncWorker.enqueueOnce(app);
        assertEquals(WorkInfo.State.SUCCEEDED, run("quotes_sync_once"));
        QuoteDao quotes = SalusRoomDatabase.getInstance(app).quotesDao();
        // Any quote will do, since the condition accepts the first non-null value.
        Quote shown = RoomTestSupport.await(quotes.getRandomQuote(), q -> true);
        shown.useCount++;
        // The update is written in the background, so the stored row is not changed yet when
        // update returns.
        new QuoteRepository(app).update(shown);
        // Waits until the stored row shows useCount 1, so that the second sync starts from the
        // changed count.
        RoomTestSupport.await(quotes.getQuoteByHash(shown.hash), q -> q.useCount == 1);

        QuotesSyncWorker.enqueueOnce(app);
        assertEquals(WorkInfo.State.SUCCEEDED, run("quotes_sync_once"));
        List<Quote> stored = RoomTestSupport.await(quotes.getAll(), list -> true);
        // A second sync of the same three quotes leaves three rows, not six, and the shown quote
        // keeps its count of 1 rather than being reset to 0.
        assertEquals(3, stored.size());
        assertEquals(1, (int) stored.stream().filter(q -> q.hash.equals(shown.hash)).findFirst().get().useCount);
    }

    /** What LoginFragment stores after a successful login: the account with token and clinic, the therapy dates. */
    private void login(String user) {
        // Stores the account with a null password, the clinic id and a token built from the user
        // name, as a full-access token.
        AuthUtils.createAccountAndSetAuthToken(app, user, null, "salus-friedrichsdorf", "tok-" + user,
                AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS);
        // Therapy started 10 days ago and ends in 30 days, so today lies inside it.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -10);
        SettingUtils.setTherapyStartDate(app, start);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        SettingUtils.setTherapyEndDate(app, end);
    }

    /** Waits for the unique work to finish; responses reach Volley's listeners on the main looper meanwhile. */
    private WorkInfo.State run(String uniqueWork) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 seconds; each round idles the main looper first so
        // that queued callbacks run before the work state is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueWork).get();
            // The list is empty until the work has been enqueued; isFinished is true for
            // SUCCEEDED, FAILED and CANCELLED, so a failed run also returns here.
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) {
                return infos.get(0).getState();
            }
            Thread.sleep(50);
        }
        throw new AssertionError(uniqueWork + " did not finish");
    }

    /**
     * Reads one column of every row as text, in the given sort order, where null leaves the order
     * to the provider; a column name the cursor lacks throws IllegalArgumentException from
     * getColumnIndexOrThrow.
     */
    private List<String> column(android.net.Uri uri, String column, String order) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, order)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }
}
