/*
 * Creates the link table between appointment rows and therapist rows, one (cal_id, therapist_id)
 * pair per row, and logs upgrades without changing anything.
 */
package de.elmero.meinsalus.data.storage.therapy_calendar.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table that maps calendar entries to their therapists
 */

public class CalendarToTherapistsTable {

	public static final String TABLE_CALENDAR_THERAPISTS = "calendar_to_therapists";
	public static final String COLUMN_CAL_ID = "cal_id";
	public static final String COLUMN_THERAPIST_ID = "therapist_id";

	// Database creation sql statement
	private static final String DATABASE_CAL_THERAPISTS_CREATE = "create table " + TABLE_CALENDAR_THERAPISTS + "("
	        + COLUMN_CAL_ID + " integer not null, " + COLUMN_THERAPIST_ID + " integer not null, "
	        + "FOREIGN KEY(" + COLUMN_CAL_ID + ") REFERENCES " + CalendarTable.TABLE_CALENDAR + "("
            + CalendarTable.COLUMN_ID + "),"
	        + " FOREIGN KEY(" + COLUMN_THERAPIST_ID + ") REFERENCES therapists(_id) );";

	public static void onCreate(SQLiteDatabase database) {

		// Neither column is a key or unique, so the same pair can be stored twice. SQLite checks
		// the foreign keys to therapy_calendar._id and therapists._id only while foreign key
		// enforcement is switched on.
		database.execSQL(DATABASE_CAL_THERAPISTS_CREATE);

	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.d(CalendarToTherapistsTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to "
		        + newVersion);
	}
}
