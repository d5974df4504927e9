/*
 * Moves emergency contacts out of the legacy SQLite therapists table into the Room database during
 * an upgrade. migrate reads only rows flagged emergency_contact = 1, turns each into an
 * EmergencyContact, inserts the whole list through the Room emergency contact DAO and then deletes
 * the same rows from the old table. Because the delete comes after the insert, an exception from
 * the insert leaves the old rows in place.
 */
package de.elmero.meinsalus.data.storage_room.db.sql_to_room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabaseInstance;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;

import java.util.ArrayList;
import java.util.List;

public class RoomEmergencyContactMigration {

	/**
	 * This legacy table is both read and, after the Room insert, pruned of its emergency_contact =
	 * 1 rows.
	 */
	public static final String TABLE_NAME = "therapists";
	// The following are the columns to be used as the "SELECT" to determine data form therapist
	public static final String[] FULL_PROJECTION = {
			"_id",
			"name",
			"office",
			"email_address",
			"phone_number",
			"photo_url",
			"position",
			"user_contact",
			"emergency_contact",
			"timestamp"
	};
	private static final String TAG = RoomEmergencyContactMigration.class.getSimpleName();

	public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when upgrading from version 9 or lower. For example, old 8 to new 10 migrates,
		// while old 10, or a downgrade from 9 to 8, returns at once.
		if (oldVersion > 9 || newVersion < oldVersion) {
			// not responsible for the selected old and new Version, skipping.
			return;
		}

		Log.d(TAG, "Starting Emergency Contact Room Migration.");
		List<EmergencyContact> emergencyContacts = new ArrayList<>();

		Cursor cursor;
		try {
			// only query Contacts which are marked as emergency contacts.
			cursor = db.query(TABLE_NAME, FULL_PROJECTION, "emergency_contact = 1", null, null, null, null);
		} catch (SQLiteException e) {
			// A query failure, such as a missing table, ends the migration before Room or the old
			// table is touched.
			Log.e(TAG, "Error while retrieving Emergency Contacts from old DB. Skipping Migration.");
			return;
		}

		Log.d(TAG, "Queried old Db. Found " + cursor.getCount() + " Emergency Contacts in old Format. Converting now.");

		// collect all relevant contacts to one list
		if (cursor.moveToFirst()) {
			do {
				EmergencyContact emergencyContact = new EmergencyContact();
				emergencyContact.name = cursor.getString(cursor.getColumnIndex("name"));
				emergencyContact.office = cursor.getString(cursor.getColumnIndex("office"));
				emergencyContact.email = cursor.getString(cursor.getColumnIndex("email_address"));
				emergencyContact.phone = cursor.getString(cursor.getColumnIndex("phone_number"));
				emergencyContact.photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
				emergencyContact.position = cursor.getString(cursor.getColumnIndex("position"));

				int isUserContact = cursor.getInt(cursor.getColumnIndex("user_contact"));
				// Only a stored 1 counts as true; 0 or any other integer gives false.
				emergencyContact.isUserContact = isUserContact == 1;

				emergencyContacts.add(emergencyContact);
			} while (cursor.moveToNext());
		}

		// The cursor is closed before the Room insert. With no matching rows the list stays empty,
		// and the insert and the delete below still run.
		cursor.close();

		Log.d(TAG, "Finished Emergency Contact Conversion. Inserting in Room Database now.");

		// insert new emergencyContacts to Room DB
		SalusRoomDatabaseInstance roomDatabase = SalusRoomDatabase.getInstance(context);
		roomDatabase.emergencyContactDao().insert(emergencyContacts);

		Log.d(TAG, "Successfully migrated " + emergencyContacts.size() + " Emergency Contacts from old SQLite Database to Room Database.");
		Log.d(TAG, "Removing Emergency Contacts from Therapists Table now.");

		// remove the migrated contacts from the therapists table.
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE emergency_contact = 1");

		Log.d(TAG, "Successfully removed Emergency Contacts from Therapists Table. Migration complete!");
	}
}
