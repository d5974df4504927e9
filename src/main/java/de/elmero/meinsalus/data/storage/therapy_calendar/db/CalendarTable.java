/*
 * Defines the SQLite table of therapy calendar appointments. Each row holds its day, start and
 * end, a series flag, title, location, therapist label, type, selected_calendar text, a linked
 * calendar event id and a therapists foreign key column. onCreate creates the table, and onUpgrade
 * only logs the version change.
 */
package de.elmero.meinsalus.data.storage.therapy_calendar.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CalendarTable {

	public static final String TABLE_CALENDAR = "therapy_calendar";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DAY = "day";
	public static final String COLUMN_DATE_START = "date_start";
	public static final String COLUMN_DATE_END = "date_end";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_IS_SERIES = "is_part_of_series";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_THERAPISTS_LABEL = "therapists_label";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_CALENDAR = "selected_calendar";
	/**
	 * When an insert leaves this column out it is set to -1, so -1 rather than null marks a row
	 * with no linked event.
	 */
	public static final String COLUMN_CALENDAR_EVENT_ID = "calendar_event_id";
    public static final String COLUMN_THERAPISTS_IDS_FK = "therapists_ids_fk";

    // Database creation sql statement
	private static final String DATABASE_CAL_CREATE = "create table " + TABLE_CALENDAR + "(" +
			COLUMN_ID + " integer primary key, " +
			COLUMN_DAY + " integer not null, " +
			COLUMN_DATE_START + " integer not null, " +
			COLUMN_DATE_END + " integer not null, " +
			COLUMN_IS_SERIES + " integer, " +
			COLUMN_TITLE + " text default null, " +
			COLUMN_LOCATION + " text default null, " +
            COLUMN_THERAPISTS_LABEL + " text default null, " +
			COLUMN_TYPE + " text default null, " +
			COLUMN_CALENDAR + " text default null, " +
            COLUMN_CALENDAR_EVENT_ID + " integer default -1, " +
            COLUMN_THERAPISTS_IDS_FK + " integer default null " +
			");";

    public static void onCreate(SQLiteDatabase database) {

		// The statement has no "if not exists", so it throws if the table already exists. "_id" is
		// an integer primary key without autoincrement, so it aliases the rowid and takes the
		// caller's value when one is given.
		database.execSQL(DATABASE_CAL_CREATE);

	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Only logs, so existing tables keep their schema across every version step, and any new
		// column needs its own migration here.
		Log.d(CalendarTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to "
		        + newVersion);
	}
}
