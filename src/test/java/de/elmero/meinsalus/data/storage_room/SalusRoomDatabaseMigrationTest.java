package de.elmero.meinsalus.data.storage_room;

import static de.elmero.meinsalus.home.HomeTestSupport.idleUntil;
import static de.elmero.meinsalus.home.HomeTestSupport.openFromNotification;
import static de.elmero.meinsalus.home.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import de.elmero.meinsalus.MySalusApplication;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.firebase.MySalusFirebaseMessagingService;
import de.elmero.meinsalus.data.storage.therapy_calendar.db.CalendarTable;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.mood.view.MoodViewModel;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import de.elmero.meinsalus.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(AppTestRunner.class)
public class SalusRoomDatabaseMigrationTest {

    /**
     * The application of the test; the hand-written file is created under its database path.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        RoomTestSupport.resetDatabase();
        RoomTestSupport.forgetLegacyDatabase();
    }

    @Test
    public void version1DatabaseMigratesTo10AndKeepsItsMoods() throws Exception {
        // the file as Room left it at version 1: only the moods table (the app's start made a new one)
        context.deleteDatabase("salus-room-db");
        // The file is written with plain SQLite, outside Room, so Room later meets it as an
        // existing database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("salus-room-db"), null);
        old.execSQL("CREATE TABLE IF NOT EXISTS `moods` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`mood` INTEGER NOT NULL, `comment` TEXT, `activities` TEXT, `timestamp` INTEGER)");
        // Room's bookkeeping table, with its single row at id 42 as Room writes it; the hash
        // written here marks the file as an old one.
        old.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'version-1')");
        // One mood whose activities are a comma-separated string and whose timestamp is a number
        // of milliseconds; both must come back converted.
        old.execSQL("INSERT INTO moods (id, mood, comment, activities, timestamp) "
                + "VALUES (1, 4, 'Guter Tag', 'Sport,Lesen', 1700000000000)");
        // Room compares this user version with its own to choose the migrations, here every step
        // from 1 to 10.
        old.setVersion(1);
        old.close();

        // opening validates every table against the entities
        SupportSQLiteDatabase db = SalusRoomDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        // Getting the writable database runs the migrations; a missing migration step would throw
        // here instead of reaching version 10.
        assertEquals(10, db.getVersion());

        List<Mood> moods = RoomTestSupport.await(new MoodViewModel().getMoods(context), list -> !list.isEmpty());
        assertEquals("Guter Tag", moods.get(0).comment);
        assertEquals(4, moods.get(0).mood);
        // The string Sport,Lesen splits into two activities, with Lesen second.
        assertEquals("Lesen", moods.get(0).activities.get(1));
        // The stored number becomes a Calendar holding the same milliseconds.
        assertEquals(1700000000000L, moods.get(0).timestamp.getTimeInMillis());
    }

    @Test
    @Config(application = OldInstall.class)
    public void upgradedInstallListsItsTodosWithoutGoalOrDescriptionAndKeepsItsPushToken() throws Exception {
        // The free user with a PIN is set up; the token assertion then shows that the token stored
        // under its old preference key is still returned.
        Context app = HomeTestSupport.freeUserWithPin();
        assertEquals("gcm-token-2019", MySalusFirebaseMessagingService.getToken(app));
        // the dashboard's appointments open meinsalus.db, whose upgrade carries its todos over to Room
        HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_WELCOME);
        // The carry-over runs in the background, so the test waits until the migration flag
        // reports it done.
        idleUntil("the todos carried over", () -> SettingUtils.hasMigratedTodos(app));
        home.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_GOALS_AND_TODOS);
        idleUntil("the todos in the list", () -> texts(home.findViewById(R.id.todo_list)).containsAll(List.of("Arzttermin machen", "Spazieren gehen")));
    }

    /** An install of an older version, there before the app's start: meinsalus.db at version 11, the GCM token. */
    public static class OldInstall extends MySalusApplication {
        /**
         * attachBaseContext runs before the content providers are created and before onCreate, so
         * the files written here are already there when the app starts.
         */
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("meinsalus.db"), null);
            // The calendar table as CalendarTable creates it, which the appointments on the
            // dashboard read.
            CalendarTable.onCreate(old);
            old.execSQL("CREATE TABLE goal (_id INTEGER PRIMARY KEY, title TEXT)");
            old.execSQL("CREATE TABLE todo (_id INTEGER PRIMARY KEY, title TEXT, description TEXT, goal_id INTEGER, "
                    + "duration INTEGER, alarm_id INTEGER, calendar_event_id INTEGER, mood_start_indicator INTEGER, "
                    + "mood_end_indicator INTEGER, is_pinned INTEGER, is_done INTEGER, due_date INTEGER, timestamp INTEGER)");
            old.execSQL("INSERT INTO todo VALUES (1, 'Arzttermin machen', '', 0, 0, 0, -1, 3, 0, 0, 0, 0, 1600000000000)");
            old.execSQL("INSERT INTO goal VALUES (1, 'Gesundheit')");
            old.execSQL("INSERT INTO todo VALUES (2, 'Spazieren gehen', NULL, 1, 0, 0, -1, 3, 0, 0, 0, 0, 1600000000000)");
            // Version 11 makes the legacy helper run its upgrade when the app first opens the
            // file.
            old.setVersion(11);
            old.close();
            // commit writes synchronously, so the token is on disk before the app's start reads
            // the preferences.
            getSharedPreferences(SettingUtils.SHARED_PREFS_SALUS_APP_SETTINGS, MODE_PRIVATE).edit()
                    .putString("SHARED_PREFS_SALUS_APP_GCM_TOKEN", "gcm-token-2019").commit();
            // the content providers, created next, take the process-wide helper: not an earlier test's
            RoomTestSupport.forgetLegacyDatabase();
        }
    }
}
