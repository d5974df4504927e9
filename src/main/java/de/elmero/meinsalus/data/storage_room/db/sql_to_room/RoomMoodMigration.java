/*
 * Moves mood entries from the legacy SQLite mood table into Room during an upgrade. migrate
 * queries all rows, maps each stored mood number through mapOldMoodToNewMood, parses the text
 * timestamp with oldDbCalendarFormatter and fills the comment from the recording_path column. It
 * then inserts the list through the mood DAO, and the old table stays as it is.
 */
package de.elmero.meinsalus.data.storage_room.db.sql_to_room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabaseInstance;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoomMoodMigration {

	private static final String TABLE_MOOD = "mood";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_TIMESTAMP = "timestamp";
	private static final String COLUMN_MOOD = "mood";
	private static final String COLUMN_COMMENT = "recording_path";
	// The following are the columns to be used as the "SELECT" to query the moods.
	private static final String[] FULL_PROJECTION = {
			COLUMN_ID,
			COLUMN_MOOD,
			COLUMN_COMMENT,
			COLUMN_TIMESTAMP
	};
	private static final String TAG = RoomMoodMigration.class.getSimpleName();
	/**
	 * Old timestamps are text in the form yyyy-MM-dd HH:mm:ss and are read in the device's default
	 * time zone and locale. This one instance is shared by every parse call.
	 */
	private static SimpleDateFormat oldDbCalendarFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades from version 6 or lower are handled. For example, old 5 to new 7 migrates,
		// while old 7 returns without work.
		if (oldVersion > 6 || newVersion < oldVersion) {
			// not responsible for the selected old and new Version, skipping.
			return;
		}

		Log.d(TAG, "Starting Mood Room Migration.");
		List<Mood> moods = new ArrayList<>();

		Cursor cursor;
		try {
			cursor = db.query(TABLE_MOOD, FULL_PROJECTION, null, null, null, null, null);
		} catch (SQLiteException e) {
			Log.e(TAG, "Error while retrieving Moods from old DB. Skipping Migration.");
			return;
		}

		Log.d(TAG, "Queried old Db. Found " + cursor.getCount() + " Moods in old Format. Converting now.");

		// collect all relevant moods to one list
		if (cursor.moveToFirst()) {
			do {
				Mood mood = new Mood();
				mood.mood = mapOldMoodToNewMood(cursor.getInt(cursor.getColumnIndex(COLUMN_MOOD)));
				// A timestamp that fails to parse does not drop the row; the mood is kept with the
				// current time instead.
				mood.timestamp = parseTimestampToCalendar(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)));
				mood.comment = cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT));
				moods.add(mood);
			} while (cursor.moveToNext());
		}

		cursor.close();

		Log.d(TAG, "Finished Mood Conversion. Inserting in Room Database now.");

		// insert new moods to Room DB
		SalusRoomDatabaseInstance roomDatabase = SalusRoomDatabase.getInstance(context);
		roomDatabase.moodDao().insert(moods.toArray(new Mood[0]));

		Log.d(TAG, "Successfully migrated " + moods.size() + " Moods from old SQLite Database to Room Database.");
	}

	/**
	 * Starts from the current time and overwrites it only on a successful parse. A ParseException
	 * is logged, not rethrown, and leaves the current time as the result.
	 */
	private static Calendar parseTimestampToCalendar(String timeStamp) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(oldDbCalendarFormatter.parse(timeStamp));
		} catch (ParseException e) {
			Log.e(TAG, "Failed to parse Mood Data");
		}
		return calendar;
	}

	/**
	 * Values 1 to 4 pass through unchanged, and everything else, including 0, negatives and 5,
	 * becomes 0. For example, 3 stays 3 and 7 becomes 0.
	 */
	private static int mapOldMoodToNewMood(int oldMoodValue) {
		// Mood has to be converted from legacy values; unknown values map to 0
		int mood = 0;
		if (oldMoodValue == 1) {
			mood = 1;
		} else if (oldMoodValue == 2) {
			mood = 2;
		} else if (oldMoodValue == 3) {
			mood = 3;
		} else if (oldMoodValue == 4) {
			mood = 4;
		}
		return mood;
	}
}
