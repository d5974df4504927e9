package de.elmero.meinsalus.data.storage_room;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.mood.view.MoodViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import de.elmero.meinsalus.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class SalusRoomDatabaseMigrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        RoomTestSupport.resetDatabase();
    }

    @Test
    public void version1DatabaseMigratesTo10AndKeepsItsMoods() throws Exception {
        // the file as Room left it at version 1: only the moods table (the app's start made a new one)
        context.deleteDatabase("salus-room-db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("salus-room-db"), null);
        old.execSQL("CREATE TABLE IF NOT EXISTS `moods` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`mood` INTEGER NOT NULL, `comment` TEXT, `activities` TEXT, `timestamp` INTEGER)");
        old.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'version-1')");
        old.execSQL("INSERT INTO moods (id, mood, comment, activities, timestamp) "
                + "VALUES (1, 4, 'Guter Tag', 'Sport,Lesen', 1700000000000)");
        old.setVersion(1);
        old.close();

        // opening validates every table against the entities
        SupportSQLiteDatabase db = SalusRoomDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        assertEquals(10, db.getVersion());

        List<Mood> moods = RoomTestSupport.await(new MoodViewModel().getMoods(context), list -> !list.isEmpty());
        assertEquals("Guter Tag", moods.get(0).comment);
        assertEquals(4, moods.get(0).mood);
        assertEquals("Lesen", moods.get(0).activities.get(1));
        assertEquals(1700000000000L, moods.get(0).timestamp.getTimeInMillis());
    }
}
