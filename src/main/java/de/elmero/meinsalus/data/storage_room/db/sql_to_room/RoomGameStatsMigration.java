/*
 * Copies game statistics rows from the legacy SQLite game_stats table into Room during an upgrade.
 * migrate reads every row with FULL_PROJECTION, keeps the old _id as the entity id, converts the
 * stored game time into a Calendar and inserts all entries at once through the game stats DAO. The
 * old table is left unchanged.
 */
package de.elmero.meinsalus.data.storage_room.db.sql_to_room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabaseInstance;
import de.elmero.meinsalus.data.storage_room.game.db.GameStats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoomGameStatsMigration {

	private static final String TABLE_GAME_STATS = "game_stats";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_AVG_TIME = "avg_time";
	private static final String COLUMN_WIN_COUNT = "wins";
	private static final String COLUMN_LOOSE_COUNT = "losses";
	private static final String COLUMN_JSON_CONTENT = "json_content";
	private static final String COLUMN_GAME_TIME = "game_time";
	
	// The following are the columns to be used as the "SELECT" to query the stats.
	private static final String[] FULL_PROJECTION = {
			COLUMN_ID,
			COLUMN_AVG_TIME,
			COLUMN_WIN_COUNT,
			COLUMN_LOOSE_COUNT,
			COLUMN_JSON_CONTENT,
			COLUMN_GAME_TIME
	};
	
	private static final String TAG = RoomMoodMigration.class.getSimpleName();

	public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		// Applies only when upgrading from version 7 or lower. For example, old 7 to new 9
		// migrates, while old 8 or any downgrade is skipped.
		if (oldVersion > 7 || newVersion < oldVersion) {
			// not responsible for the selected old and new Version, skipping.
			return;
		}

		Log.d(TAG, "Starting Game Stats Room Migration.");
		List<GameStats> gameStats = new ArrayList<>();

		Cursor cursor;
		try {
			cursor = db.query(TABLE_GAME_STATS, FULL_PROJECTION, null, null, null, null, null);
		} catch (SQLiteException e) {
			// If the table can't be queried, nothing is inserted and the method returns normally.
			Log.e(TAG, "Error while retrieving Game Stats from old DB. Skipping Migration.");
			return;
		}

		Log.d(TAG, "Queried old Db. Found " + cursor.getCount() + " Game Stats in old Format. Converting now.");

		// collect all relevant game stats to one list
		if (cursor.moveToFirst()) {
			do {
				GameStats entry = new GameStats();
				// Reusing the old id means the Room rows carry the same ids as the legacy table.
				entry.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				entry.avgTime = cursor.getLong(cursor.getColumnIndex(COLUMN_AVG_TIME));
				entry.wins = cursor.getInt(cursor.getColumnIndex(COLUMN_WIN_COUNT));
				entry.losses = cursor.getInt(cursor.getColumnIndex(COLUMN_LOOSE_COUNT));
				entry.jsonContent = cursor.getString(cursor.getColumnIndex(COLUMN_JSON_CONTENT));
				entry.gameTime = getCalendarFromOldTime(cursor.getLong(cursor.getColumnIndex(COLUMN_GAME_TIME)));
				gameStats.add(entry);
			} while (cursor.moveToNext());
		}

		cursor.close();

		Log.d(TAG, "Finished Game Stats Conversion. Inserting in Room Database now.");

		// insert new game stats to Room DB
		SalusRoomDatabaseInstance roomDatabase = SalusRoomDatabase.getInstance(context);
		// The list is passed as an array. An empty table gives an empty array, which still reaches
		// the DAO call.
		roomDatabase.gameStatsDao().insert(gameStats.toArray(new GameStats[0]));

		Log.d(TAG, "Successfully migrated " + gameStats.size() + " Game Stats from old SQLite Database to Room Database.");
	}

	/**
	 * Treats the stored value as epoch milliseconds in the default time zone. A stored 0 yields a
	 * Calendar at the epoch rather than null.
	 */
	private static Calendar getCalendarFromOldTime(long oldTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(oldTime);
		return calendar;
	}
}
