/*
 * Defines the SQLite table of appointment changes, each row holding the new start, end, title,
 * location and id beside their "_old" counterparts, plus a change type, a read flag and a deleted
 * flag. The class only holds column names and two static hooks: onCreate runs the create
 * statement, and onUpgrade adds the table to databases older than schema version 5.
 */
package de.elmero.meinsalus.data.storage.therapy_calendar.db;

import android.database.sqlite.SQLiteDatabase;

public class AppointmentChangesTable {

	public static final String TABLE_NAME = "therapy_calendar_changes";
	public static final String COLUMN_SERVER_ID = "_id";
	public static final String COLUMN_ID = "_id_new";
	public static final String COLUMN_DATE_START = "date_start";
	public static final String COLUMN_DATE_END = "date_end";
	public static final String COLUMN_CHANGE_TYPE = "change_type";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_DATE_START_OLD = "date_start_old";
	public static final String COLUMN_DATE_END_OLD = "date_end_old";
	public static final String COLUMN_TITLE_OLD = "title_old";
	public static final String COLUMN_LOCATION_OLD = "location_old";
	public static final String COLUMN_ID_OLD = "_id_old";
	public static final String COLUMN_READ_STATE = "read_state";
	public static final String COLUMN_DELETED = "deleted";

	/**
	 * "_id" is an autoincrementing primary key, so SQLite assigns it on insert and never reuses a
	 * value. Every other column except read_state and deleted may be null, and those two start at
	 * 0.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" +
			COLUMN_SERVER_ID + " integer primary key autoincrement, " +
			COLUMN_ID + " integer default null, " +
			COLUMN_DATE_START + " integer default null, " +
			COLUMN_DATE_END + " integer default null, " +
			COLUMN_CHANGE_TYPE + " text default null, " +
			COLUMN_TITLE + " text default null, " +
			COLUMN_LOCATION + " text default null, " +
			COLUMN_DATE_START_OLD + " integer default null, " +
			COLUMN_DATE_END_OLD + " integer default null, " +
			COLUMN_TITLE_OLD + " text default null, " +
			COLUMN_LOCATION_OLD + " text default null, " +
			COLUMN_ID_OLD + " integer default null, " +
			COLUMN_READ_STATE + " integer default 0 not null, " +
			COLUMN_DELETED + " integer default 0 not null" +
			");";


	/**
	 * This order, not the create order, sets cursor indexes: a cursor built from this projection
	 * has change_type at index 2 and date_start at index 3.
	 */
	public static final String[] FULL_PROJECTION = {
			COLUMN_SERVER_ID,
			COLUMN_ID,
			COLUMN_CHANGE_TYPE,
			COLUMN_DATE_START,
			COLUMN_DATE_END,
			COLUMN_TITLE,
			COLUMN_LOCATION,
			COLUMN_DATE_START_OLD,
			COLUMN_DATE_END_OLD,
			COLUMN_TITLE_OLD,
			COLUMN_LOCATION_OLD,
			COLUMN_ID_OLD,
			COLUMN_READ_STATE,
			COLUMN_DELETED
	};

	public static void onCreate(SQLiteDatabase database) {
		// The statement has no "if not exists", so running it on a database that already has the
		// table makes execSQL throw.
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
								 int newVersion) {
		// newVersion is not consulted. Upgrading from 4 to 6 creates the table, while upgrading
		// from 5 to 6 leaves it untouched.
		if(oldVersion < 5){
			// table does not exist before version 5
			onCreate(database);
		}
	}
}
