package de.elmero.meinsalus.data.storage_room.db.sql_to_room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabaseInstance;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies every row of the old emergency_messages table into Room. Unlike the contact migration, it
 * leaves the old rows in place.
 */
public class RoomEmergencyMessageMigration {

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_STATUS = "status";
	private static final String COLUMN_FILE_NAME = "file_name";
	private static final String COLUMN_SONG_TITLE = "song_title";

	private static final int STATUS_NEW = 0;
	private static final int STATUS_DOWNLOADING = 1;
	private static final int STATUS_READY = 2;
	private static final int STATUS_PLAYING = 3;
	private static final int STATUS_PAUSED = 4;

	private static final String TABLE_NAME = "emergency_messages";
	public static final String[] FULL_PROJECTION = {
			COLUMN_FILE_NAME,
			COLUMN_SONG_TITLE,
			COLUMN_STATUS
	};
	private static final String TAG = RoomEmergencyMessageMigration.class.getSimpleName();

	public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when upgrading from version 9 or lower.
		if (oldVersion > 9 || newVersion < oldVersion) {
			// not responsible for the selected old and new Version, skipping.
			return;
		}

		Log.d(TAG, "Starting Emergency Message Room Migration.");
		List<EmergencyMessage> emergencyMessages = new ArrayList<>();

		Cursor cursor;
		try {
			cursor = db.query(TABLE_NAME, FULL_PROJECTION, null, null, null, null, null);
		} catch (SQLiteException e) {
			// A missing table or a failed query ends the migration with nothing inserted.
			Log.e(TAG, "Error while retrieving Emergency Messages from old DB. Skipping Migration.");
			return;
		}

		Log.d(TAG, "Queried old Db. Found " + cursor.getCount() + " Emergency Messaged in old Format. Converting now.");

		// collect all relevant messages to one list
		if (cursor.moveToFirst()) {
			do {
				EmergencyMessage emergencyMessage = new EmergencyMessage();
				emergencyMessage.fileName = cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME));
				emergencyMessage.title = cursor.getString(cursor.getColumnIndex(COLUMN_SONG_TITLE));
				// The old playing and paused states collapse to ready, as shown in
				// getStatusFromOldStatus.
				emergencyMessage.status = getStatusFromOldStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
				emergencyMessage.generateHash();

				emergencyMessages.add(emergencyMessage);
			} while (cursor.moveToNext());
		}

		cursor.close();

		Log.d(TAG, "Finished Emergency Message Conversion. Inserting in Room Database now.");

		// insert new emergency Message to Room DB
		SalusRoomDatabaseInstance roomDatabase = SalusRoomDatabase.getInstance(context);
		roomDatabase.emergencyMessageDao().insert(emergencyMessages);

		Log.d(TAG, "Successfully migrated " + emergencyMessages.size() + " Emergency Messages from old SQLite Database to Room Database.");
	}

	/**
	 * Maps the Status of a Emergency File from the old to the new one. It simply limits the Status to STATUS_READY.
	 *
	 * @param oldStatus which was used with the old code to determine the download state of the Message.
	 * @return the matching new State to use.
	 */
	private static int getStatusFromOldStatus(int oldStatus) {
		// Example: 0, 1 and 2 stay as they are, while 3 and 4 both become 2. Values below 0 pass
		// through unchanged.
		return oldStatus > STATUS_READY ? STATUS_READY : oldStatus;
	}
}
